// Stand-in for the consent SDK's ConsentInformation, under the name the project imports. The consent state is kept in
// SharedPreferences ("consent"). With no server to ask, an update marks a device that has never answered as needing the
// form and reports success; ads may be requested once consent has been obtained.
package m2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {
    static final int UNKNOWN = 0;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    private final SharedPreferences prefs;

    c_2(Context context) {
        prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public boolean canRequestAds() {
        return status() == OBTAINED;
    }

    public void requestConsentInfoUpdate(Activity activity, d_2 params, UpdateListener onUpdated, UpdateFailureListener onFailed) {
        if (status() == UNKNOWN) {
            setStatus(REQUIRED);
        }
        onUpdated.onConsentInfoUpdateSuccess();
    }

    int status() {
        return prefs.getInt("status", UNKNOWN);
    }

    void setStatus(int status) {
        prefs.edit().putInt("status", status).apply();
    }

    public interface UpdateListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface UpdateFailureListener {
        void onConsentInfoUpdateFailure(e_2 error);
    }
}
