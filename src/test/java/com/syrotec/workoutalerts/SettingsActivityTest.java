/*
 * Opens SettingsActivity under Robolectric and works its preferences as a ListView taken from the
 * fragment at android.R.id.content, finding rows by preference key. Rows are rendered fresh
 * through the list adapter and flattened to their TextView texts joined with "|", so titles and
 * summaries compare as plain strings. Preferences backed by dialogs write to default shared
 * preferences and refresh their summaries; other rows finish the activity, show a prompt or start
 * an intent. open has to run first, because every other helper reads the fields it sets.
 */
package com.syrotec.workoutalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.preference.Preference;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Set by open and read by the helpers, so each test opens the activity before using them.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private ListView list;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // The fragment's root view is cast to ListView, and its adapter's items are the Preference
        // objects.
        list = (ListView) activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /**
     * Scans the adapter linearly, matching Preference.mKey; -1 means the key isn't listed, which
     * is how hidden preferences are checked.
     */
    private int position(String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).mKey)) {
                return i;
            }
        }
        return -1;
    }

    private View row(String key) {
        // The adapter builds a new view on each call, so text read from it shows the current
        // summary after a change.
        return list.getAdapter().getView(position(key), null, list);
    }

    /**
     * Depth first: each TextView adds its text plus "|", and groups add their children in order; a
     * title and summary give "Frequency|Medium|".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += text(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dialog button handling is posted to the main looper, so the looper is idled before
        // anything is read back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String key) {
        // Passes the row's view and its position, and uses the position as the id too, the way the
        // list dispatches a tap.
        list.performItemClick(row(key), position(key), position(key));
    }

    @Test
    public void listShowsPreferencesAndFrequencyChoiceUpdatesSummary() {
        open();
        assertEquals("Frequency|Medium|", text(row("pref_notification_Frequency")));
        for (String key : Arrays.asList("pref_notification_OnOff", "pref_notification_TimePicker",
                "pref_google_fit_connect", "pref_support_Rate", "pref_apps_lb", "pref_iap_StampRemoval")) {
            // More than one character means the row holds more than a single empty TextView.
            assertTrue(key, text(row(key)).length() > 1);
        }
        // The disconnect row is absent until userAcceptedGoogleFit is set.
        assertEquals(-1, position("pref_google_fit_disconnect"));

        tap("pref_notification_Frequency");
        // List item 2 stores "3", and the summary then reads High.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("3", prefs().getString("pref_notification_Frequency", null));
        assertEquals("Frequency|High|", text(row("pref_notification_Frequency")));
    }

    @Test
    public void storedValuesShowInSummaries() {
        prefs().edit().putStringSet("pref_notification_DaysOfWeek", new HashSet<>(Arrays.asList("6", "3")))
                .putInt("iapInventory_ExerciseReplacement_Count", -8)
                .putInt("iapInventory_StampRemoval_Count", 3).commit();
        open();
        // The days are listed in week order, not in the order of the stored set; the count -8
        // shows as Unlimited and 3 as itself.
        assertTrue(text(row("pref_notification_DaysOfWeek")).endsWith("|Wednesday, Saturday|"));
        assertTrue(text(row("pref_iap_ExerciseReplacement")).endsWith("|Unlimited|"));
        assertTrue(text(row("pref_iap_StampRemoval")).endsWith("|3|"));

        // Ticking Sunday in the days dialog puts it first.
        tap("pref_notification_DaysOfWeek");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is Sunday, and after OK it appears first in the summary.
        shadowOf(dialog).clickOnItem(0);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(text(row("pref_notification_DaysOfWeek")).endsWith("|Sunday, Wednesday, Saturday|"));
    }

    @Test
    public void timeWindowDialogSavesStartAndEnd() {
        open();
        tap("pref_notification_TimePicker");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker start = dialog.findViewById(R.id.pref_TimePicker_Start);
        TimePicker end = dialog.findViewById(R.id.pref_TimePicker_End);
        start.setHour(6);
        start.setMinute(5);
        end.setHour(21);
        end.setMinute(40);
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        String key = "pref_notification_TimePicker";
        assertEquals(6, prefs().getInt(key + ".hour_Start", 0));
        assertEquals(5, prefs().getInt(key + ".minute_Start", 0));
        assertEquals(21, prefs().getInt(key + ".hour_End", 0));
        assertEquals(40, prefs().getInt(key + ".minute_End", 0));
        String summary = text(row(key));
        // The pattern allows a 12- or 24-hour clock: 06:05 AM or 6:05, and 9:40 PM or 21:40.
        assertTrue(summary, summary.matches(".*\\|Between  0?6:05\\W*(AM)?  -  (9|21):40\\W*(PM)?\\|"));
    }

    @Test
    public void googleFitConnectClosesAndDisconnectCancelUnchecks() {
        open();
        tap("pref_google_fit_connect");
        // Tapping connect finishes the activity, which is destroyed before it is opened again.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        prefs().edit().putBoolean("userAcceptedGoogleFit", true).commit();
        open();
        // With Fit accepted the connect row is gone and disconnect is listed.
        assertEquals(-1, position("pref_google_fit_connect"));
        tap("pref_google_fit_disconnect");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the disconnect dialog stores false, unticks the row's CheckBox (its second
        // child) and leaves the activity open.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("pref_google_fit_disconnect", true));
        assertFalse(((CheckBox) ((ViewGroup) row("pref_google_fit_disconnect")).getChildAt(1)).isChecked());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateOpensTheRatingPrompt() {
        open();
        tap("pref_support_Rate");
        // ShadowDialog tracks any Dialog, so the rating prompt is found whatever its type.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_prompt_rating_rate_submit));
    }

    @Test
    public void linkListenersStartTheirIntents() {
        open();
        Context context = activity;
        tap("pref_notification_AndroidSettings");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The notification-settings link names this app's package in EXTRA_APP_PACKAGE.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(context.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        tap("pref_support_Share");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // Share sends plain text ending with this app's package id.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.syrotec.workoutalerts"));

        String[][] pages = {
                {"pref_support_SubscribeYouTube", "https://www.video-channel.example/workoutalerts"},
                {"pref_support_FacebookLike", "https://www.social-page.example/workoutalerts"},
                {"pref_support_Feedback", context.getString(R.string.url_syroTec_contact)},
                {"pref_support_helptranslate", "https://translate.workout-feed.example/"},
                {"pref_apps_7MinuteHomeWorkouts", "market://details?id=com.acmeapps.homeworkouts"},
                {"pref_apps_30DayFitChallenges", "market://details?id=com.acmeapps.fitchallenges"},
                {"pref_apps_bb1", "market://details?id=com.acmeapps.bb1"},
                {"pref_apps_bb2", "market://details?id=com.acmeapps.bb2"},
                {"pref_apps_bca", "market://details?id=com.acmeapps.bca"},
                {"pref_apps_lb", "market://details?id=com.acmeapps.lb"}};
        // Each key is passed as the assertion message, so a failure names the row whose
        // ACTION_VIEW target differs.
        for (String[] page : pages) {
            tap(page[0]);
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(page[0], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(page[0], page[1], intent.getDataString());
        }
    }
}
