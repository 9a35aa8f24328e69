/*
 * Runs the app's main screen. onCreate parses the sync result passed in the launching intent's
 * "response" extra and shows the first workout's name and downloaded image. onResume records the
 * Google Fit choice and refreshes the statistics line. The options menu opens settings or one of
 * four dialogs built here: the coffee tip jar, two app promotions, the weight calculator and the
 * BMI history. The calculator and the history share static state: bmiTimeMillis, weightLbs,
 * weightKg and bmiDialogShown carry a record chosen in the history into the next calculator, whose
 * save then updates that bmi row instead of inserting a new one.
 */
package com.syrotec.workoutalerts;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import billing.BillingService;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.dialogs.BmiDatabaseHelper;
import app.dialogs.ClearCoffeeChoiceListener;
import app.dialogs.CoffeeSeekBarListener;
import app.dialogs.DismissDialogListener;
import app.dialogs.Holder;
import app.dialogs.PurchaseClickListener;
import app.dialogs.RatioTracker;
import app.dialogs.SevenMinuteChoiceListener;
import app.dialogs.ThirtyDayChoiceListener;
import app.dialogs.WorkoutRecord;
import model.BmiRecord;

/**
 * Main screen: the latest synced workout and the statistics line, with a menu to the settings,
 * the weight calculator, the BMI history, the coffee tip jar and the two promoted apps.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tag for the log line written by navigate.
     */
    public static final String logTag = "workoutalerts";

    // Coffee product chosen on the slider; null when nothing is chosen.
    public static String pendingProductId;
    /**
     * Display prices of the six coffee products. They are refilled from BillingService.price on
     * every onCreate, and being static they stay readable outside this instance.
     */
    public static String coffee00Price;
    public static String coffee01Price;
    public static String coffee02Price;
    public static String coffee03Price;
    public static String coffee04Price;
    public static String coffee05Price;

    // The BMI record loaded from the history; bmiDialogShown tells the next weight calculator to
    // show it, and a set bmiTimeMillis makes its save an update of that record.
    public static Long bmiTimeMillis;
    /**
     * Weight of the loaded record in each unit. showWeightCalculator prefills the weight field
     * from whichever one matches the current unit setting.
     */
    public static Integer weightLbs;
    public static Integer weightKg;
    /**
     * The calculator that consumes this flag resets it to false, so only one opening shows the
     * loaded record.
     */
    public static boolean bmiDialogShown;

    // Height input of the open weight calculator, null while none is open.
    public EditText heightInput;

    /**
     * Ties the BMI history dialog to this activity for the adapter's row clicks.
     */
    public static final class BmiManagerCallback implements BmiManagerAdapter.BmiAdapterCallback {
        public final AlertDialog dialog;
        public final MainActivity activity;

        /**
         * Built once per history dialog in showBmiHistory and handed to that dialog's adapter.
         */
        public BmiManagerCallback(AlertDialog dialog, MainActivity activity) {
            this.dialog = dialog;
            this.activity = activity;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Prices are read before the intent is examined, so they are set even when the sync result
        // is missing.
        coffee00Price = BillingService.price("buy_developer_a_coffee_00");
        coffee01Price = BillingService.price("buy_developer_a_coffee_01");
        coffee02Price = BillingService.price("buy_developer_a_coffee_02");
        coffee03Price = BillingService.price("buy_developer_a_coffee_03");
        coffee04Price = BillingService.price("buy_developer_a_coffee_04");
        coffee05Price = BillingService.price("buy_developer_a_coffee_05");

        // Show the newest workout of the sync result, the same way the notification names it.
        TextView nameView = (TextView) findViewById(R.id.textView_Main_WorkoutName);
        // Holds the sync result as text; getStringExtra gives null when the activity was started
        // without it.
        String response = getIntent().getStringExtra("response");
        // Only text that names a WorkoutID and carries no connectionIssue marker is parsed.
        // Anything else, including a null extra, falls through to the connection-issue message.
        if (response != null && response.contains("WorkoutID") && !response.contains("connectionIssue")) {
            // Gson reads the text as a JSON array of WorkoutRecord, and only the first element is
            // used.
            WorkoutRecord workout = new Gson().fromJson(response, WorkoutRecord[].class)[0];
            // Pads the id to three characters. Prefixing "000" and then dropping as many leading
            // characters as the id is long keeps the last three: "7" becomes "007", "42" becomes
            // "042" and "1234" becomes "234".
            String wid = "000" + workout.getWorkoutId();
            wid = wid.substring(workout.getWorkoutId().length());
            // An id of "-1" comes out as "0-1" and is mapped to the key n001.
            if (wid.equals("0-1")) {
                wid = "n001";
            }
            // The name is looked up by resource name, for example db_Exercise_007_Name. A key with
            // no matching string resource makes getIdentifier return 0, and getString then throws
            // Resources.NotFoundException.
            nameView.setText(getString(getResources().getIdentifier("db_Exercise_" + wid + "_Name",
                    "string", getPackageName())));

            // The image was downloaded by the sync under the last path segment of its URL.
            File image = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/WorkoutAlerts"),
                    Uri.parse(workout.getImage()).getLastPathSegment());
            // When the file is absent, the layout's own image stays.
            if (image.exists()) {
                ((ImageView) findViewById(R.id.imageView_Main_Workout))
                        .setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
            }
        } else {
            nameView.setText(R.string.main_connectionIssue);
        }
    }

    /**
     * Runs on every return to this screen, including from settings, so the Google Fit choice and
     * the statistics are refreshed each time.
     */
    @Override
    public final void onResume() {

        super.onResume();

        // Settings closes itself when Google Fit connect is checked; the choice is kept here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Connect is checked first, so if both flags are set the choice is stored as accepted.
        // With neither flag set, userAcceptedGoogleFit is left unchanged.
        if (prefs.getBoolean("pref_google_fit_connect", false)) {
            prefs.edit().putBoolean("userAcceptedGoogleFit", true).commit();
        } else if (prefs.getBoolean("pref_google_fit_disconnect", false)) {
            prefs.edit().putBoolean("userAcceptedGoogleFit", false).commit();
        }

        ((TextView) findViewById(R.id.textView_Main_Statistics))
                .setText(getString(R.string.main_statistics, new RatioTracker(this).getSummary()));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true at the end; any other id is passed to the superclass.
        int id = item.getItemId();
        if (id == R.id.menu_Main_Settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu_Main_Weight) {
            // MAIN names the caller only for the log line in navigate.
            navigate("MAIN", "WEIGHT");
        } else if (id == R.id.menu_Main_BmiHistory) {
            navigate("MAIN", "MANAGER");
        } else if (id == R.id.menu_Main_Coffee) {
            showCoffeeDialog();
        } else if (id == R.id.menu_Main_7MinuteHomeWorkouts) {
            // Each promotion passes its title, the store id string, the preference key for the
            // user's choice and the listener that handles decline.
            showPromotion(R.string.main_promo_7MinuteHomeWorkouts_Title, R.string.app_id_homeWorkouts,
                    "get7MinuteHomeWorkouts_userSelection", new SevenMinuteChoiceListener(this));
        } else if (id == R.id.menu_Main_30DayFitChallenges) {
            showPromotion(R.string.main_promo_30DayFitChallenges_Title, R.string.app_id_fitChallenges,
                    "get30DayFitChallenges_userSelection", new ThirtyDayChoiceListener(this));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens the screen named by to: "WEIGHT" the weight calculator, "MANAGER" the BMI history.
     */
    public final void navigate(String from, String to) {

        // from is used only in this log line.
        Log.i(logTag, "navigate from " + from + " to " + to);
        // Any other destination only logs.
        if (to.equals("WEIGHT")) {
            showWeightCalculator();
        } else if (to.equals("MANAGER")) {
            showBmiHistory();
        }
    }

    /**
     * Keeps the height of the open weight calculator for its next opening.
     */
    public static void saveHeight(MainActivity activity) {

        // heightInput is null when no calculator is open, because its dismiss listener clears it,
        // and then nothing is written. An empty field stores 0, which showWeightCalculator treats
        // as no saved height.
        if (activity.heightInput != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putInt("bmi_height", readNumber(activity.heightInput)).commit();
        }
    }

    /**
     * Asks the billing service for the product; a null product (nothing chosen) does nothing.
     */
    public final void launchPurchaseFlow(String productId) {

        if (productId == null) {
            return;
        }
        // A true result from BillingService.purchase shows the thanks toast; false shows the
        // unpaid one.
        if (new BillingService(this).purchase(productId)) {
            Toast.makeText(this, R.string.main_coffee_Thanks, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.main_coffee_Unpaid, Toast.LENGTH_LONG).show();
        }
    }

    public final void showCoffeeDialog() {

        // Inflated without a parent because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.main_coffee, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView buyButton = (TextView) view.findViewById(R.id.textView_MainCoffee_Buy);
        TextView summaryView = (TextView) view.findViewById(R.id.textView_MainCoffee_Summary);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar_MainCoffee);
        // The listener gets the buy button and the summary view to update as the slider moves.
        CoffeeSeekBarListener seekBarListener = new CoffeeSeekBarListener(this, buyButton, summaryView);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The listener fires only on changes, so the starting position is applied here.
        seekBarListener.onProgressChanged(seekBar, seekBar.getProgress(), false);
        // Buy, cancel and close each get the dialog so they can act on it; the purchase listener
        // also gets this activity.
        buyButton.setOnClickListener(new PurchaseClickListener(this, dialog));
        view.findViewById(R.id.textView_MainCoffee_Cancel).setOnClickListener(new ClearCoffeeChoiceListener(dialog));
        view.findViewById(R.id.textView_MainCoffee_Close).setOnClickListener(new DismissDialogListener(dialog));
        dialog.show();
    }

    /**
     * Offers one of the promoted apps: accept opens its store page and stores 1, decline lets the
     * app's choice listener store 2.
     */
    public final void showPromotion(int titleId, final int appId, final String selectionKey,
                                    DialogInterface.OnClickListener declineListener) {

        // selectionKey and appId are final so the anonymous accept listener can still read them
        // after this method returns.
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(R.string.main_promo_Message)
                .setPositiveButton(R.string.main_promo_Accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice 1 is committed before the store is opened, so it is stored
                        // even if starting the store activity throws.
                        dialog.dismiss();
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                .putInt(selectionKey, 1).commit();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(appId))));
                    }
                })
                .setNegativeButton(R.string.main_promo_Decline, declineListener)
                .show();
    }

    public final void showWeightCalculator() {

        // The unit is read once, so the hints, the BMI formula and the save of this dialog all use
        // the same unit even if the setting changes while it is open.
        final boolean useImperial = useImperial();
        View view = getLayoutInflater().inflate(R.layout.main_weight, null);
        final EditText heightView = (EditText) view.findViewById(R.id.editText_MainWeight_Height);
        final EditText weightView = (EditText) view.findViewById(R.id.editText_MainWeight_Weight);
        final TextView bmiView = (TextView) view.findViewById(R.id.textView_MainWeight_Bmi);
        final BMISeekBar bmiBar = (BMISeekBar) view.findViewById(R.id.seekBar_MainWeight_Bmi);
        heightView.setHint(useImperial ? R.string.main_weight_Height_Imperial : R.string.main_weight_Height_Metric);
        weightView.setHint(useImperial ? R.string.main_weight_Weight_Imperial : R.string.main_weight_Weight_Metric);

        // The bar runs from BMI 10 to 40; each zone's weight is its share of that range in percent.
        ArrayList<Holder> zones = new ArrayList<Holder>();
        // 18.5 - 10 = 8.5 of the 30-point range gives 28.33. The other zones give 21.67, 16.67 and
        // 33.33, which sum to 100. Each label is the zone's upper BMI bound.
        zones.add(zone(8.5 / 30 * 100, R.color.bmi_Underweight, "18.5"));
        zones.add(zone(6.5 / 30 * 100, R.color.bmi_Normal, "25"));
        zones.add(zone(5.0 / 30 * 100, R.color.bmi_Overweight, "30"));
        zones.add(zone(10.0 / 30 * 100, R.color.bmi_Obese, "40"));
        bmiBar.zones = zones;
        // Progress counts tenths of a BMI point above 10, so 300 steps cover BMI 10 to 40.
        bmiBar.setMax(300);
        // Disabled so the user cannot drag it; it only displays the computed BMI.
        bmiBar.setEnabled(false);

        TextWatcher bmiUpdater = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty height reads as 0. It clears the BMI text, leaves the bar as it was and
                // avoids dividing by zero.
                int height = readNumber(heightView);
                if (height == 0) {
                    bmiView.setText("");
                    return;
                }
                // An empty weight reads as 0 and gives a BMI of 0.
                double weight = readNumber(weightView);
                // Imperial uses pounds and inches with factor 703; metric uses kilograms and
                // centimetres with 10000. For example, 70 kg at 175 cm gives 700000 / 30625 =
                // 22.86.
                double bmi = useImperial ? 703 * weight / (height * height) : 10000 * weight / (height * height);
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // 22.86 shows as 22.9.
                bmiView.setText(getString(R.string.main_weight_Bmi, String.format(Locale.US, "%.1f", bmi)));
                // A BMI of 22.86 becomes round(128.6) = 129. Values below 10 or above 40 fall
                // outside 0 to 300, and SeekBar clamps them to its ends.
                bmiBar.setProgress((int) Math.round((bmi - 10) * 10));
            }
        };
        // Both fields share the watcher, so editing either one recomputes the BMI from both.
        heightView.addTextChangedListener(bmiUpdater);
        weightView.addTextChangedListener(bmiUpdater);

        // Setting the text fires the watcher, so a restored height and a prefilled weight show
        // their BMI as soon as the dialog opens.
        int height = PreferenceManager.getDefaultSharedPreferences(this).getInt("bmi_height", 0);
        if (height > 0) {
            heightView.setText(String.valueOf(height));
        }
        // A record loaded from the history is shown and later updated; otherwise save inserts.
        if (bmiDialogShown) {
            weightView.setText(String.valueOf(useImperial ? weightLbs : weightKg));
            bmiDialogShown = false;
        } else {
            bmiTimeMillis = null;
        }

        // Registered so that saveHeight can read this field.
        heightInput = heightView;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_weight_Title)
                .setView(view)
                .setPositiveButton(R.string.main_weight_Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A weight of 0 or an empty field writes no row, but the height is still
                        // saved.
                        if (readNumber(weightView) > 0) {
                            saveWeight(readNumber(weightView), useImperial);
                        }
                        saveHeight(MainActivity.this);
                    }
                })
                .setNegativeButton(R.string.main_Close, new DismissClickListener())
                .create();
        // Clears heightInput only while it still points at this dialog's field, so dismissing an
        // older calculator leaves a newer one's field registered.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (heightInput == heightView) {
                    heightInput = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * Stores the weight in both units: a new bmi row, or an update of the loaded record.
     */
    public final void saveWeight(int weight, boolean useImperial) {

        ContentValues values = new ContentValues();
        // Converts with 0.45359237 kg per pound and rounds: 150 lb stores 68 kg, and 70 kg stores
        // 154 lb.
        values.put("bmi_pounds", useImperial ? weight : (int) Math.round(weight / 0.45359237));
        values.put("bmi_kilograms", useImperial ? (int) Math.round(weight * 0.45359237) : weight);
        SQLiteDatabase db = new BmiDatabaseHelper(this).getWritableDatabase();
        // New rows take the current time as bmi_datetime, which the update branch then uses as the
        // row key.
        if (bmiTimeMillis == null) {
            values.put("bmi_datetime", System.currentTimeMillis());
            db.insert("bmi", null, values);
        } else {
            db.update("bmi", values, "bmi_datetime = ?", new String[]{String.valueOf(bmiTimeMillis)});
            // Cleared after the update so the next save without a loaded record inserts a new row.
            bmiTimeMillis = null;
        }
        db.close();
    }

    public final void showBmiHistory() {

        SQLiteDatabase db = new BmiDatabaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT bmi_datetime, bmi_pounds, bmi_kilograms FROM bmi ORDER BY bmi_datetime DESC", null);
        // Sized to the row count and filled by cursor position, so index 0 holds the newest row.
        // An empty table gives an empty array.
        BmiRecord[] records = new BmiRecord[cursor.getCount()];
        while (cursor.moveToNext()) {
            BmiRecord record = new BmiRecord();
            // Column indexes follow the SELECT list: time, pounds, kilograms.
            record.timeMillis = cursor.getLong(0);
            record.lbs = cursor.getInt(1);
            record.kg = cursor.getInt(2);
            records[cursor.getPosition()] = record;
        }
        // The cursor and database are closed before the dialog is built; the adapter works on the
        // copied records.
        cursor.close();
        db.close();

        View view = getLayoutInflater().inflate(R.layout.main_bmi_history, null);
        // The adapter gets the records, the current unit and a callback that holds this dialog and
        // activity.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_bmiHistory_Title)
                .setView(view)
                .setNegativeButton(R.string.main_Close, new DismissClickListener())
                .create();
        ((RecyclerView) view.findViewById(R.id.recyclerView_MainBmiHistory))
                .setAdapter(new BmiManagerAdapter(records, useImperial(), new BmiManagerCallback(dialog, this)));
        dialog.show();
    }

    public final boolean useImperial() {
        // Defaults to true, so imperial units apply until the preference is set.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useImperial", true);
    }

    private static Holder zone(double weight, int colour, String label) {
        Holder holder = new Holder();
        holder.weight = weight;
        holder.colorResId = colour;
        holder.label = label;
        return holder;
    }

    private static int readNumber(EditText input) {
        String text = input.getText().toString().trim();
        // Empty or whitespace-only text gives 0. Other text goes to Integer.parseInt, which throws
        // NumberFormatException on anything that is not an integer.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
