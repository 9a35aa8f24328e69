/*
 * Delivers pushes to MyFirebaseMessagingService by building it with Robolectric and calling
 * startCommand on an intent whose "message" or "token" extra carries the incoming data. After each
 * push the helper reads notification id 1 and cancels all, so a null result means that push posted
 * nothing. A push runs a workout sync against StandInServer and puts the workout name at the top
 * of the recent names. The on/off switch, days of week, time window and frequency rotation, all
 * read from default shared preferences, can keep it from posting. AsyncTask work runs inline, so
 * the sync completes inside startCommand.
 */
package com.syrotec.workoutalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Workout 103 of type 3, whose name shows as Plank.
     */
    private static final String PLANK = "[{\"WorkoutID\":\"103\",\"TypeID\":\"3\","
            + "\"Image\":\"https://www.workout-feed.example/appware/img/plank.png\"}]";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Delivers a push as the messaging host does and returns the notification it left, if any. */
    private Notification push(String extra, String value) {
        Intent intent = new Intent();
        if (extra != null) intent.putExtra(extra, value);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Only id 1 is read, and cancelAll keeps one push's notification from being counted for
        // the next.
        Notification posted = shadowOf(notifications).getNotification(1);
        notifications.cancelAll();
        return posted;
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushSyncsAndNotifiesRecentNames() {
        // notificationStack lists names newest first, separated by ",\n"; Plank goes on top and
        // five are kept, so A drops off.
        prefs.edit().putString("notificationStack", "E,\nD,\nC,\nB,\nA").commit();
        Notification posted = push("message", PLANK);
        assertEquals("Plank,\nE,\nD,\nC,\nB", text(posted));
        assertEquals("my_channel_01", posted.getChannelId());
        assertEquals("103", prefs.getString("Workout_WORKOUTID_00", ""));
        // The push's sync adds one workout to the ratio total.
        assertEquals("0 / 1", new app.dialogs.RatioTracker(app).getSummary());
    }

    @Test
    public void onOffDaysAndTimeWindowDecide() {
        // Frequency 3 posts every message (see the rotation test), so only the switch blocks this
        // push.
        prefs.edit().putString("pref_notification_Frequency", "3").putBoolean("pref_notification_OnOff", false).commit();
        assertNull(push("message", PLANK));
        prefs.edit().putBoolean("pref_notification_OnOff", true).commit();

        Calendar now = Calendar.getInstance();
        // Day keys run from 0 for Sunday to 6 for Saturday, which is Calendar's DAY_OF_WEEK minus
        // 1.
        String today = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
        Set<String> days = new HashSet<>(Arrays.asList("0", "1", "2", "3", "4", "5", "6"));
        days.remove(today);
        prefs.edit().putStringSet("pref_notification_DaysOfWeek", days).commit();
        assertNull(push("message", PLANK));
        days.add(today);
        prefs.edit().putStringSet("pref_notification_DaysOfWeek", days).commit();

        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The window starts two hours ahead and ends three ahead, so it excludes now; at 14:xx it
        // is 16:00 to 17:00.
        window((hour + 2) % 24, 0, (hour + 3) % 24, 0);
        assertNull(push("message", PLANK));
        // From the next hour round midnight to the end of this one.
        window((hour + 1) % 24, 0, hour, 59);
        // At 14:30, for example, 15:00 to 14:59 wraps past midnight and includes 14:30, so the
        // push posts.
        assertNotNull(push("message", PLANK));
    }

    private void window(int startHour, int startMinute, int endHour, int endMinute) {
        // Switches the time window on and stores its start and end under the
        // pref_notification_TimePicker key with .hour_ and .minute_ suffixes.
        prefs.edit().putBoolean("pref_notification_TimePicker_OnOff", true)
                .putInt("pref_notification_TimePicker.hour_Start", startHour)
                .putInt("pref_notification_TimePicker.minute_Start", startMinute)
                .putInt("pref_notification_TimePicker.hour_End", endHour)
                .putInt("pref_notification_TimePicker.minute_End", endMinute).commit();
    }

    @Test
    public void frequencyRotationPicksPositions() {
        // Positions run 2, 3, 4, 5, 6, 1 from the first message on.
        String[][] cases = {{"1", "+--+--"}, {"2", "+-+-+-"}, {"3", "++++++"}};
        // Removing FrequencyPosition restarts the rotation, and six pushes are recorded as + for
        // posted or - for not; frequency 1 thus posts at positions 2 and 5, and frequency 2 at 2,
        // 4 and 6.
        for (String[] frequency : cases) {
            prefs.edit().putString("pref_notification_Frequency", frequency[0]).remove("FrequencyPosition").commit();
            StringBuilder passed = new StringBuilder();
            for (int message = 0; message < 6; message++) {
                passed.append(push("message", PLANK) != null ? '+' : '-');
            }
            // The frequency is the assertion message, so a failure names the failing case.
            assertEquals(frequency[0], frequency[1], passed.toString());
        }
    }

    @Test
    public void tokenAndBadMessagesDoNotCrash() {
        push("token", "t-123");
        // A token push is logged under the NEW_TOKEN tag with the token as the message.
        assertEquals("t-123", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
        // An intent with no extras posts nothing.
        assertNull(push(null, null));
        // Unreadable JSON falls back to the default workout.
        assertEquals(app.getString(R.string.db_Exercise_000_Name), text(push("message", "not json")));
    }
}
