/*
 * Launch screen that shows a loading image, loaded through Glide, while workouts are synced on a
 * background thread, then hands the sync result to MainActivity. Until the stored
 * userAcceptedTerms flag is true, it first shows a non-cancelable terms and privacy dialog.
 * Agreeing saves the flag and starts the sync; closing shows a toast and finishes without syncing.
 * FetchResponseTask writes the response field in doInBackground, and onPostExecute reads it on the
 * main thread, passes it as the "response" extra and finishes this activity.
 */
package com.syrotec.workoutalerts;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import app.dialogs.WorkoutSync;

public class SplashScreenActivity extends Activity {

	public Context appContext;
	/**
	 * Stays null until the background sync has completed.
	 */
	public String response;
	public ImageView loadingView;

	/*
	 * AsyncTask to initialize the data.
	 */
	public final class FetchResponseTask extends AsyncTask<Void, Void, Void> {

	    @Override
	    public final Void doInBackground(Void... params) {
			WorkoutSync workoutSync = new WorkoutSync(appContext);
			response = workoutSync.syncWorkouts(false, null);
			
	    	return null;	    	
	    }
	
	    @Override
	    public final void onPostExecute(Void dummy) {
	        
	    	super.onPostExecute(dummy);
	    	
	    	// Prepare the MainActivity to be created.
        	Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
        	
        	// Forward the result of the fetch to resume it in the MainActivity.
        	mainIntent.putExtra("response", response);
        	
        	// Start the MainActivity.
        	startActivity(mainIntent);
        	
	    	// Clear the loading image.
        	loadingView.setImageDrawable(null);

        	// Finish this activity.
        	finish();
	    }
	}
	
	
	/*
	 * This is the main entry point to the application.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
	
		// Start loading the loading image.
		loadingView = (ImageView)findViewById(R.id.imageView_Loading);
		com.bumptech.glide.Glide
			.with(SplashScreenActivity.this)
			.load(R.drawable.loading)
			.into(loadingView);

		// Subscribe to the "all" FCM topic.
		FirebaseMessaging fm = FirebaseMessaging.getInstance();
		// The subscription is requested on every launch, before the terms check.
		fm.subscribeToTopic("all");
		
		appContext = getApplicationContext();
		
		// Clear any existing notifications.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification this app has posted is cleared on each launch.
		notificationManager.cancelAll();

		
		// Check for terms acceptance.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is false, so a first launch always shows the terms dialog.
		if (!sharedPrefs.getBoolean("userAcceptedTerms", false)) {
			
			final Dialog mDialog = new Dialog(this);
	        mDialog.setContentView(R.layout.popup_terms_privacy);
	        mDialog.setCancelable(false);
	        final TextView paragraphView = (TextView)mDialog.findViewById(R.id.textView_PopupTermsPrivacy_paragraph);
	        TextView closeButton = (TextView)mDialog.findViewById(R.id.textView_PopupTermsPrivacy_close_button);
	        TextView agreeButton = (TextView)mDialog.findViewById(R.id.textView_PopupTermsPrivacy_agree_button);
	        
	        // The four arguments fill the placeholders in tspp_paragraph in this order: privacy
	        // link, privacy title, terms link, terms title.
	        String paragraph = String.format(Locale.US, this.getString(R.string.tspp_paragraph),
	        	this.getString(R.string.tspp_privacy_link),
				this.getString(R.string.tspp_privacy_title),
				this.getString(R.string.tspp_terms_link),
				this.getString(R.string.tspp_terms_title)
	        );
		    paragraphView.setText(Html.fromHtml(paragraph));
		    // Without a movement method, the links parsed from the HTML would display but not
		    // respond to taps.
		    paragraphView.setMovementMethod(LinkMovementMethod.getInstance());
			
	        closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Toast.makeText(SplashScreenActivity.this, R.string.tspp_popup_toast, Toast.LENGTH_LONG).show();
                	mDialog.dismiss();
                	finish();
	            }
	        });
	        
	        agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
    		        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplication()).edit();
    		    	editor.putBoolean("userAcceptedTerms", true);
    		    	// commit writes the flag synchronously, before the sync starts, so the next
    		    	// launch skips the dialog.
    		    	editor.commit();
    		    	
                	mDialog.dismiss();
                	
                	new FetchResponseTask().execute();
	            }
	        });
	        
	        mDialog.show();
		} else {
	        
        	// Terms were already accepted, so the sync starts right away.
        	new FetchResponseTask().execute();
		}		
	}
}
