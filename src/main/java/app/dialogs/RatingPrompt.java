/*
 * Shows a five-star rating dialog and routes the choice. Five stars stores a preference flag,
 * opens the app's store page and sends the rating in the background. Any other rating opens a
 * second, non-cancellable dialog of eight checkboxes and a text box, whose state
 * FeedbackCheckBoxListener and FeedbackTextWatcher keep consistent through shared arrays. The star
 * handlers write the static selectedRating, which the submit handler and RatingSubmitTask later
 * read. RatingSubmitTask sends one HTTP request whose query string carries the rating, device
 * details and chosen feedback.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotec.workoutalerts.R;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RatingPrompt {
	/**
	 * Static, so it is shared by every RatingPrompt and read by RatingSubmitTask off the UI
	 * thread; it starts at 0 and only the star click handlers set it.
	 */
	public static int selectedRating;
	public Context context;

	public RatingPrompt(Context context) {
		this.context = context;
	}

	/**
	 * Inner class, so it uses the outer context and the static selectedRating; it sends one
	 * request and produces no result.
	 */
	public final class RatingSubmitTask extends AsyncTask<Void, Void, Void> {
		public CheckBox[] checkBoxes;
		public Integer[] checkBoxIds;
		public String feedbackText;
		public Boolean blankFeedback;

		/**
		 * Used after a five-star rating: blankFeedback makes doInBackground send a single empty
		 * feedback entry.
		 */
		public RatingSubmitTask() {
			this.blankFeedback = true;
		}

		/**
		 * Used from the feedback dialog; the loop runs to checkBoxIds.length but indexes
		 * checkBoxes, so both arrays must be the same length.
		 */
		public RatingSubmitTask(CheckBox[] checkBoxes, Integer[] checkBoxIds,
								String feedbackText) {
			this.blankFeedback = false;
			this.checkBoxes = checkBoxes;
			this.checkBoxIds = checkBoxIds;
			this.feedbackText = feedbackText;
		}

		@Override
		public final Void doInBackground(Void... params) {
			try {
				// UTC Date Time
				Date utcTime = new Date();
				// getTimeInMillis gives milliseconds since the Unix epoch, which does not depend
				// on the calendar's time zone, so the value equals utcTime.getTime().
				Calendar cal = Calendar.getInstance();
				cal.setTime(utcTime);
				long epochDateTime = cal.getTimeInMillis();

				// Version Code
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				// If getPackageInfo above cannot find the package, it throws into the outer catch
				// and nothing is sent.
				int versionCode = pInfo.versionCode;
				String versionName = pInfo.versionName;

				// Build extraInformation
				String extraInformation = "Rated: " + selectedRating; // How user rated
				// Fields are joined into one string, e.g. "Rated: 3 OS Version: ... OS API Level:
				// 30 ...", and the whole string is URL-encoded once when the URL is built.
				extraInformation = extraInformation + " OS Version: " + System.getProperty("os.version")
						+ "(" + Build.VERSION.INCREMENTAL + ")";      // OS Version
				extraInformation = extraInformation + " OS API Level: " + Build.VERSION.SDK_INT;            // API Level
				extraInformation = extraInformation + " Device: " + Build.DEVICE + "";                 // Device
				extraInformation = extraInformation + " Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";     // Model (and Product)
				extraInformation = extraInformation + " Version Code (Version Name): " + versionCode + " (" + versionName + ")"; // Version Code

				// Build feedbackContent (blank feedback sends a single empty entry)
				String feedbackContent = "&CheckboxOrFreeFormText[]=";
				// For real feedback, each checked box adds one CheckboxOrFreeFormText[] entry,
				// then non-empty text adds one more after them.
				if (!blankFeedback) { // If NOT blank feedback
					feedbackContent = "";
					// The title resource is found by name from the 1-based index padded to two
					// digits: i = 0 looks up prompt_rate_Wizard_1_CheckBox_01_Title and i = 7
					// looks up ..._08_Title. A missing name makes getIdentifier return 0,
					// getString then throws, and the outer catch ends the task.
					for (int i = 0; i < checkBoxIds.length; i++)
						if (checkBoxes[i].isChecked()) // Check which checkbox is checked
							feedbackContent = feedbackContent + "&CheckboxOrFreeFormText[]=" + context.getString(context.getResources().getIdentifier(String.format(Locale.US, "prompt_rate_Wizard_1_CheckBox_%02d_Title", i + 1), "string", context.getPackageName()));
					// Of the feedback entries only the free-form text goes through URLEncoder. The checkbox titles are
					// appended exactly as stored in the resources.
					if (feedbackText.length() > 0) // If there is text entered in free-form box
						feedbackContent = feedbackContent + "&CheckboxOrFreeFormText[]=" + URLEncoder.encode(feedbackText, "UTF-8");

					// Reached only when no box is checked and the text is empty;
					// FeedbackCheckBoxListener enables the submit button only when at least one
					// box is checked.
					if (feedbackContent.equals("")) // Last-case catch-all
						feedbackContent = feedbackContent + "&CheckboxOrFreeFormText[]=If you see this, then Android allowed blank feedback form to be submitted";
				}

				// Build URL
				String url = "https://www.feedback.example/appware/lib/insertFeedback.php?" +
						"AppName=workoutalerts" +                            // AppName
						"&ExtraInfo=" + URLEncoder.encode(extraInformation, "UTF-8") +                                               // Miscellaneous information.
						"&DateTime=" + epochDateTime +    // Rating performed datetime (in UTC)
						feedbackContent;

				// Process URL
				URL urlObj = new URL(url);
				// openConnection does not contact the server yet; the request is sent when
				// getResponseCode is called below.
				HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
				try {

					// Send the data
					connection.setDoInput(true);
					// With doOutput set, HttpURLConnection sends a POST instead of a GET, with an
					// empty chunked body because nothing is written; all data travel in the query
					// string.
					connection.setDoOutput(true);
					connection.setChunkedStreamingMode(0);

					// Read the response
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The body of a 200 response is read line by line and discarded; other
						// status codes end the request without a log entry.
						InputStream responseIS = new BufferedInputStream(connection.getInputStream());
						BufferedReader responseBR = new BufferedReader(new InputStreamReader(responseIS));
						while (responseBR.readLine() != null) {
						}
					}
				} catch (Exception e) {
					// Failures after the connection is opened are logged here, and the finally
					// block still disconnects.
					Log.e("workoutalerts", "Failed to process HTTP GET request due to: " + e);
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				// Catches errors raised before the connection exists: the package lookup, a
				// missing checkbox title, encoding or a malformed URL; nothing is sent.
				e.printStackTrace();
				Log.d("workoutalerts", "Error promptRating track in background.", e);
			}
			return null;
		}

		@Override
		public final void onPostExecute(Void result) {
			// Runs on the UI thread and only calls the superclass; result is always null.
			super.onPostExecute(result);
		}
	}

	// SHOW THEM!
	public final void show() {
		// Create the custom dialog
		final Dialog dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, or Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_rating_1);

		// Initialize all the buttons and elements (and on-click listeners)
		TextView ratingPromptImage = dialog.findViewById(R.id.textView_prompt_rating_rate_description);
		TextView ratingPromptTitle = dialog.findViewById(R.id.textView_prompt_rating_rate_description2);
		final ImageView ratingRate1 = dialog.findViewById(R.id.imageView_prompt_rating_rate_1);
		final ImageView ratingRate2 = dialog.findViewById(R.id.imageView_prompt_rating_rate_2);
		final ImageView ratingRate3 = dialog.findViewById(R.id.imageView_prompt_rating_rate_3);
		final ImageView ratingRate4 = dialog.findViewById(R.id.imageView_prompt_rating_rate_4);
		final ImageView ratingRate5 = dialog.findViewById(R.id.imageView_prompt_rating_rate_5);
		// May be null; both sparkle animations and the opening star animations run only when this
		// view exists in the layout.
		final ImageView ratingRateSparkle = dialog.findViewById(R.id.imageView_prompt_rating_rate_sparkle_above_star);
		Button ratingSubmit = dialog.findViewById(R.id.button_prompt_rating_rate_submit);

		// Each star handler follows one pattern: stars 1 to n filled and the rest bordered, the
		// description text and top drawable set from that rating's resources, and submit enabled
		// at full alpha.
		ratingRate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UI
				selectedRating = 1;
				ratingRate1.setImageResource(R.drawable.ic_round_star_24);
				ratingRate2.setImageResource(R.drawable.ic_round_star_border_24);
				ratingRate3.setImageResource(R.drawable.ic_round_star_border_24);
				ratingRate4.setImageResource(R.drawable.ic_round_star_border_24);
				ratingRate5.setImageResource(R.drawable.ic_round_star_border_24);
				ratingPromptImage.setText(R.string.prompt_rate_Wizard_1_Rate_1);
				ratingPromptImage.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.prompt_rating_rate_1), null, null);

				// Ratings 1 to 3 use the feedback header, while 4 and 5 use the thanks header.
				ratingPromptTitle.setText(R.string.prompt_rate_Wizard_1_Header_Title_feedback);
				ratingSubmit.setText(R.string.prompt_rate_Wizard_1_Rate_Button);
				ratingSubmit.setAlpha((float) 1.0);
				ratingSubmit.setEnabled(true);
			}
		});
		ratingRate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UI
				selectedRating = 2;
				ratingRate1.setImageResource(R.drawable.ic_round_star_24);
				ratingRate2.setImageResource(R.drawable.ic_round_star_24);
				ratingRate3.setImageResource(R.drawable.ic_round_star_border_24);
				ratingRate4.setImageResource(R.drawable.ic_round_star_border_24);
				ratingRate5.setImageResource(R.drawable.ic_round_star_border_24);
				ratingPromptImage.setText(R.string.prompt_rate_Wizard_1_Rate_2);
				ratingPromptImage.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.prompt_rating_rate_2), null, null);

				ratingPromptTitle.setText(R.string.prompt_rate_Wizard_1_Header_Title_feedback);
				ratingSubmit.setText(R.string.prompt_rate_Wizard_1_Rate_Button);
				ratingSubmit.setAlpha((float) 1.0);
				ratingSubmit.setEnabled(true);
			}
		});
		ratingRate3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UI
				selectedRating = 3;
				ratingRate1.setImageResource(R.drawable.ic_round_star_24);
				ratingRate2.setImageResource(R.drawable.ic_round_star_24);
				ratingRate3.setImageResource(R.drawable.ic_round_star_24);
				ratingRate4.setImageResource(R.drawable.ic_round_star_border_24);
				ratingRate5.setImageResource(R.drawable.ic_round_star_border_24);
				ratingPromptImage.setText(R.string.prompt_rate_Wizard_1_Rate_3);
				ratingPromptImage.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.prompt_rating_rate_3), null, null);

				ratingPromptTitle.setText(R.string.prompt_rate_Wizard_1_Header_Title_feedback);
				ratingSubmit.setText(R.string.prompt_rate_Wizard_1_Rate_Button);
				ratingSubmit.setAlpha((float) 1.0);
				ratingSubmit.setEnabled(true);
			}
		});
		ratingRate4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UI
				selectedRating = 4;
				ratingRate1.setImageResource(R.drawable.ic_round_star_24);
				ratingRate2.setImageResource(R.drawable.ic_round_star_24);
				ratingRate3.setImageResource(R.drawable.ic_round_star_24);
				ratingRate4.setImageResource(R.drawable.ic_round_star_24);
				ratingRate5.setImageResource(R.drawable.ic_round_star_border_24);
				ratingPromptImage.setText(R.string.prompt_rate_Wizard_1_Rate_4);
				ratingPromptImage.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.prompt_rating_rate_4), null, null);

				ratingPromptTitle.setText(R.string.prompt_rate_Wizard_1_Header_Title_thanks);
				ratingSubmit.setText(R.string.prompt_rate_Wizard_1_Rate_Button);
				ratingSubmit.setAlpha((float) 1.0);
				ratingSubmit.setEnabled(true);
			}
		});
		ratingRate5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UI
				selectedRating = 5;
				ratingRate1.setImageResource(R.drawable.ic_round_star_24);
				ratingRate2.setImageResource(R.drawable.ic_round_star_24);
				ratingRate3.setImageResource(R.drawable.ic_round_star_24);
				ratingRate4.setImageResource(R.drawable.ic_round_star_24);
				ratingRate5.setImageResource(R.drawable.ic_round_star_24);
				ratingPromptImage.setText(R.string.prompt_rate_Wizard_1_Rate_5);
				ratingPromptImage.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.prompt_rating_rate_5), null, null);

				ratingPromptTitle.setText(R.string.prompt_rate_Wizard_1_Header_Title_thanks);
				// Only five stars gets the second wizard's button text, since only that rating
				// skips the feedback dialog.
				ratingSubmit.setText(R.string.prompt_rate_Wizard_2_Submit_Button);
				ratingSubmit.setAlpha((float) 1.0);
				ratingSubmit.setEnabled(true);

				// Sparkly sparkle stuff
				if (ratingRateSparkle != null) {
					// A new fast sparkle drawable is created and started on each five-star click.
					AnimatedVectorDrawableCompat animation = AnimatedVectorDrawableCompat.create(context, R.drawable.ic__rb_sparkle_above_star_anim_fast); // Get the animated vector drawable
					ratingRateSparkle.setImageDrawable(animation); // Set the ImageView to the above animation
					// The drawable is read back from the view and cast;
					// AnimatedVectorDrawableCompat implements Animatable, so the cast holds when
					// create succeeded.
					Animatable a = (Animatable) ratingRateSparkle.getDrawable();
					a.start();
				}
			}
		});
		ratingSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UI
				dialog.dismiss();
				// Only exactly 5 goes to the store; 1 to 4, and 0 if submit is pressed before any
				// star, open the feedback dialog.
				if (selectedRating == 5) {
					// Open the app store page
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					// commit writes synchronously before the store opens; the stored value is 1 on
					// the store path, 3 on the feedback path, and 2 after a cancel with nothing
					// stored before.
					editor.putInt("rate_userSelection", 1);
					editor.commit();
					Intent rateIntent = new Intent(Intent.ACTION_VIEW);
					try {
						// The market scheme needs a store app; if no activity handles it, the
						// catch retries with the store's web page, which a browser can open.
						rateIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
						context.startActivity(rateIntent);
					} catch (ActivityNotFoundException e) {
						rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
						context.startActivity(rateIntent);
					}

					// Try to submit promptRating information to web server
					try {
						// The no-argument constructor sends the rating and device details with one
						// empty feedback entry.
						new RatingSubmitTask().execute();
					} catch (Exception e) { // If fail, do nothing
					}
				} else {
					// Remember that feedback was chosen
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("rate_userSelection", 3);
					editor.commit();

					// Show feedback questions
					final Dialog dialogFeedback = new Dialog(context);
					dialogFeedback.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogFeedback.setContentView(R.layout.popup_rating_2);
					// Not cancellable, so back presses and outside taps leave it open; only its
					// submit button dismisses it.
					dialogFeedback.setCancelable(false);

					// Initialize all the buttons and elements (and on-click listeners)
					final EditText feedbackFreeFormText = dialogFeedback.findViewById(R.id.editText_prompt_rating_feedback_inputbox);
					final TextView feedbackSubmit = dialogFeedback.findViewById(R.id.button_prompt_rating_feedback_submit);
					// Order matters: the eighth checkbox is the one tied to the free-form text,
					// and position i + 1 picks the title resource in RatingSubmitTask.
					final Integer[] checkBoxIds = {R.id.checkBox_prompt_rating_feedback_01, R.id.checkBox_prompt_rating_feedback_02,
							R.id.checkBox_prompt_rating_feedback_03, R.id.checkBox_prompt_rating_feedback_04,
							R.id.checkBox_prompt_rating_feedback_05, R.id.checkBox_prompt_rating_feedback_06,
							R.id.checkBox_prompt_rating_feedback_07, R.id.checkBox_prompt_rating_feedback_08};
					final CheckBox[] checkBoxes = new CheckBox[checkBoxIds.length];
					for (int i = 0; i < checkBoxIds.length; i++) {
						checkBoxes[i] = dialogFeedback.findViewById(checkBoxIds[i]);
						// Every listener holds the same array reference, so boxes filled in later
						// iterations are present when a listener fires after the loop.
						checkBoxes[i].setOnCheckedChangeListener(new FeedbackCheckBoxListener(checkBoxIds, checkBoxes, feedbackSubmit, feedbackFreeFormText));
					}
					// Typing checks the eighth box, whose listener then enables the text box and
					// the submit button.
					feedbackFreeFormText.addTextChangedListener(new FeedbackTextWatcher(feedbackFreeFormText, checkBoxes, checkBoxIds));
					feedbackSubmit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Close the dialog
							dialogFeedback.dismiss();
							// The toast is shown before the task runs, so it appears even when
							// sending fails in the background.
							Toast.makeText(context, context.getString(R.string.prompt_rate_Wizard_1_Feedback_Toast), Toast.LENGTH_LONG).show();

							// Try to submit promptRating information to web server
							try {
								// The text is read at the moment of submit. Only an exception from
								// execute itself reaches the catch; errors inside doInBackground
								// are logged there and never open the contact page.
								new RatingSubmitTask(checkBoxes, checkBoxIds, feedbackFreeFormText.getText().toString()).execute();
							} catch (Exception e) { // If fail, then open the contact page
								Intent browserIntent = new Intent(Intent.ACTION_VIEW);
								browserIntent.setData(Uri.parse(context.getString(R.string.url_syroTec_contact)));
								context.startActivity(browserIntent);
							}
						}
					});

					// We ready.. show it!
					dialogFeedback.show();
				}
			}
		});
		// Runs on cancel (back press or outside tap), not on dismiss from submit; 2 is written
		// only when no selection is stored yet, so an earlier 1 or 3 is kept.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				if (prefs.getInt("rate_userSelection", 0) == 0) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("rate_userSelection", 2);
					editor.commit();
				}
			}
		});

		dialog.show();

		// Do animations (which immediately start playing!)
		if (ratingRateSparkle != null) {
			// Get the animations
			AnimatedVectorDrawableCompat animation_star1 = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_round_star_border_24_anim_01);
			AnimatedVectorDrawableCompat animation_star2 = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_round_star_border_24_anim_02);
			AnimatedVectorDrawableCompat animation_star3 = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_round_star_border_24_anim_03);
			AnimatedVectorDrawableCompat animation_star4 = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_round_star_border_24_anim_04);
			AnimatedVectorDrawableCompat animation_star5 = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_round_star_border_24_anim_05);
			AnimatedVectorDrawableCompat animation_sparkle = AnimatedVectorDrawableCompat.create(context, R.drawable.ic__rb_sparkle_above_star_anim); // Get the animated vector drawable


			// And now set them to the ImageView(s)
			ratingRate1.setImageDrawable(animation_star1);
			ratingRate2.setImageDrawable(animation_star2);
			ratingRate3.setImageDrawable(animation_star3);
			ratingRate4.setImageDrawable(animation_star4);
			ratingRate5.setImageDrawable(animation_star5);
			ratingRateSparkle.setImageDrawable(animation_sparkle); // Set the ImageView to the above animation

			// Link the animation to the ImageViews
			Animatable as1 = (Animatable) ratingRate1.getDrawable();
			Animatable as2 = (Animatable) ratingRate2.getDrawable();
			Animatable as3 = (Animatable) ratingRate3.getDrawable();
			Animatable as4 = (Animatable) ratingRate4.getDrawable();
			Animatable as5 = (Animatable) ratingRate5.getDrawable();
			Animatable sparkle = (Animatable) ratingRateSparkle.getDrawable();

			// Let's go baby, let's go
			as1.start();
			as2.start();
			as3.start();
			as4.start();
			as5.start();
			sparkle.start();
		}
	}
}
