/*
 * Robolectric tests of SplashScreenActivity's first and later launches, with AsyncTasks run inline
 * and the main looper drained by hand. On a first run the activity subscribes to the "all" topic
 * and shows a terms dialog. Agreeing stores userAcceptedTerms, opens MainActivity with a
 * "response" extra holding workout 101, and finishes. A later run in the same test skips the
 * dialog. Closing the dialog instead shows a toast, finishes, and neither stores the flag nor
 * starts anything.
 */
package com.syrotec.workoutalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @BeforeClass
    public static void startServer() {
        // StandInServer.start() runs once for the whole class, before any test.
        StandInServer.start();
    }

    @Before
    public void runTasksInline() {
        // Running each AsyncTask on the calling thread makes its background work finish
        // synchronously, so idling the main looper is enough to deliver its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void firstRunAgreeSyncsAndOpensMainLaterRunSkipsTerms() {
        // Clearing the topics first means the check below can only pass if this setup subscribed.
        FirebaseMessaging.getInstance().topics.clear();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));

        ShadowDialog.getLatestDialog().findViewById(R.id.textView_PopupTermsPrivacy_agree_button).performClick();
        // Draining the main looper delivers the posted task results before the preference and
        // intent checks.
        shadowOf(getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        assertTrue(prefs.getBoolean("userAcceptedTerms", false));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("response").startsWith("[{\"WorkoutID\":\"101\""));
        assertTrue(splash.isFinishing());

        SplashScreenActivity later = Robolectric.setupActivity(SplashScreenActivity.class);
        shadowOf(getMainLooper()).idle();
        // The shown-dialog count covers this whole test, so 1 means only the first run's terms
        // dialog and the later run showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(later).getNextStartedActivity().getStringExtra("response").contains("\"101\""));
    }

    @Test
    public void closingTermsShowsToastAndEnds() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_PopupTermsPrivacy_close_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(splash.getString(R.string.tspp_popup_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // The default is false, so a key that was never written also reads as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("userAcceptedTerms", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
