/*
 * One shared access point to the "trexxInAppBilling" preferences, which hold purchase flags, ad
 * switches and counters. getInstance creates the object lazily, the preferences handle is a static
 * field loaded once from the first context given, and every getter and setter goes straight to
 * that file.
 */
package app.blocker;

import android.content.Context;
import android.content.SharedPreferences;

public class PremiumManager {
    public static PremiumManager instance;
    private static SharedPreferences prefs;

    public PremiumManager(Context paramContext) {
        // Only the first construction loads prefs; later instances reuse it whatever context they
        // are given.
        if (prefs == null) {
            prefs = paramContext.getSharedPreferences("trexxInAppBilling", 0);
        }
    }

    public static PremiumManager getInstance(Context paramContext) {
        // Also checks prefs, so the instance handed back always has preferences loaded.
        if (instance == null || prefs == null) {
            instance = new PremiumManager(paramContext);
        }
        return instance;
    }

    public boolean isPremiumPurchased() {
        return prefs.getBoolean("premiumPurchase", false);
    }

    public boolean isLifetimePurchased() {
        return prefs.getBoolean("getAppPurchasedLifetime", false);
    }

    /** The one premium check: a subscription or the lifetime purchase. */
    public boolean isPremium() {
        // Either flag set to true makes the user premium; both default to false.
        return isPremiumPurchased() || isLifetimePurchased();
    }

    public int getFirebaseUserActionCounter() {
        // Defaults apply only while a key has never been written: 1 for the action counters, 20
        // and 50 for the ad counters, and true for the ad switches; this class writes none of the
        // Firebase or ad keys.
        return prefs.getInt("firebaseUserActionCounter", 1);
    }

    public int getFirebaseAdCounter() {
        return prefs.getInt("firebaseAdCounter", 20);
    }

    public int getFirebaseOpenAppAdCounter() {
        return prefs.getInt("firebaseOpenAppAdCounter", 50);
    }

    public boolean isAdShown() {
        return prefs.getBoolean("isAdShow", true);
    }

    public boolean isBannerAdShown() {
        return prefs.getBoolean("isBannerAdShow", true);
    }

    public boolean isOpenAppShowAd() {
        return prefs.getBoolean("isOpenAppShowAd", true);
    }

    public int getUserActionCounter() {
        return prefs.getInt("userActionCounter", 1);
    }

    public void setPremiumPurchase(boolean paramBoolean) {
        // apply() writes in the background, but reads through prefs see the new value at once.
        prefs.edit().putBoolean("premiumPurchase", paramBoolean).apply();
    }

    public void setLifetimePurchased(boolean paramBoolean) {
        prefs.edit().putBoolean("getAppPurchasedLifetime", paramBoolean).apply();
    }

    public void setUserActionCounter(int paramInt) {
        prefs.edit().putInt("userActionCounter", paramInt).apply();
    }
}
