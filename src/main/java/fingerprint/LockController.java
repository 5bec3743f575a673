package fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Runs a fingerprint scan while its activity is in front: resume starts one, pause stops it.
 * Without a sensor, the permission or an enrolled finger it starts nothing and reports that
 * through onError.
 */
public class LockController {
    // FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS (API 28); the same value on older releases.
    private static final int ERROR_NO_FINGERPRINTS = 11;

    private final Activity activity;
    private final LockCallback callback;
    private CancellationSignal cancellationSignal;

    private LockController(Activity activity, LockCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static LockController create(Activity activity, LockCallback callback) {
        return new LockController(activity, callback);
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public void resume() {
        // A scan is already running, so a second resume without a pause starts nothing.
        if (cancellationSignal != null) {
            return;
        }
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // No manager, no sensor and no permission are all reported as the same
        // hardware-unavailable error.
        if (manager == null || !manager.isHardwareDetected()
                || activity.checkSelfPermission("android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
            callback.onError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "Fingerprint hardware not available");
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onError(ERROR_NO_FINGERPRINTS, "No fingerprint enrolled");
            return;
        }
        cancellationSignal = new CancellationSignal();
        // null CryptoObject means plain authentication with no key tied to it, and flags are 0.
        // The null handler delivers callbacks on the main thread.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cleared first so that a later resume can start a new scan.
                cancellationSignal = null;
                // A cancel asked for by pause comes back here too; pause has already reported it.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback.onError(errorCode, errString == null ? null : errString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Cleared on success as well; the scan is over and resume may start another.
                cancellationSignal = null;
                callback.onAuthenticated(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }
        }, null);
        callback.onPrepared();
    }

    public void pause() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Cleared so the next resume starts afresh. onCancelled fires only here, once per
            // scan, even though a CANCELED error still follows.
            cancellationSignal = null;
            callback.onCancelled();
        }
    }
}
