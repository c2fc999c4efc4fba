package futura.android.application.br;

import android.app.Application;

/**
 * The app's Application (named in the manifest), reachable from anywhere through getInstance().
 */
public class MobileApp extends Application {
    private static MobileApp sInstance;

    public static MobileApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /** The theme in use: the application's theme from the manifest (FuturaDark or FuturaLight). */
    public int getThemes() {
        return getApplicationInfo().theme;
    }
}
