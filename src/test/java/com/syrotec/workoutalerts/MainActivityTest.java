/*
 * Drives MainActivity under Robolectric through its "response" intent extra, which holds either
 * workout JSON or the marker "connectionIssue: 4", and through its options menu. Menu tests open
 * the activity with the marker, click an item and work the AlertDialog it shows, then check
 * toasts, shared preferences, started intents, BillingService counts and rows in
 * BmiDatabaseHelper's bmi table. History tests insert bmi rows directly, and the weight-difference
 * colours are checked on a BmiManagerAdapter fed plain BmiRecord objects.
 */
package com.syrotec.workoutalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.BmiDatabaseHelper;
import billing.BillingService;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import model.BmiRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static ActivityController<MainActivity> start(String response) {
    // setup takes the activity through create, start and resume, so views and menu are ready;
    // callers also pass a null response.
    return Robolectric.buildActivity(MainActivity.class,
        new Intent().putExtra("response", response)).setup();
  }

  /**
   * Starts with the connection marker and clicks the given menu item; the dialog it shows is then
   * fetched with dialog().
   */
  private static MainActivity open(int menuId) {
    MainActivity activity = start("connectionIssue: 4").get();
    shadowOf(activity).clickMenuItem(menuId);
    return activity;
  }

  private static AlertDialog dialog() {
    // Returns the AlertDialog created most recently, so call it after the click that shows the one
    // wanted.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /**
   * Kilograms use integer division, e.g. 183 lbs gives 1830 / 22 = 83; the timestamp sets the
   * history order.
   */
  private static void addRow(MainActivity activity, long time, int lbs) {
    ContentValues row = new ContentValues();
    row.put("bmi_datetime", time);
    row.put("bmi_pounds", lbs);
    row.put("bmi_kilograms", lbs * 10 / 22);
    new BmiDatabaseHelper(activity).getWritableDatabase().insert("bmi", null, row);
  }

  @Test
  public void mainScreenShowsSyncedWorkoutOrConnectionMessage() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // commit writes at once, so the activity reads 3 and 1234 when it starts, and the summary
    // groups 1234 as 1,234.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putInt("ratioCompleted", 3).putInt("ratioTotal", 1234).commit();
    File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/WorkoutAlerts");
    dir.mkdirs();
    // The 2x2 PNG is named after the last segment of the image URL below, so the image view can be
    // filled from the downloads folder.
    ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "pushups.png"));

    MainActivity activity = start("[{\"WorkoutID\":\"-1\",\"Image\":"
        + "\"https://www.workout-feed.example/appware/img/pushups.png\"}]").get();
    // WorkoutID -1 shows the db_Exercise_n001 name.
    assertEquals(activity.getString(R.string.db_Exercise_n001_Name),
        ((TextView) activity.findViewById(R.id.textView_Main_WorkoutName)).getText().toString());
    assertNotNull(((ImageView) activity.findViewById(R.id.imageView_Main_Workout)).getDrawable());
    assertTrue(((TextView) activity.findViewById(R.id.textView_Main_Statistics)).getText()
        .toString().endsWith("3 / 1,234"));
    shadowOf(activity).clickMenuItem(R.id.menu_Main_Settings);
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // The connection marker shows the connection message where the workout name would be.
    activity = start("connectionIssue: 4").get();
    assertEquals(activity.getString(R.string.main_connectionIssue),
        ((TextView) activity.findViewById(R.id.textView_Main_WorkoutName)).getText().toString());
  }

  @Test
  public void googleFitChoiceIsKeptOnResume() {
    // Prefs are read on resume: connect true sets userAcceptedGoogleFit, then disconnect true with
    // connect false clears it.
    ActivityController<MainActivity> controller = start(null);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
    prefs.edit().putBoolean("pref_google_fit_connect", true).commit();
    controller.pause().resume();
    assertTrue(prefs.getBoolean("userAcceptedGoogleFit", false));
    prefs.edit().putBoolean("pref_google_fit_connect", false)
        .putBoolean("pref_google_fit_disconnect", true).commit();
    controller.pause().resume();
    assertFalse(prefs.getBoolean("userAcceptedGoogleFit", true));
  }

  @Test
  public void coffeeBuyIsAnsweredUnpaidAndGrantsNothing() {
    MainActivity activity = open(R.id.menu_Main_Coffee);
    // Position 2 picks product 03, as the slider mapping in the next test confirms.
    AlertDialog dialog = dialog();
    ((SeekBar) dialog.findViewById(R.id.seekBar_MainCoffee)).setProgress(2);
    dialog.findViewById(R.id.textView_MainCoffee_Buy).performClick();
    assertFalse(dialog.isShowing());
    // Billing is never marked paid here, so Buy closes the dialog, shows the unpaid toast and
    // records no purchase.
    assertEquals(activity.getString(R.string.main_coffee_Unpaid), ShadowToast.getTextOfLatestToast());
    assertEquals(0, new BillingService(activity).purchased("buy_developer_a_coffee_03"));
  }

  @Test
  public void coffeeSliderPicksProductAndPriceAndCancelClearsIt() {
    open(R.id.menu_Main_Coffee);
    AlertDialog dialog = dialog();
    SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar_MainCoffee);
    TextView summary = (TextView) dialog.findViewById(R.id.textView_MainCoffee_Summary);
    // Slider position i selects products[i], so 0 is 01 and 5 is 00; at each step the pending id
    // and the price at the end of the summary are checked.
    String[] products = {"01", "02", "03", "04", "05", "00"};
    for (int position = 5; position >= 0; position--) {
      seekBar.setProgress(position);
      String product = "buy_developer_a_coffee_" + products[position];
      assertEquals(product, MainActivity.pendingProductId);
      assertTrue(summary.getText().toString().endsWith(" " + BillingService.price(product)));
    }
    // Cancel clears the static pendingProductId as well as closing the dialog.
    dialog.findViewById(R.id.textView_MainCoffee_Cancel).performClick();
    assertNull(MainActivity.pendingProductId);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void purchaseGrantsOnlyAPaidProduct() {
    MainActivity activity = open(R.id.menu_Main_Coffee);
    // A null product shows no toast; after setPaid(true) a purchase of 00 thanks the user and
    // counts once.
    activity.launchPurchaseFlow(null);
    assertNull(ShadowToast.getLatestToast());
    new BillingService(activity).setPaid(true);
    activity.launchPurchaseFlow("buy_developer_a_coffee_00");
    assertEquals(activity.getString(R.string.main_coffee_Thanks), ShadowToast.getTextOfLatestToast());
    assertEquals(1, new BillingService(activity).purchased("buy_developer_a_coffee_00"));
  }

  @Test
  public void promotionsOpenStoreOrRecordDecline() {
    MainActivity activity = open(R.id.menu_Main_7MinuteHomeWorkouts);
    // AlertDialog buttons post their handling to the main looper, hence the idle before checking.
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertTrue(store.getDataString().startsWith("market://details?id=com.acmeapps."));
    shadowOf(activity).clickMenuItem(R.id.menu_Main_30DayFitChallenges);
    dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    // Accepting the 7-minute promotion stores 1 and declining the 30-day one stores 2.
    assertEquals(1, prefs.getInt("get7MinuteHomeWorkouts_userSelection", 0));
    assertEquals(2, prefs.getInt("get30DayFitChallenges_userSelection", 0));
  }

  @Test
  public void weightCalculatorShowsBmiAndSavesRowAndHeight() {
    MainActivity activity = open(R.id.menu_Main_Weight);
    AlertDialog dialog = dialog();
    ((EditText) dialog.findViewById(R.id.editText_MainWeight_Height)).setText("70");
    ((EditText) dialog.findViewById(R.id.editText_MainWeight_Weight)).setText("180");
    // 70 in and 180 lbs give 703 * 180 / 70² = 126540 / 4900 = 25.82, shown as 25.8.
    assertEquals(activity.getString(R.string.main_weight_Bmi, "25.8"),
        ((TextView) dialog.findViewById(R.id.textView_MainWeight_Bmi)).getText().toString());
    BMISeekBar bar = (BMISeekBar) dialog.findViewById(R.id.seekBar_MainWeight_Bmi);
    assertEquals(158, bar.getProgress());
    assertEquals(R.color.bmi_Obese, bar.zones.get(3).colorResId);
    // Saving is checked after an idle because the button handler is posted.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Cursor row = new BmiDatabaseHelper(activity).getReadableDatabase()
        .rawQuery("SELECT bmi_pounds, bmi_kilograms FROM bmi", null);
    assertEquals(1, row.getCount());
    row.moveToFirst();
    assertEquals(180, row.getInt(0));
    // 180 lbs is 81.6 kg, stored as 82.
    assertEquals(82, row.getInt(1));
    assertEquals(70, PreferenceManager.getDefaultSharedPreferences(activity).getInt("bmi_height", 0));
  }

  @Test
  public void bmiHistoryListsNewestFirstAndTappedRowIsUpdated() {
    MainActivity activity = start(null).get();
    // The 2000 ms row is newer, so the history lists it, 180 lbs, first.
    addRow(activity, 1000L, 183);
    addRow(activity, 2000L, 180);
    shadowOf(activity).clickMenuItem(R.id.menu_Main_BmiHistory);
    AlertDialog history = dialog();
    RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView_MainBmiHistory);
    assertEquals(2, list.getChildCount());
    assertEquals("180 " + activity.getString(R.string.weight_abbreviation_lbs), ((TextView) list.getChildAt(0)
        .findViewById(R.id.textView_BMIManagerItem_Weight)).getText().toString());

    // Tapping a row closes the history and opens the weight dialog with that row's weight; saving
    // 178 changes that row, so the count stays 2 and the newest row reads 178.
    list.getChildAt(0).findViewById(R.id.rootLayout_BMIManagerItem).performClick();
    assertFalse(history.isShowing());
    AlertDialog weight = dialog();
    EditText weightInput = (EditText) weight.findViewById(R.id.editText_MainWeight_Weight);
    assertEquals("180", weightInput.getText().toString());
    weightInput.setText("178");
    weight.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    SQLiteDatabase db = new BmiDatabaseHelper(activity).getReadableDatabase();
    Cursor rows = db.rawQuery("SELECT bmi_pounds FROM bmi ORDER BY bmi_datetime", null);
    assertEquals(2, rows.getCount());
    rows.moveToLast();
    assertEquals(178, rows.getInt(0));
  }

  @Test
  public void weightDifferenceColoursLossGainAndLastRow() {
    MainActivity activity = start(null).get();
    // Each row is compared with the one after it: 185 - 180 = +5 in red, 180 - 183 = -3 in green,
    // and the last row has nothing after it, so 0 in black.
    BmiRecord[] records = {record(185), record(180), record(183)};
    RecyclerView list = new RecyclerView(activity, null);
    list.setAdapter(new BmiManagerAdapter(records, true, null));
    int[] colours = {Color.RED, activity.getColor(R.color.rb_Green), Color.BLACK};
    String[] texts = {"+5", "-3", "0"};
    for (int i = 0; i < 3; i++) {
      TextView difference = (TextView) list.getChildAt(i)
          .findViewById(R.id.textView_BMIManagerItem_Difference);
      assertEquals(texts[i], difference.getText().toString());
      assertEquals(colours[i], difference.getCurrentTextColor());
    }
  }

  private static BmiRecord record(int lbs) {
    // Only lbs affects the difference column; the time is left at 0.
    BmiRecord record = new BmiRecord();
    record.timeMillis = 0L;
    record.lbs = lbs;
    return record;
  }
}
