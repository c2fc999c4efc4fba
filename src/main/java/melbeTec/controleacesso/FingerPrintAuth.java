/*
 * Wraps Android's FingerprintManager. autenticar starts a scan guarded by a fresh
 * CancellationSignal and reports back through OnLoginAuthListener, while cancelar stops the scan
 * in progress. The signal is the only state kept, so each new scan cancels the previous one first.
 */
package melbeTec.controleacesso;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/** Reads a fingerprint through Android's fingerprint service (API 23+). */
public class FingerPrintAuth {
    public interface OnLoginAuthListener {
        void onSucess();

        void onError(String message);
    }

    private final FingerprintManager mFingerprintManager;
    private CancellationSignal mCancelamento;

    public FingerPrintAuth(Activity activity) {
        // getSystemService can return null on devices without fingerprint support, which
        // HardwareIsFingerPrint checks.
        mFingerprintManager = activity.getSystemService(FingerprintManager.class);
    }

    public boolean HardwareIsFingerPrint() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }

    /** Waits for a finger on the sensor: a known one gives onSucess, anything else onError. */
    public void autenticar(final OnLoginAuthListener listener) {
        cancelar();
        mCancelamento = new CancellationSignal();
        // No crypto object and flags 0; the null handler makes the callbacks arrive on the main
        // thread's looper.
        mFingerprintManager.authenticate(null, mCancelamento, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSucess();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onError("Digital não reconhecida");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onError(String.valueOf(errString));
            }
        }, null);
    }

    public void cancelar() {
        if (mCancelamento != null) mCancelamento.cancel();
        mCancelamento = null;
    }
}
