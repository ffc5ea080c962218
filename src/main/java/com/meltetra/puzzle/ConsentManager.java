/*
 * Wraps the User Messaging Platform consent flow in a lazily created singleton. requestConsent
 * refreshes the consent information and shows the form only when one is required. It then passes
 * one result to the callback: the FormError from the update or the form, or null on success.
 * canRequestAds reads the SDK's current answer, which can reflect consent stored in an earlier
 * session.
 */
package com.meltetra.puzzle;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

  private static ConsentManager instance;
  private final ConsentInformation consentInformation;

  private ConsentManager(Context context) {
    consentInformation = UserMessagingPlatform.getConsentInformation(context);
  }

  /**
   * Only the context from the first call is used; later calls return the same instance.
   */
  public static ConsentManager getInstance(Context context) {
    if (instance == null) {
      instance = new ConsentManager(context);
    }
    return instance;
  }

  public boolean canRequestAds() {
    return consentInformation.canRequestAds();
  }

  public void requestConsent(Activity activity, ConsentCallback listener) {
    // Debug settings with a test device
     ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
             .addTestDeviceHashedId("YOUR_TEST_DEVICE_HASHED_ID")
             .build();

    // The debug settings take effect only on a device whose hashed id was added to them.
    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
             .setConsentDebugSettings(debugSettings)
            .build();

    // Success leads to the form step; a failed update skips the form and reports its error
    // directly.
    consentInformation.requestConsentInfoUpdate(
      activity,
            params,
            () -> showConsentForm(activity, listener),
      error -> notifyListenerOnError(listener, error)
    );
  }

  private static void showConsentForm(Activity activity, ConsentCallback listener) {
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> notifyListener(listener, formError));
  }


  private static void notifyListener(ConsentCallback listener, FormError error) {
    listener.onConsentResult(error);
  }

  private static void notifyListenerOnError(ConsentCallback listener, FormError error) {
    listener.onConsentResult(error);
  }

  public interface ConsentCallback {
    void onConsentResult(FormError consentError);
  }
}
