/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): one bindable
 * value of a view or an object, which tells its binding when the user changed it. */
package bindroid.utils;

public abstract class Property<T> {
    /** When a view's edit is written back: FOCUS, when the view loses focus. */
    public enum OnBlinding { FOCUS }

    private Runnable mOnChanged;

    public abstract T getValue();

    public abstract void setValue(T value);

    public void setOnChanged(Runnable onChanged) {
        mOnChanged = onChanged;
    }

    protected void changed() {
        if (mOnChanged != null) mOnChanged.run();
    }
}
