// Stand-in for the consent SDK's UserMessagingPlatform, under the name the project imports: a(Context) gives the consent
// information, b(Activity, listener) loads and shows the consent form if it is required. The form is a dialog; its
// button records the answer as consent obtained and then tells the listener (with no error). When no form is required
// the listener is told at once.
package m2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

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
                .setPositiveButton("OK", (dialog, which) -> {
                    information.setStatus(c_2.OBTAINED);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }

    public interface FormDismissedListener {
        void onConsentFormDismissed(e_2 formError);
    }
}
