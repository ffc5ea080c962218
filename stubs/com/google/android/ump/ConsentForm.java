// Stand-in for the consent SDK's ConsentForm: only the listener that UserMessagingPlatform tells when the form closes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
