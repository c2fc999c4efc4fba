package futura.android.application.br;

import android.content.Context;

/** The application's context, for code that has no activity at hand. */
public class ApplicationContext {
    public static Context get() {
        return MobileApp.getInstance();
    }
}
