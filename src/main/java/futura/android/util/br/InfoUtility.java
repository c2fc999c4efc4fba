/*
 * Reads the device's Settings.Secure.ANDROID_ID through the context given at construction.
 */
package futura.android.util.br;

import android.content.Context;
import android.provider.Settings;

/** Facts about this device. */
public class InfoUtility {
    private final Context mContext;

    public InfoUtility(Context context) {
        mContext = context;
    }

    public String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
