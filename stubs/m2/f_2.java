// Stand-in for the consent SDK's UserMessagingPlatform, under the name the project imports: a(Context) gives the consent
// information, b(Activity, listener) loads and shows the consent form if it is required. The form is a dialog whose
// two buttons, OK and Decline, record that consent was obtained, store the answer where the real SDK does (the IAB TCF
// purpose consents, "IABTCF_PurposeConsents" in the default SharedPreferences: a 1 or 0 for each of the 11 purposes) and
// then tell the listener (with no error). When no form is required the listener is told at once.
package m2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

public final class f_2 {
    private f_2() {
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    public static void b(Activity activity, FormDismissedListener listener) {
        c_2 information = a(activity);
        if (information.status() != c_2.REQUIRED) {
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

    private static void answer(Activity activity, c_2 information, String purposeConsents, FormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", purposeConsents).apply();
        information.setStatus(c_2.OBTAINED);
        listener.onConsentFormDismissed(null);
    }

    public interface FormDismissedListener {
        void onConsentFormDismissed(e_2 formError);
    }
}
