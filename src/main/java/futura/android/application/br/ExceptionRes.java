package futura.android.application.br;

/** An exception whose message is the text of a string resource. */
public class ExceptionRes extends Exception {
    public ExceptionRes(int stringResId) {
        super(ApplicationContext.get().getString(stringResId));
    }
}
