/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*), which no registry
 * serves: only the members the app calls, written from its callers. */
package bindroid;

public enum BindingMode {
    /** The target follows the source: re-applied whenever a TrackableField the getter read changes. */
    ONE_WAY,
    /** As ONE_WAY, and the target's edits are written back to the source. */
    TWO_WAY
}
