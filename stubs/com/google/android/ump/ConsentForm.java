// Stand-in for Google UMP consent (com.google.android.ump.ConsentForm): only its dismissal listener
// is used (no form is ever shown).
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
