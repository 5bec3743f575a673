/*
 * Decides whether the device has a secure screen lock. From API 23 it asks
 * KeyguardManager.isDeviceSecure; on older releases it returns true if the pattern-lock secure
 * setting equals 1 or the keyguard reports itself secure.
 */
package app.blocker;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DeviceLockUtils {
    public static boolean isScreenLockSet(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isDeviceSecureModern(context);
        } else {
            return isPatternAutolockEnabled(context) || isKeyguardSecured(context);
        }
    }

    /**
     * Reached only from the API 23 branch of isScreenLockSet, which matches this annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isDeviceSecureModern(Context context) {
        KeyguardManager keyman = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyman.isDeviceSecure();
    }

    public static boolean isKeyguardSecured(Context context) {
        KeyguardManager keyman = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyman.isKeyguardSecure();
    }

    private static boolean isPatternAutolockEnabled(Context context) {
        ContentResolver cr = context.getContentResolver();

        try {
            return Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("iaminl",e.getMessage());
            return false;
        }
    }
}
