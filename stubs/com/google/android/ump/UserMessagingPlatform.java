// Stand-in for the consent SDK's UserMessagingPlatform: getConsentInformation(Context) gives the consent information,
// loadAndShowConsentFormIfRequired(Activity, listener) loads and shows the consent form if it is required. The form is a
// dialog whose two buttons, OK and Decline, record that consent was obtained, store the answer where the real SDK does
// (the IAB TCF purpose consents, "IABTCF_PurposeConsents" in the default SharedPreferences: a 1 or 0 for each of the 11
// purposes) and then tell the listener (with no error). When no form is required the listener is told at once.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() != ConsentInformation.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your consent")
                .setMessage("This game shows ads. Ads may use data from this device.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> answer(activity, information, "11111111111", listener))
                .setNegativeButton("Decline", (dialog, which) -> answer(activity, information, "00000000000", listener))
                .show();
    }

    private static void answer(Activity activity, ConsentInformation information, String purposeConsents,
                               ConsentForm.OnConsentFormDismissedListener listener) {
        // Writes only IABTCF_PurposeConsents, whereas the real SDK also stores the other IABTCF_
        // keys, such as IABTCF_TCString and IABTCF_gdprApplies.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", purposeConsents).apply();
        information.setStatus(ConsentInformation.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
