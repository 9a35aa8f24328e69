/*
 * Handles incoming push data messages and, when a series of preference checks all pass, turns a
 * workout sync response into one system notification. The checks run in order: notifications
 * enabled, today among the chosen weekdays, the current time inside an optional start–end window,
 * and a six-step rotation that skips messages by the chosen frequency. A message that passes
 * triggers WorkoutSync with its "message" value. A response naming a workout is parsed with Gson,
 * its exercise name is resolved from string resources, and that name is prepended to a history
 * kept in shared preferences. The notification shows up to five recent names and opens
 * SplashScreenActivity with the raw response.
 */
package com.syrotec.workoutalerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import app.dialogs.RatioTracker;
import app.dialogs.WorkoutRecord;
import app.dialogs.WorkoutSync;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String responseJson;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored.
        if (remoteMessage.getData().size() > 0) {
            // With readAgain false the XML defaults are applied only if they were never applied
            // before, so the user's saved choices are kept.
            PreferenceManager.setDefaultValues(this,
                    R.xml.preferences, false);
            boolean mOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_notification_OnOff", true);
            //if the notification option is set to ON
            if (mOn) {
                // get the day of the week
                Set<String> days = PreferenceManager.getDefaultSharedPreferences(this).getStringSet("pref_notification_DaysOfWeek", null);
                // A null day set means no weekday restriction was stored, so every day passes;
                // otherwise the set holds day numbers as strings.
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                boolean proceed = true;
                if (days != null) {
                    proceed = false;
                    // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so Sunday becomes
                    // "0" and Saturday "6".
                    String d = String.valueOf(day - 1); //setting it to 0 offset index
                    if (days.contains(d)) {
                        proceed = true;
                    }
                }
                if (proceed) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    // With the time limit off any time of day passes; otherwise the current time
                    // must fall inside the configured window.
                    boolean timeLimitOn = prefs.getBoolean("pref_notification_TimePicker_OnOff", false);
                    proceed = false;
                    if (!timeLimitOn) {
                        proceed = true;
                    } else {
                        Date startDate = null;
                        Date endDate = null;
                        Date currentDate = null;
                        Calendar cal = Calendar.getInstance();
                        // Only hour, minute and second are kept, so the current, start and end
                        // times all parse onto the same base day and compare as plain
                        // milliseconds.
                        String currentTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

                        try {
                            currentDate = new SimpleDateFormat("HH:mm:ss").parse(currentTime);
                            // Start defaults to 8:30:00 and end to 19:30:59; the :59 seconds make
                            // the whole end minute count, so 19:30:45 still passes.
                            startDate = new SimpleDateFormat("HH:mm:ss")
                                    .parse(prefs.getInt("pref_notification_TimePicker.hour_Start", 8)
                                            + ":" + prefs.getInt("pref_notification_TimePicker.minute_Start", 30) + ":00");
                            endDate = new SimpleDateFormat("HH:mm:ss")
                                    .parse(prefs.getInt("pref_notification_TimePicker.hour_End", 19)
                                            + ":" + prefs.getInt("pref_notification_TimePicker.minute_End", 30) + ":59");
                        } catch (Exception e) {
                            Log.w("WorkoutAlerts", "Error parsing dates", e);
                            e.printStackTrace();
                        }

                        //for the case of 08:30 AM to 11:59 PM
                        if (startDate.getTime() <= endDate.getTime()) {
                            // Same-day window, for example 08:30 to 19:30: 12:00 passes and 20:00
                            // fails.
                            if (startDate.getTime() <= currentDate.getTime()
                                    && currentDate.getTime() <= endDate.getTime()) {
                                proceed = true;
                            }
                        }
                        //for the case of 07:30 PM to 9:30 AM
                        if (startDate.getTime() >= endDate.getTime()
                                && (currentDate.getTime() >= startDate.getTime()
                                || currentDate.getTime() <= endDate.getTime())) {
                            // Window across midnight, for example 19:30 to 09:30: 22:00 passes as
                            // after the start, 07:00 passes as before the end, and 12:00 fails
                            // both.
                            proceed = true;
                        }
                    }
                    if (proceed) {
                        prefs = PreferenceManager.getDefaultSharedPreferences(this);

                        // read the frequency selected by the user
                        int frequency = Integer.parseInt(prefs.getString("pref_notification_Frequency", "2"));

                        // read the previous position
                        int position = prefs.getInt("FrequencyPosition", 2);

                        // set the value for next position
                        SharedPreferences.Editor editor = prefs.edit();
                        // The stored position cycles 1 to 6 and advances on every message that
                        // reaches this point, whether or not a notification follows. The first
                        // message uses the default position 2.
                        if (position == 6) {
                            editor.putInt("FrequencyPosition", 1);
                        } else {
                            editor.putInt("FrequencyPosition", position + 1);
                        }
                        // commit writes synchronously, so the next message reads the advanced
                        // position.
                        editor.commit();

                        // The check uses the position read before advancing. Frequency 1 fires on
                        // positions 2 and 5 (two of every six), 2 fires on 2, 4 and 6 (three of
                        // six), and 3 fires on all; any other value never fires.
                        proceed = false;
                        // get the position to check with the Preference
                        switch (frequency) {
                            case 1:
                                if (position == 2 || position == 5) {
                                    proceed = true;
                                }
                                break;
                            case 2:
                                if (position == 2 || position == 4 || position == 6) {
                                    proceed = true;
                                }
                                break;
                            case 3:
                                proceed = true;
                                break;
                        }

                        if (proceed) {
                            // invoke the sync and display workoutRecord
                            WorkoutSync synch = new WorkoutSync(MyFirebaseMessagingService.this);
                            // The message's "message" data value, or null when that key is absent,
                            // is handed to the sync, and the returned text decides whether to
                            // notify.
                            responseJson = synch.syncWorkouts(true, remoteMessage.getData()
                                    .getOrDefault("message", null));

                            // A notification is built only when the response mentions WorkoutID
                            // and contains neither connectionIssue nor Gym closed.
                            if (responseJson.contains("WorkoutID") && !responseJson.contains("connectionIssue") && !responseJson.contains("Gym closed")) {
                                Gson gson = new Gson();
                                WorkoutRecord[] wPlan;
                                try {
                                    // If the JSON cannot be parsed, a single record with id "0"
                                    // and the app name is used instead, so the rest of the flow
                                    // still runs.
                                    wPlan = gson.fromJson(responseJson, WorkoutRecord[].class);
                                } catch (Exception e) {
                                    wPlan = new WorkoutRecord[1];
                                    wPlan[0] = new WorkoutRecord();
                                    wPlan[0].setWorkoutId("0");
                                    wPlan[0].setName(getString(R.string.app_name));
                                }
                                // Left-pads the id to three characters: "5" gives "0005" minus one
                                // leading character, "005", and "12" gives "012". An id of "-1"
                                // gives "0-1", which is then mapped to "n001".
                                String wid = "000" + wPlan[0].getWorkoutId();
                                wid = wid.substring(wPlan[0].getWorkoutId().length());
                                if (wid.equals("0-1")) {
                                    wid = "n001";
                                }
                                // The displayed name comes from the string resource
                                // db_Exercise_<wid>_Name and replaces any name read from the JSON.
                                wPlan[0].setName(getString(getResources().getIdentifier("db_Exercise_" + wid + "_Name",
                                        "string", this.getPackageName())));

                                // Trim the stored notification history
                                final String TRIM_LIMITER = ",\n";
                                String intro = "";
                                // The first record's name becomes the body text and is prepended
                                // to the notificationStack history, newest first, joined by a
                                // comma and newline.
                                if (wPlan[0] != null && wPlan[0].getName() != null) {
                                    String notif = wPlan[0].getName();
                                    intro = notif;
                                    prefs = PreferenceManager.getDefaultSharedPreferences(this);
                                    String notifHistory = prefs.getString("notificationStack", "");
                                    if (!notifHistory.equals("")) {
                                        notifHistory = notif + TRIM_LIMITER + notifHistory;
                                    } else {
                                        notifHistory = notif;
                                    }
                                    SharedPreferences.Editor editor1 = prefs.edit();
                                    editor1.putString("notificationStack", notifHistory);
                                    // The full history is saved before trimming, so only the
                                    // displayed text is limited below.
                                    editor1.commit();
                                    // Cutting at the fifth comma keeps the five newest entries:
                                    // entries A to F give "A,\nB,\nC,\nD,\nE", and with five or
                                    // fewer entries nothing is cut.
                                    int pos1 = notifHistory.indexOf(',');
                                    if (pos1 != -1) {
                                        int pos2 = notifHistory.indexOf(',', pos1 + 1);
                                        if (pos2 != -1) {
                                            int pos3 = notifHistory.indexOf(',', pos2 + 1);
                                            if (pos3 != -1) {
                                                int pos4 = notifHistory.indexOf(',', pos3 + 1);
                                                if (pos4 != -1) {
                                                    int pos5 = notifHistory.indexOf(',', pos4 + 1);
                                                    if (pos5 != -1) {
                                                        notifHistory = notifHistory.substring(0, pos5);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    intro = notifHistory;
                                }
                                //display the notification
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null);
                                builder.mNotification.icon = R.drawable.ic_stat_notify;
                                builder.setContentTitle(getString(R.string.app_name));
                                builder.setLights(Color.GREEN, 500, 500);
                                builder.setContentText(intro);
                                // FLAG_ONLY_ALERT_ONCE lets a repost over a notification that is
                                // still shown update it without sounding or vibrating again.
                                builder.mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                                builder.setAutoCancel(true);

                                // on vibrate if requested by user. default is true
                                boolean mNotificationVibrate = PreferenceManager.
                                        getDefaultSharedPreferences(this).getBoolean("pref_notification_Vibrate", true);
                                // The pattern {0} has no vibrate phase, so the notification stays
                                // still when vibration is off.
                                long[] pattern = {0};
                                if (mNotificationVibrate) {
                                    // Alternating off and on durations in milliseconds: vibrate
                                    // 100, pause 500, vibrate 300, pause 500, vibrate 750.
                                    pattern = new long[]{0, 100, 500, 300, 500, 750, 0};
                                }
                                builder.mNotification.vibrate = pattern;

                                String CHANNEL_ONE_ID = "my_channel_01";
                                NotificationManager notificationManager =
                                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                                Intent intent = new Intent(this, SplashScreenActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The raw response travels to SplashScreenActivity, and
                                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                                // instance of it in the task.
                                intent.putExtra("response", responseJson);
                                final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
                                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with
                                // request code 0, so a tap always carries the latest response;
                                // from API 23 FLAG_MUTABLE is added.
                                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PENDING_INTENT_FLAGS : PendingIntent.FLAG_CANCEL_CURRENT);
                                builder.mContentIntent = pendingIntent;

                                // check if >=8.0 and set up the notification channel
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    CharSequence name = getString(R.string.app_name);
                                    String Description = getString(R.string.app_name);
                                    int importance = NotificationManager.IMPORTANCE_HIGH;
                                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, name, importance);
                                    mChannel.setDescription(Description);
                                    mChannel.enableLights(true);
                                    mChannel.setLightColor(Color.GREEN);
                                    mChannel.enableVibration(true);
                                    // On Android 8.0 and later the channel's pattern, not the
                                    // builder's, governs vibration, so the user's vibrate choice
                                    // is passed here too.
                                    mChannel.setVibrationPattern(pattern);
                                    if (notificationManager != null) {
                                        notificationManager.createNotificationChannel(mChannel);
                                    }
                                    // The channel id is set only on Android 8.0 and later; on
                                    // older versions it stays null.
                                    builder.mChannelId = CHANNEL_ONE_ID;
                                }
                                if (notificationManager != null) {
                                    // The fixed id 1 makes each new notification replace the
                                    // previous one instead of stacking.
                                    notificationManager.notify(1, builder.build());
                                }
                                //record progress
                                RatioTracker r = new RatioTracker(this);
                                r.recordProgress(0, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The refreshed registration token is only logged here; this method neither stores nor
        // sends it.
        Log.d("NEW_TOKEN", token);
    }
}
