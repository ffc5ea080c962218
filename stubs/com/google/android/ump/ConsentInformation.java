// Stand-in for the consent SDK's ConsentInformation. The consent state is kept in SharedPreferences ("consent").
// With no server to ask, an update marks a device that has never answered as needing the form and reports success;
// ads may be requested once consent has been obtained.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentInformation {
    static final int UNKNOWN = 0;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /**
     * True only once OBTAINED is stored; the real SDK also allows ads when consent is not
     * required, a status this stub never sets.
     */
    public boolean canRequestAds() {
        return getConsentStatus() == OBTAINED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onUpdated,
                                         OnConsentInfoUpdateFailureListener onFailed) {
        if (getConsentStatus() == UNKNOWN) {
            setStatus(REQUIRED);
        }
        onUpdated.onConsentInfoUpdateSuccess();
    }

    int getConsentStatus() {
        return prefs.getInt("status", UNKNOWN);
    }

    void setStatus(int status) {
        prefs.edit().putInt("status", status).apply();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
