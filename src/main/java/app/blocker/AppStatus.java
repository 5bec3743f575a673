/*
 * Static helpers for views and device state: a click listener that drops repeated taps, an
 * uppercase hex MD5 of the device's ANDROID_ID, and a check for a connected active network. The
 * methods share no state, and each debounced listener keeps its own last-click time.
 */
package app.blocker;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

public final class AppStatus {
    // Ignores clicks that arrive within delayMillis of the last handled one.
    public static final void setDebouncedClickListener(View view, final long delayMillis, final Function0<Unit> action) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts at 0, so the first click passes unless it comes within delayMillis of device
            // boot, since elapsedRealtime counts from boot.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < delayMillis) {
                    return;
                }
                action.invoke();
                // The time is read after the action returns, so the window runs from when the
                // action finished: with 1200 ms, a tap at 5000 whose action ends at 5100 blocks
                // every tap until 6300.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });
    }

    // Falls back to a 1200 ms delay when bit 0 of the mask is set.
    public static void setDebouncedClickListener$default(View view, long j10, Function0 function0, int i10, Object obj) {
        if ((i10 & 1) != 0) {
            j10 = 1200;
        }
        setDebouncedClickListener(view, j10, function0);
    }

    public static final String getHashedAndroidId(Activity activity) {
        String hash;
        StringBuffer hexString;
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            Charset charset = Charsets.UTF_8;
            byte[] bytes = androidId.getBytes(charset);
            md.update(bytes);
            byte[] messageDigest = md.digest();
            hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Each byte is two digits, zero-padded (0x0A appends "0A"), so the 16-byte digest
                // yields 32 characters.
                hexString.append(String.format("%02x", messageDigest[i] & 255));
            }
            hash = hexString.toString();
            Locale locale = Locale.getDefault();
            // Uppercasing with the default locale turns the hex letters a-f into A-F, so the
            // result is 32 characters from 0-9 and A-F.
            hash = hash.toUpperCase(locale);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When MD5 is unavailable the method returns an empty string instead of throwing.
            hash = "";
        }
        return hash;
    }

    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // disconnected; otherwise the active network must report itself connected.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
