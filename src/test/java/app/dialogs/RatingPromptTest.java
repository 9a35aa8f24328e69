/*
 * Drives RatingPrompt's dialogs on a Robolectric activity and checks what each path stores and
 * sends. The star dialog stores the chosen rating under rate_userSelection. Five stars close it
 * and open the store page; fewer stars open a feedback dialog of checkboxes and a text box.
 * Submitted ratings and feedback are looked up in StandInServer's feedback log, which the tests
 * poll until the expected line appears.
 */
package app.dialogs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrotec.workoutalerts.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    private Activity activity;
    private SharedPreferences prefs;

    /**
     * Started once for the whole class, so the log gathers lines from every test, and feedbackLine
     * picks a line by distinctive text.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Shows the star dialog, taps the star, submits; returns the dialog shown last. */
    private Dialog rate(int starId) {
        new RatingPrompt(activity).show();
        Dialog stars = ShadowDialog.getLatestDialog();
        stars.findViewById(starId).performClick();
        stars.findViewById(R.id.button_prompt_rating_rate_submit).performClick();
        // Idling the main looper runs the work posted by the clicks before the latest dialog is
        // read.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The stand-in's log line holding the text, waiting for the background task up to 20 s. */
    private static String feedbackLine(String text) throws InterruptedException {
        // Each pass splits the whole log into lines; 200 passes with 100 ms sleeps set the time
        // limit.
        for (int i = 0; i < 200; i++) {
            for (String line : StandInServer.feedbackLog().split("\n"))
                if (line.contains(text)) return line;
            Thread.sleep(100);
        }
        throw new AssertionError("feedback not received: " + text);
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerOpenFeedback() throws Exception {
        Dialog stars = rate(R.id.imageView_prompt_rating_rate_5);
        // Five stars close the star dialog, store 1 and start the store page for the package id.
        assertFalse(stars.isShowing());
        assertEquals(1, prefs.getInt("rate_userSelection", 0));
        assertEquals("market://details?id=com.syrotec.workoutalerts",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A five-star rating is still sent, with an empty checkbox list.
        assertTrue(feedbackLine("Rated: 5").contains("CheckboxOrFreeFormText[]="));

        // A three-star rating stores the star count itself and leaves the feedback dialog showing;
        // its last checkbox is box 08.
        Dialog feedback = rate(R.id.imageView_prompt_rating_rate_3);
        assertEquals(3, prefs.getInt("rate_userSelection", 0));
        assertTrue(feedback.isShowing());
        assertTrue(feedback.findViewById(R.id.checkBox_prompt_rating_feedback_08) instanceof CheckBox);
    }

    @Test
    public void cancelStoresTwoOnlyWhenUndecided() {
        new RatingPrompt(activity).show();
        // Cancelling with no earlier choice stores 2.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, prefs.getInt("rate_userSelection", 0));

        // An earlier rating of 3 survives a later cancel.
        prefs.edit().putInt("rate_userSelection", 3).commit();
        new RatingPrompt(activity).show();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, prefs.getInt("rate_userSelection", 0));
    }

    @Test
    public void feedbackSubmitReachesTheEndpoint() throws Exception {
        Dialog feedback = rate(R.id.imageView_prompt_rating_rate_2);
        ((CheckBox) feedback.findViewById(R.id.checkBox_prompt_rating_feedback_03)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.editText_prompt_rating_feedback_inputbox)).setText("rest days & more");
        feedback.findViewById(R.id.button_prompt_rating_feedback_submit).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(feedback.isShowing());
        // Submitting closes the dialog and shows the thanks toast.
        assertEquals(activity.getString(R.string.prompt_rate_Wizard_1_Feedback_Toast), ShadowToast.getTextOfLatestToast());
        String line = feedbackLine("rest days & more");
        // The request line starts with the endpoint path, the app name and the star count.
        assertTrue(line, line.startsWith("/appware/lib/insertFeedback.php?AppName=workoutalerts&ExtraInfo=Rated: 2 "));
        assertTrue(line, line.matches(".*&DateTime=\\d+&.*"));
        // Checked boxes appear by their text in box order: 03, and the last box 08, which typing
        // text checks, as the last test shows.
        assertTrue(line, line.contains("&CheckboxOrFreeFormText[]=Too few notifications&CheckboxOrFreeFormText[]=Other (write below)&"));
        // Only checked boxes are sent, so this text is absent.
        assertFalse(line, line.contains("App crashes"));
    }

    @Test
    public void submitAndInputFollowTheBoxesAndText() {
        Dialog feedback = rate(R.id.imageView_prompt_rating_rate_1);
        CheckBox first = feedback.findViewById(R.id.checkBox_prompt_rating_feedback_01);
        CheckBox last = feedback.findViewById(R.id.checkBox_prompt_rating_feedback_08);
        EditText input = feedback.findViewById(R.id.editText_prompt_rating_feedback_inputbox);
        TextView submit = feedback.findViewById(R.id.button_prompt_rating_feedback_submit);
        // With nothing checked and no text, both submit and the text box are disabled.
        assertFalse(submit.isEnabled());
        assertFalse(input.isEnabled());

        // Any checked box enables submit, but only the last box, 08, enables the text box.
        first.setChecked(true);
        assertTrue(submit.isEnabled());
        assertFalse(input.isEnabled());
        last.setChecked(true);
        assertTrue(input.isEnabled());
        first.setChecked(false);
        assertTrue(submit.isEnabled());
        last.setChecked(false);
        assertFalse(submit.isEnabled());
        assertFalse(input.isEnabled());

        // Typing text checks the last box and enables both; clearing it unchecks the box and
        // disables both again.
        input.setText("slow app");
        assertTrue(last.isChecked());
        assertTrue(input.isEnabled());
        assertTrue(submit.isEnabled());
        input.setText("");
        assertFalse(last.isChecked());
        assertFalse(input.isEnabled());
        assertFalse(submit.isEnabled());
    }
}
