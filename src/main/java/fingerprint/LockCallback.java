package fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * What LockController reports about a fingerprint scan. All calls come on the main thread.
 */
public interface LockCallback {

    /** A scan has started and the sensor is waiting for a finger. */
    void onPrepared();

    /** The running scan was stopped (pause). */
    void onCancelled();

    /** A finger matched. */
    void onAuthenticated(FingerprintManager.CryptoObject cryptoObject);

    /**
     * The scan cannot run or stopped for good, with FingerprintManager's error code, e.g.
     * FINGERPRINT_ERROR_HW_UNAVAILABLE or FINGERPRINT_ERROR_NO_FINGERPRINTS when no finger is
     * enrolled.
     */
    void onError(int errorCode, String errMsg);

    /** A finger was read but did not match; the scan goes on. */
    void onFailed();
}
