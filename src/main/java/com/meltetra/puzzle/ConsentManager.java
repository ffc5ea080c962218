package com.meltetra.puzzle;

import android.app.Activity;
import android.content.Context;

import m2.c_2;
import m2.d_2;
import m2.e_2;
import m2.f_2;

public class ConsentManager {

  /**
   * The instance is created lazily without synchronisation, and the first context passed is the
   * one kept.
   */
  private static ConsentManager instance;
  private final c_2  consentInformation;

  private ConsentManager(Context context) {
    consentInformation = f_2 .a(context);
  }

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
     m2.a_2  debugSettings = new m2.a_2 .a_3(activity)
             .a("YOUR_TEST_DEVICE_HASHED_ID")
             .b();

    d_2  params = new d_2 .a_2()
             .b(debugSettings)
            .a();

    // The listener receives either the update error or the result passed back after the form step.
    consentInformation.requestConsentInfoUpdate(
      activity,
            params,
            () -> showConsentForm(activity, listener),
      error -> notifyListenerOnError(listener, error)
    );
  }

  private static void showConsentForm(Activity activity, ConsentCallback listener) {
    f_2 .b(activity, formError -> notifyListener(listener, formError));
  }


  private static void notifyListener(ConsentCallback listener, e_2  error) {
    // The listener gets the form step's result, which may be null.
    listener.onConsentResult(error);
  }

  private static void notifyListenerOnError(ConsentCallback listener, e_2  error) {
    listener.onConsentResult(error);
  }

  public interface ConsentCallback {
    void onConsentResult(e_2  consentError);
  }
}
