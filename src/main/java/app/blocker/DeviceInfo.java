/*
 * Reads device details through platform services: a display name built from the build manufacturer
 * and model, the network country code from the telephony service, and whether a given service
 * class is among the running services. Only the display name passes through capitalizeWords, which
 * uppercases the first letter of each whitespace-separated word.
 */
package app.blocker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

    private static String capitalizeWords(String text) {
        // Null or empty text is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        final char[] chars = text.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        // Starts true so the first letter is capitalized, as in "galaxy s9" becoming "Galaxy S9";
        // non-letters such as digits are copied and leave the flag set, so "1st" becomes "1St".
        boolean nextCapital = true;
        for (char character : chars) {
            if (nextCapital && Character.isLetter(character)) {
                stringBuilder.append(Character.toUpperCase(character));
                nextCapital = false;
            } else {
                if (Character.isWhitespace(character)) {
                    nextCapital = true;
                }
                stringBuilder.append(character);
            }
        }
        return stringBuilder.toString();
    }

    public static String getNetworkCountryIso2(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getNetworkCountryIso();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer (case-sensitive), only the model is
        // used so the name is not doubled; otherwise the manufacturer is capitalized and the model
        // is appended unchanged.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names against each running service the call returns,
        // stopping at the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
