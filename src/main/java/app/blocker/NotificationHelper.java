/*
 * Stores two boolean flags, overlay and send-SMS, in the private preferences file
 * "BlockerPrefrences". The constructor must run first because it sets the static context both
 * setters use; since those fields are static, every instance shares them and the latest
 * constructor's context wins.
 */
package app.blocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class NotificationHelper {
    private static Context context;
    private static SharedPreferences.Editor editor;
    public static SharedPreferences preferences;
    public static String sendSmsKey = "tdsendsms";
    public static String overlayKey = "is_overlay";
    public static int mode = Context.MODE_PRIVATE;

    @SuppressLint("CommitPrefEdits")
    public NotificationHelper(Context ctx) {
        context = ctx.getApplicationContext();
        preferences = context.getSharedPreferences("BlockerPrefrences", mode);
        editor = preferences.edit();
    }

    public void setOverlayEnabled(boolean isAllowed) {
        // Each setter reopens the preferences and writes through a fresh editor with apply(),
        // which saves in the background while later reads already see the new value.
        preferences = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.putBoolean(overlayKey, isAllowed);
        editor2.apply();
    }

    public void setSendSmsEnabled(Boolean sendSms) {
        preferences = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.putBoolean(sendSmsKey, sendSms);
        editor2.apply();
    }
}
