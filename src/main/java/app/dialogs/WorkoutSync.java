/*
 * Syncs workouts between a web service and five slots kept in the default SharedPreferences, under
 * keys ending _00 to _04. syncWorkouts fetches JSON through httpGet unless it is given some,
 * appends the stored slots, and parses the merged array with Gson into the shared workouts field.
 * In update or first-run mode it then shifts the slots down by one to store the first parsed
 * workout in slot 00, and it starts image downloads. downloadFile saves one image into an
 * app-specific Downloads/WorkoutAlerts folder. DownloadTask calls it in the background for the
 * first five entries of workouts, so workouts must be set before the task runs. Connection
 * problems come back as text beginning connectionIssue, not as exceptions.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public final class WorkoutSync {

    /**
     * Log tag built the same way as the database file name, from the string's tail after 13
     * characters.
     */
    public static final String TAG = "com.acmeapps.workoutalerts".substring(13);

    /**
     * Supplies the default SharedPreferences and the external files folder; it must be non-null
     * before syncWorkouts or downloadFile runs.
     */
    public Context context;
    /**
     * Set by each successful parse in syncWorkouts and read later by DownloadTask on its
     * background thread; when a parse fails, it keeps the array from an earlier call, or null on a
     * new instance.
     */
    public WorkoutRecord []workouts;

    ///=========================================================================================
    /// @Method: WorkoutSync
    /// @Description: This constructor is meant to capture class starting attributes for
    ///               later use throughout various methods in this class.
    public WorkoutSync(Context context) {
        // Only stores the context; no preference or file is touched until a method is called.
        this.context = context;
    }

    ///=========================================================================================
    /// @Method: httpGet
    /// @Description: This method is responsible for sending an HTTP request to GET the desired
    ///               JSON representation of the data assembled from new workouts.
    public String httpGet(String workoutType, String excludeTypeId, String excludeWorkoutId) {

        //Capture the foundation of the URL
        String httpUrl = null;

        //Assemble the appropriate variable portions of the URL
        switch (workoutType) {
            // A null workoutType throws NullPointerException from this switch, which sits outside
            // the try. An unlisted type leaves httpUrl null, so new URL fails inside the try and
            // the call returns connectionIssue: 4.
            case "Notification":
                httpUrl = "https://www.workout-feed.example/appware/lib/getWorkouts.php";
                break;
            case "ExerciseReplacement":
                // Uri.encode percent-escapes both ids, so characters such as & or = inside them
                // cannot split the query string; for example 12&3 is sent as 12%263.
                httpUrl = "https://www.workout-feed.example/appware/lib/getExerciseReplacement.php?" +
                        "excludeTypeId=" + Uri.encode(excludeTypeId) + "&excludeWorkoutId=" +
                        Uri.encode(excludeWorkoutId);
                break;
            case "FirstWorkout":
                httpUrl = "https://www.workout-feed.example/appware/lib/getFirstWorkout.php";
                break;
        }

        try {
            //Capture the URL request as an object
            URL url = new URL(httpUrl);

            //Open an HTTP connection
            HttpURLConnection httpConnectionObj = (HttpURLConnection) url.openConnection();

            //Placeholder for HTTP input stream
            InputStream inputStreamObj = null;

            //Attempt to connect to server application and return results
            try {
                //Capture sequence variables
                String inputString = ""; //Placeholder for HTTP response

                //Assemble the HTTP request parameters here
                httpConnectionObj.setReadTimeout(10000);
                // Both values are milliseconds: 15 s to connect and 10 s between reads. A timeout
                // throws and ends in the outer catch.
                httpConnectionObj.setConnectTimeout(15000);
                httpConnectionObj.setRequestMethod("GET");
                httpConnectionObj.setDoInput(true);

                //Establish connection to server application and have it begin processing data
                httpConnectionObj.connect();

                //Attempt to capture server response
                int intResponseCode = httpConnectionObj.getResponseCode();
                // Only status 200 yields a body. Any other code, such as 404 or 500, becomes
                // connectionIssue: 3, which syncWorkouts finds by substring and returns unchanged.
                if (intResponseCode == HttpURLConnection.HTTP_OK) {
                    //Set input stream
                    inputStreamObj = httpConnectionObj.getInputStream();

                    //Assemble buffered JSON response string here
                    BufferedReader bufferedReaderObject = new BufferedReader
                            (new InputStreamReader(httpConnectionObj.getInputStream()));
                    String strLineString = null;
                    // readLine drops line breaks and the lines are joined without a separator, so
                    // a JSON array spread over several lines arrives as one string that still
                    // parses.
                    while ((strLineString = bufferedReaderObject.readLine()) != null) {
                        inputString += strLineString;
                    }
                } else {
                    inputString = "connectionIssue: 3";
                }

                // The finally block still runs after this return, closing the stream and
                // disconnecting before the caller receives the text.
                return inputString;

            } finally {
                //Close the input stream before disconnecting the connection
                if (inputStreamObj != null) { inputStreamObj.close(); }

                // Runs even when reading threw; an exception from close or disconnect also ends in
                // the outer catch.
                httpConnectionObj.disconnect(); //Disconnect connection
            }

        } catch (Exception ex) {
            // Every exception, whether a bad URL, an unknown host, a timeout or a read error, maps
            // to connectionIssue: 4, which keeps it apart from the non-200 code 3.
            Log.e(TAG, "Failed to process HTTP GET request due to: " + ex);
            return "connectionIssue: 4";
        }
    }

    ///=========================================================================================
    /// @Method: syncWorkouts
    /// @Description: This method is responsible for processing the workouts logic and returning
    ///               a message.
    public String syncWorkouts(boolean updateOnly, String workoutJson) {

        //Capture shared preferences instance variable
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        //Capture preference values
        String sharedPreferenceWorkoutId = sharedPreferences.getString("Workout_WORKOUTID_00", "");

        // An empty slot 00 means nothing has been stored yet, so a placeholder workout with id 0
        // is seeded. commit writes synchronously, so the reads below already see it, and from here
        // on slot 00 contributes an entry to the merged array.
        if (sharedPreferenceWorkoutId.equals("")) {
            //Create shared preference editor
            SharedPreferences.Editor editor = sharedPreferences.edit();

            //Store default values for the first workout slot
            editor.putString("Workout_WORKOUTID_00", "0");
            editor.putString("Workout_TYPEID_00", "0");
            editor.putString("Workout_FITNESSACTIVITIES_00", "");
            editor.putString("Workout_SECOND_00", "");
            editor.putString("Workout_NAME_00", "");
            editor.putString("Workout_DESCRIPTION_00", "");
            editor.putString("Workout_MODIFICATION_00", "");
            editor.putString("Workout_ABOUT_00", "");
            // Placeholder image; downloadFile saves it under the URL's last path segment.
            editor.putString("Workout_IMAGE_00", "https://www.workout-feed.example/appware/img/WorkoutAlerts.png");
            editor.putString("Workout_TIMESTAMP_00", "");

            //Engage database to permanently apply changes
            editor.commit();
        }

        //Capture shared preferences instance variable
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        //Capture preference values
        sharedPreferenceWorkoutId = sharedPreferences.getString("Workout_WORKOUTID_01", "");

        //Capture whether or not this is the first workout the user is engaging the app with
        boolean firstWorkout = true;
        // Slot 01 is filled only when a shift moves slot 00 down, so after the first successful
        // fetch and shift this flag stays false on later calls.
        if (!sharedPreferenceWorkoutId.equals("")) {
            firstWorkout = false;
        }

        //Engage the appropriate logic based on source and data

        //Process a notification push or the first workout
        if (updateOnly || firstWorkout) {

            //Process the variables to determine which service will be invoked
            String workoutType;
            // When updateOnly and the first-run flag are both true, the FirstWorkout endpoint is
            // used.
            if (firstWorkout) {
                workoutType = "FirstWorkout";
            } else {
                workoutType = "Notification";
            }

            //Retrieve workout exercise entities
            if (workoutJson == null || workoutJson.equals("")) {
                // Only a null or empty argument triggers the fetch; JSON passed in is used as it
                // is. A connectionIssue or Gym closed reply is returned at once, before the slots
                // are merged, parsed or shifted.
                workoutJson = httpGet(workoutType, null, null);

                //Process based on whether or not the connection is interrupted
                if (workoutJson.contains("connectionIssue") || workoutJson.contains("Gym closed"))
                    return workoutJson;
            }
        } else {
            // Neither update nor first run: the workoutJson argument is discarded and the array
            // starts empty, so only the stored slots are parsed and no shift follows.
            workoutJson = "[";
        }


        //Retrieve shared preference object values
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        //Append the stored workouts to the JSON
        StringBuilder jsonStringBuilder = new StringBuilder();
        // Each non-empty slot is appended as one object with a leading comma, using the keys that
        // the Gson parse below reads into WorkoutRecord. The comma in front of the first object is
        // removed after assembly.
        if (!sharedPreferences.getString("Workout_WORKOUTID_00", "").equals("")) {
            jsonStringBuilder.append(",{\"WorkoutID\":\"").append(sharedPreferences.getString("Workout_WORKOUTID_00", "")).append("\",");
            jsonStringBuilder.append("\"TypeID\":\"").append(sharedPreferences.getString("Workout_TYPEID_00", "")).append("\",");
            jsonStringBuilder.append("\"FitnessActivities\":\"").append(sharedPreferences.getString("Workout_FITNESSACTIVITIES_00", "")).append("\",");
            jsonStringBuilder.append("\"Second\":\"").append(sharedPreferences.getString("Workout_SECOND_00", "")).append("\",");
            jsonStringBuilder.append("\"Name\":\"").append(sharedPreferences.getString("Workout_NAME_00", "")).append("\",");
            jsonStringBuilder.append("\"Description\":\"").append(sharedPreferences.getString("Workout_DESCRIPTION_00", "")).append("\",");
            jsonStringBuilder.append("\"Modification\":\"").append(sharedPreferences.getString("Workout_MODIFICATION_00", "")).append("\",");
            jsonStringBuilder.append("\"About\":\"").append(sharedPreferences.getString("Workout_ABOUT_00", "")).append("\",");
            jsonStringBuilder.append("\"Image\":\"").append(sharedPreferences.getString("Workout_IMAGE_00", "")).append("\",");
            jsonStringBuilder.append("\"TimeStamp\":\"").append(sharedPreferences.getString("Workout_TIMESTAMP_00", "")).append("\"}");
        }

        // Slot 01 is empty until the first shift, so it is skipped on the first run.
        if (!sharedPreferences.getString("Workout_WORKOUTID_01", "").equals("")) {
            jsonStringBuilder.append(",{\"WorkoutID\":\"").append(sharedPreferences.getString("Workout_WORKOUTID_01", "")).append("\",");
            jsonStringBuilder.append("\"TypeID\":\"").append(sharedPreferences.getString("Workout_TYPEID_01", "")).append("\",");
            jsonStringBuilder.append("\"FitnessActivities\":\"").append(sharedPreferences.getString("Workout_FITNESSACTIVITIES_01", "")).append("\",");
            jsonStringBuilder.append("\"Second\":\"").append(sharedPreferences.getString("Workout_SECOND_01", "")).append("\",");
            jsonStringBuilder.append("\"Name\":\"").append(sharedPreferences.getString("Workout_NAME_01", "")).append("\",");
            jsonStringBuilder.append("\"Description\":\"").append(sharedPreferences.getString("Workout_DESCRIPTION_01", "")).append("\",");
            jsonStringBuilder.append("\"Modification\":\"").append(sharedPreferences.getString("Workout_MODIFICATION_01", "")).append("\",");
            jsonStringBuilder.append("\"About\":\"").append(sharedPreferences.getString("Workout_ABOUT_01", "")).append("\",");
            jsonStringBuilder.append("\"Image\":\"").append(sharedPreferences.getString("Workout_IMAGE_01", "")).append("\",");
            jsonStringBuilder.append("\"TimeStamp\":\"").append(sharedPreferences.getString("Workout_TIMESTAMP_01", "")).append("\"}");
        }

        // Slot 02 follows the same pattern as slots 00 and 01.
        if (!sharedPreferences.getString("Workout_WORKOUTID_02", "").equals("")) {
            jsonStringBuilder.append(",{\"WorkoutID\":\"").append(sharedPreferences.getString("Workout_WORKOUTID_02", "")).append("\",");
            jsonStringBuilder.append("\"TypeID\":\"").append(sharedPreferences.getString("Workout_TYPEID_02", "")).append("\",");
            jsonStringBuilder.append("\"FitnessActivities\":\"").append(sharedPreferences.getString("Workout_FITNESSACTIVITIES_02", "")).append("\",");
            jsonStringBuilder.append("\"Second\":\"").append(sharedPreferences.getString("Workout_SECOND_02", "")).append("\",");
            jsonStringBuilder.append("\"Name\":\"").append(sharedPreferences.getString("Workout_NAME_02", "")).append("\",");
            jsonStringBuilder.append("\"Description\":\"").append(sharedPreferences.getString("Workout_DESCRIPTION_02", "")).append("\",");
            jsonStringBuilder.append("\"Modification\":\"").append(sharedPreferences.getString("Workout_MODIFICATION_02", "")).append("\",");
            jsonStringBuilder.append("\"About\":\"").append(sharedPreferences.getString("Workout_ABOUT_02", "")).append("\",");
            jsonStringBuilder.append("\"Image\":\"").append(sharedPreferences.getString("Workout_IMAGE_02", "")).append("\",");
            jsonStringBuilder.append("\"TimeStamp\":\"").append(sharedPreferences.getString("Workout_TIMESTAMP_02", "")).append("\"}");
        }

        // Slot 03 is the oldest slot appended in update mode.
        if (!sharedPreferences.getString("Workout_WORKOUTID_03", "").equals("")) {
            jsonStringBuilder.append(",{\"WorkoutID\":\"").append(sharedPreferences.getString("Workout_WORKOUTID_03", "")).append("\",");
            jsonStringBuilder.append("\"TypeID\":\"").append(sharedPreferences.getString("Workout_TYPEID_03", "")).append("\",");
            jsonStringBuilder.append("\"FitnessActivities\":\"").append(sharedPreferences.getString("Workout_FITNESSACTIVITIES_03", "")).append("\",");
            jsonStringBuilder.append("\"Second\":\"").append(sharedPreferences.getString("Workout_SECOND_03", "")).append("\",");
            jsonStringBuilder.append("\"Name\":\"").append(sharedPreferences.getString("Workout_NAME_03", "")).append("\",");
            jsonStringBuilder.append("\"Description\":\"").append(sharedPreferences.getString("Workout_DESCRIPTION_03", "")).append("\",");
            jsonStringBuilder.append("\"Modification\":\"").append(sharedPreferences.getString("Workout_MODIFICATION_03", "")).append("\",");
            jsonStringBuilder.append("\"About\":\"").append(sharedPreferences.getString("Workout_ABOUT_03", "")).append("\",");
            jsonStringBuilder.append("\"Image\":\"").append(sharedPreferences.getString("Workout_IMAGE_03", "")).append("\",");
            jsonStringBuilder.append("\"TimeStamp\":\"").append(sharedPreferences.getString("Workout_TIMESTAMP_03", "")).append("\"}");
        }

        //Include the fifth stored workout unless only updating
        if (!updateOnly) {
            // In update mode the shift below replaces slot 04 with slot 03, and the merged array
            // ends at slot 03.
            if (!sharedPreferences.getString("Workout_WORKOUTID_04", "").equals("")) {
                jsonStringBuilder.append(",{\"WorkoutID\":\"").append(sharedPreferences.getString("Workout_WORKOUTID_04", "")).append("\",");
                jsonStringBuilder.append("\"TypeID\":\"").append(sharedPreferences.getString("Workout_TYPEID_04", "")).append("\",");
                jsonStringBuilder.append("\"FitnessActivities\":\"").append(sharedPreferences.getString("Workout_FITNESSACTIVITIES_04", "")).append("\",");
                jsonStringBuilder.append("\"Second\":\"").append(sharedPreferences.getString("Workout_SECOND_04", "")).append("\",");
                jsonStringBuilder.append("\"Name\":\"").append(sharedPreferences.getString("Workout_NAME_04", "")).append("\",");
                jsonStringBuilder.append("\"Description\":\"").append(sharedPreferences.getString("Workout_DESCRIPTION_04", "")).append("\",");
                jsonStringBuilder.append("\"Modification\":\"").append(sharedPreferences.getString("Workout_MODIFICATION_04", "")).append("\",");
                jsonStringBuilder.append("\"About\":\"").append(sharedPreferences.getString("Workout_ABOUT_04", "")).append("\",");
                jsonStringBuilder.append("\"Image\":\"").append(sharedPreferences.getString("Workout_IMAGE_04", "")).append("\",");
                jsonStringBuilder.append("\"TimeStamp\":\"").append(sharedPreferences.getString("Workout_TIMESTAMP_04", "")).append("\"}");
            }
        }

        //Clean JSON string
        if (workoutJson.endsWith("]")) {
            // Only the last ] is cut, so the stored objects land inside the array: [{A}] becomes
            // [{A}. Text that does not end with ], such as a reply with trailing spaces, is left
            // whole, and the merged string then fails to parse.
            workoutJson = workoutJson.substring(0, workoutJson.lastIndexOf("]"));
        }

        //Assemble the correct JSON syntax to complete the capture of the new content
        workoutJson += jsonStringBuilder.toString() + "]";
        // Trace for an empty start: [ plus ,{00},{01} plus ] gives [,{00},{01}], and removing the
        // first comma gives [{00},{01}]. replaceFirst takes a regex, but a comma has no special
        // meaning in one.
        if (workoutJson.startsWith("[,")) {
            workoutJson = workoutJson.replaceFirst(",", "");
        }

        //Process the JSON response in this block
        try {
            //Instantiate Gson class
            Gson gson = new Gson();

            //Convert JSON into workout array
            workouts = gson.fromJson(workoutJson, WorkoutRecord[].class);
        } catch (Exception ex) {
            // The failure is only logged; workouts keeps its earlier value, and the merged text is
            // still returned.
            Log.e(TAG, "Failed to parse JSON due to: " + ex);
        }

        //Capture shared preferences instance variable
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        //Proceed only if workouts are available
        if (workouts != null) {
            //Shift workout content by one for storage
            if (updateOnly || firstWorkout) {
                //Retrieve shared preference object values
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // The shift runs from the oldest slot: 03 to 04, 02 to 03, 01 to 02, 00 to 01,
                // then the new workout into 00. Reads go to sharedPreferences and writes go to the
                // editor, which applies nothing until commit. Every copy therefore takes the
                // pre-shift value, and the order of steps cannot overwrite a slot before it is
                // copied. The old contents of slot 04 are lost.
                editor.putString("Workout_WORKOUTID_04", sharedPreferences.getString("Workout_WORKOUTID_03", ""));
                editor.putString("Workout_TYPEID_04", sharedPreferences.getString("Workout_TYPEID_03", ""));
                editor.putString("Workout_FITNESSACTIVITIES_04", sharedPreferences.getString("Workout_FITNESSACTIVITIES_03", ""));
                editor.putString("Workout_SECOND_04", sharedPreferences.getString("Workout_SECOND_03", ""));
                editor.putString("Workout_NAME_04", sharedPreferences.getString("Workout_NAME_03", ""));
                editor.putString("Workout_DESCRIPTION_04", sharedPreferences.getString("Workout_DESCRIPTION_03", ""));
                editor.putString("Workout_MODIFICATION_04", sharedPreferences.getString("Workout_MODIFICATION_03", ""));
                editor.putString("Workout_ABOUT_04", sharedPreferences.getString("Workout_ABOUT_03", ""));
                editor.putString("Workout_IMAGE_04", sharedPreferences.getString("Workout_IMAGE_03", ""));
                editor.putString("Workout_TIMESTAMP_04", sharedPreferences.getString("Workout_TIMESTAMP_03", ""));

                // Integer stamps travel with their slots; -1 is the default when a slot has none.
                editor.putInt("Workout_STAMP_04", sharedPreferences.getInt("Workout_STAMP_03", -1));
                editor.putString("Workout_WORKOUTID_03", sharedPreferences.getString("Workout_WORKOUTID_02", ""));
                editor.putString("Workout_TYPEID_03", sharedPreferences.getString("Workout_TYPEID_02", ""));
                editor.putString("Workout_FITNESSACTIVITIES_03", sharedPreferences.getString("Workout_FITNESSACTIVITIES_02", ""));
                editor.putString("Workout_SECOND_03", sharedPreferences.getString("Workout_SECOND_02", ""));
                editor.putString("Workout_NAME_03", sharedPreferences.getString("Workout_NAME_02", ""));
                editor.putString("Workout_DESCRIPTION_03", sharedPreferences.getString("Workout_DESCRIPTION_02", ""));
                editor.putString("Workout_MODIFICATION_03", sharedPreferences.getString("Workout_MODIFICATION_02", ""));
                editor.putString("Workout_ABOUT_03", sharedPreferences.getString("Workout_ABOUT_02", ""));
                editor.putString("Workout_IMAGE_03", sharedPreferences.getString("Workout_IMAGE_02", ""));
                editor.putString("Workout_TIMESTAMP_03", sharedPreferences.getString("Workout_TIMESTAMP_02", ""));

                //Give the shifted workout a random stamp of 10 or 11 when it has none and is not the default workout
                editor.putInt("Workout_STAMP_03", (sharedPreferences.getInt("Workout_STAMP_02", -1)==-1 &&
                        !sharedPreferences.getString("Workout_WORKOUTID_02", "").equals("0")
                        ? new Random().nextInt(2)+10
                        : sharedPreferences.getInt("Workout_STAMP_02", -1)));

                // Unlike the step into slot 03, the stamps copied into slots 02 and 01 keep -1 as
                // it is.
                editor.putString("Workout_WORKOUTID_02", sharedPreferences.getString("Workout_WORKOUTID_01", ""));
                editor.putString("Workout_TYPEID_02", sharedPreferences.getString("Workout_TYPEID_01", ""));
                editor.putString("Workout_FITNESSACTIVITIES_02", sharedPreferences.getString("Workout_FITNESSACTIVITIES_01", ""));
                editor.putString("Workout_SECOND_02", sharedPreferences.getString("Workout_SECOND_01", ""));
                editor.putString("Workout_NAME_02", sharedPreferences.getString("Workout_NAME_01", ""));
                editor.putString("Workout_DESCRIPTION_02", sharedPreferences.getString("Workout_DESCRIPTION_01", ""));
                editor.putString("Workout_MODIFICATION_02", sharedPreferences.getString("Workout_MODIFICATION_01", ""));
                editor.putString("Workout_ABOUT_02", sharedPreferences.getString("Workout_ABOUT_01", ""));
                editor.putString("Workout_IMAGE_02", sharedPreferences.getString("Workout_IMAGE_01", ""));
                editor.putString("Workout_TIMESTAMP_02", sharedPreferences.getString("Workout_TIMESTAMP_01", ""));

                editor.putInt("Workout_STAMP_02", sharedPreferences.getInt("Workout_STAMP_01", -1));

                editor.putString("Workout_WORKOUTID_01", sharedPreferences.getString("Workout_WORKOUTID_00", ""));
                editor.putString("Workout_TYPEID_01", sharedPreferences.getString("Workout_TYPEID_00", ""));
                editor.putString("Workout_FITNESSACTIVITIES_01", sharedPreferences.getString("Workout_FITNESSACTIVITIES_00", ""));
                editor.putString("Workout_SECOND_01", sharedPreferences.getString("Workout_SECOND_00", ""));
                editor.putString("Workout_NAME_01", sharedPreferences.getString("Workout_NAME_00", ""));
                editor.putString("Workout_DESCRIPTION_01", sharedPreferences.getString("Workout_DESCRIPTION_00", ""));
                editor.putString("Workout_MODIFICATION_01", sharedPreferences.getString("Workout_MODIFICATION_00", ""));
                editor.putString("Workout_ABOUT_01", sharedPreferences.getString("Workout_ABOUT_00", ""));
                editor.putString("Workout_IMAGE_01", sharedPreferences.getString("Workout_IMAGE_00", ""));
                editor.putString("Workout_TIMESTAMP_01", sharedPreferences.getString("Workout_TIMESTAMP_00", ""));

                editor.putInt("Workout_STAMP_01", sharedPreferences.getInt("Workout_STAMP_00", -1));
                // workouts[0] is the first entry of the fetched or passed-in array. Only six of
                // its fields are stored, while name, description, modification and about are
                // blanked for slot 00. The merged array includes the seeded slot 00 entry, so
                // index 0 exists whenever a parse has succeeded.
                editor.putString("Workout_WORKOUTID_00", workouts[0].getWorkoutId());
                editor.putString("Workout_TYPEID_00", workouts[0].getTypeId());
                editor.putString("Workout_FITNESSACTIVITIES_00", workouts[0].getFitnessActivities());
                editor.putString("Workout_SECOND_00", workouts[0].getSecond());
                editor.putString("Workout_NAME_00", "");
                editor.putString("Workout_DESCRIPTION_00", "");
                editor.putString("Workout_MODIFICATION_00", "");
                editor.putString("Workout_ABOUT_00", "");
                editor.putString("Workout_IMAGE_00", workouts[0].getImage());
                editor.putString("Workout_TIMESTAMP_00", workouts[0].getTimeStamp());

                // A fresh slot keeps -1 until it moves into slot 03, where the rule above gives it
                // 10 or 11 unless its id is 0.
                editor.putInt("Workout_STAMP_00", -1);

                //Engage database to permanently apply changes
                editor.commit();
            }


            //Initiate image download process in an asynchronous way
            if (updateOnly) {
                // Update mode downloads images only in the background task, so this returns
                // without waiting for them.
                new DownloadTask().execute();
            } else {
                // The other paths download one image on the calling thread before starting the
                // task, so they must not run on the main thread, where Android rejects network
                // access.
                if (firstWorkout) {
                    // With one fetched workout, workouts[1] is the entry built from stored slot
                    // 00, such as the seeded placeholder; RatioTracker is reached only in this
                    // case.
                    if (workouts.length > 1) {
                        downloadFile(workouts[1].getImage());
                        new RatioTracker(context).recordProgress(0, 1);
                    }
                } else {
                    // Here workouts came only from the stored slots, so workouts[0] holds slot
                    // 00's image.
                    if (workouts.length > 0)
                        downloadFile(workouts[0].getImage());
                }
                // The task walks the first five images again; downloadFile skips files that
                // already exist, so the image just saved is not fetched twice.
                new DownloadTask().execute();
            }
        }
        // Returns the merged array text, not the raw reply, even when the parse failed.
        return workoutJson;
    }

    ///=========================================================================================
    /// @Method: downloadFile
    /// @Description: This method is responsible for processing the file specified in the URL and
    ///               downloading it to the mobile device.
    public void downloadFile(String fileUrl) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/WorkoutAlerts");
        // Only this app-specific folder is used. getExternalFilesDir returns null when shared
        // storage is unavailable, and the getPath calls below would then throw outside any catch.
        directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/WorkoutAlerts");

        Uri uri = Uri.parse(fileUrl);
        // The saved name is the URL's last path segment, so .../img/WorkoutAlerts.png gives
        // WorkoutAlerts.png; two URLs ending in the same segment share one file.
        String fileName = uri.getLastPathSegment();
        File file = new File(directory.getPath(), fileName);
        // Bytes go first to a _temp_ copy that is renamed once complete, so a broken download
        // never appears under the final name that the exists check tests.
        File finalFile = new File(directory.getPath(), "_temp_" + fileName);

        //Create a newMedia file to make the files invisible in the gallery app
        File newMedia = new File(directory.getPath(), ".nomedia");
        // The folder must exist before .nomedia can be created in it; a failure to create that
        // marker is only printed, and the download goes on.
        directory.mkdirs();
        if (!newMedia.exists()) {
            try {
                newMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A temp file left by an earlier failed run is removed before a new attempt.
        if (finalFile.exists())
            finalFile.delete();
        // An image already saved under its final name is never downloaded again.
        if (!file.exists()) {
            try {
                URL url = new URL(fileUrl);
                // connect throws for an unreachable host before any file is opened, sending
                // control to the catch.
                url.openConnection().connect();

                //Read data from URL, capture and process destination path; both streams are
                //closed on leaving the block, also when the copy fails
                try (InputStream inputStream = new BufferedInputStream(url.openStream());
                     OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(finalFile))) {
                    // read returns up to 1024 bytes, or -1 at the end, and only count bytes are
                    // written, so a short last read adds no stale buffer bytes.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                    }

                    //Flush output stream
                    outputStream.flush();
                }
                //Relocate finished product to the appropriate directory
                finalFile.renameTo(file);

            } catch (Exception ex) {
                // Any exception leaves at most the temp file, which the next call deletes before
                // retrying.
                ex.printStackTrace();
                Log.w(TAG, "Error writing " + finalFile, ex);
            }
        }
    }

    ///=========================================================================================
    /// @Method: DownloadTask
    /// @Description: Downloads the images of up to five workouts in the background.
    public final class DownloadTask extends AsyncTask<Void, Integer, String> {
        /**
         * Runs on a background thread and reads the outer workouts field when it runs, not when
         * execute is called; syncWorkouts starts it only after workouts is non-null.
         */
        @Override
        public final String doInBackground(Void... arg0) {

            // Indexes 0 to 4 are tried in order, each only if it exists, so at most five images
            // are downloaded; with three workouts only 0, 1 and 2 are fetched.
            if (workouts.length > 0) {
                downloadFile(workouts[0].getImage());
            }

            if (workouts.length > 1) {
                downloadFile(workouts[1].getImage());
            }

            if (workouts.length > 2) {
                downloadFile(workouts[2].getImage());
            }

            if (workouts.length > 3) {
                downloadFile(workouts[3].getImage());
            }

            if (workouts.length > 4) {
                downloadFile(workouts[4].getImage());
            }

            // The result is not used, since onPostExecute is not overridden.
            return null;
        }
    }
}
