/*
 * Checks that the consent form is shown only once and that the user's answer is kept. A first
 * request shows an AlertDialog; clicking its positive button reports a null FormError and allows
 * ad requests. A later request answers at once from the stored state. Clearing the singleton in
 * between acts as an app restart, and the rebuilt manager must still allow ads.
 */
package com.meltetra.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.ump.FormError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    /**
     * Uses reflection to set the private static field "instance" to null, so that getInstance
     * builds a new manager. The test also calls it directly, to act as a restart.
     */
    @Before
    public void forgetInstance() throws Exception {
        // The singleton outlives a test; each test starts with a new application.
        java.lang.reflect.Field instance = ConsentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void formIsShownOnceThenConsentIsAnsweredFromTheStoredState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentManager consent = ConsentManager.getInstance(activity.getApplicationContext());
        List<FormError> results = new ArrayList<>();

        // The first request only shows the form, so the callback has not run yet and ads stay
        // blocked until the user answers.
        consent.requestConsent(activity, results::add);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertTrue(results.isEmpty());
        assertFalse(consent.canRequestAds());

        // The click's result reaches the callback only after the main looper runs its queued work.
        // A single null entry in the results means the form closed without an error.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList((FormError) null), results);
        assertTrue(consent.canRequestAds());

        // Once consent is stored, the callback gets a second null at once, and the latest dialog
        // is still the first one, so no new form was shown.
        consent.requestConsent(activity, results::add);
        assertEquals(Arrays.asList(null, null), results);
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());

        // The new instance has no answer held in memory, so a true result here can only come from
        // stored state.
        forgetInstance();
        assertTrue(ConsentManager.getInstance(activity.getApplicationContext()).canRequestAds());
    }
}
