// Stand-in for Google UMP consent (com.google.android.ump.UserMessagingPlatform): consent is never
// required, so no form is shown; loadAndShowConsentFormIfRequired reports dismissal with no error
// on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** One ConsentInformation per process, as with the real SDK. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation() {
                private boolean updated;

                @Override
                public boolean canRequestAds() {
                    // False until an update succeeds in this process; UMP can return true from
                    // consent stored on an earlier launch.
                    return updated;
                }

                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                     OnConsentInfoUpdateSuccessListener successListener,
                                                     OnConsentInfoUpdateFailureListener failureListener) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        updated = true;
                        successListener.onConsentInfoUpdateSuccess();
                    });
                }
            };
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
