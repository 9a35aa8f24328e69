/*
 * Runs WorkoutSync against StandInServer and reads the results back from default shared
 * preferences and the downloads folder. The keys Workout_WORKOUTID_NN hold workouts newest first,
 * and a sync with the update flag puts a new workout in slot 00 and moves the earlier ones down.
 * AsyncTask work runs on the calling thread, so the image files exist by the time the assertions
 * look for them. The server runs for the whole class; only the connection test stops it, and it
 * restarts it in finally.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WorkoutSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void runTasksInline() {
        // Without this the sync's background tasks would stay queued and the downloaded files
        // would be missing when checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The path is the app's external downloads folder plus WorkoutAlerts, with the last path
     * segment of the image URL as the file name.
     */
    private File downloaded(String imageUrl) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/WorkoutAlerts");
        return new File(dir, Uri.parse(imageUrl).getLastPathSegment());
    }

    @Test
    public void firstSyncThenPushUpdateShiftsSlots() {
        new WorkoutSync(context).syncWorkouts(false, null);
        assertEquals("101", prefs.getString("Workout_WORKOUTID_00", ""));
        assertEquals("0", prefs.getString("Workout_WORKOUTID_01", ""));
        assertTrue(downloaded(prefs.getString("Workout_IMAGE_00", "")).length() > 0);
        assertTrue(downloaded(prefs.getString("Workout_IMAGE_01", "")).length() > 0);
        // A first sync adds one workout to the total and none to the completed count.
        assertEquals("0 / 1", new RatioTracker(context).getSummary());

        String update = new WorkoutSync(context).syncWorkouts(true, null);
        String pushedId = prefs.getString("Workout_WORKOUTID_00", "");
        // The JSON returned by an update starts with the pushed workout, whose id is now in slot
        // 00.
        assertTrue(update.startsWith("[{\"WorkoutID\":\"" + pushedId + "\""));
        assertNotEquals("101", pushedId);
        assertEquals("101", prefs.getString("Workout_WORKOUTID_01", ""));
        // After the update: slot 00 holds the pushed id, 01 holds 101 and 02 holds the "0" entry
        // from slot 01.
        assertEquals("0", prefs.getString("Workout_WORKOUTID_02", ""));
        assertTrue(downloaded(prefs.getString("Workout_IMAGE_00", "")).length() > 0);

        // Without an update the stored workouts come back unchanged.
        WorkoutRecord[] stored = new Gson().fromJson(new WorkoutSync(context).syncWorkouts(false, null), WorkoutRecord[].class);
        // The three stored records are the pushed workout, 101 and the "0" entry, in slot order.
        assertEquals(3, stored.length);
        assertEquals(pushedId, stored[0].getWorkoutId());
        assertEquals("101", prefs.getString("Workout_WORKOUTID_01", ""));
    }

    @Test
    public void feedDownGivesConnectionIssue() {
        StandInServer.stop();
        try {
            // With the server down the sync returns this marker, slot 00 reads "0" and slot 01 is
            // never written.
            assertEquals("connectionIssue: 4", new WorkoutSync(context).syncWorkouts(false, null));
            assertEquals("0", prefs.getString("Workout_WORKOUTID_00", ""));
            assertEquals("", prefs.getString("Workout_WORKOUTID_01", ""));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void exerciseReplacementAvoidsExcludedWorkout() {
        // Asks for a replacement for type 1 that excludes workout 102; exactly one record comes
        // back, of another type and with another id.
        WorkoutRecord[] replacement = new Gson().fromJson(
                new WorkoutSync(context).httpGet("ExerciseReplacement", "1", "102"), WorkoutRecord[].class);
        assertEquals(1, replacement.length);
        assertNotEquals("1", replacement[0].getTypeId());
        assertNotEquals("102", replacement[0].getWorkoutId());
    }
}
