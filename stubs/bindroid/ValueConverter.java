/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): converts a value
 * between the source property and the bound target. */
package bindroid;

public abstract class ValueConverter {
    public abstract Object convertToTarget(Object sourceValue);

    public abstract Object convertToSource(Object targetValue);
}
