package com.syrotec.workoutalerts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.w_2;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings screen; hosts a single SettingsFragment and closes itself on any options item,
 * including the up arrow.
 */
public class SettingsActivity extends e.h_2 {

	/**
	 * Builds the settings tree, keeps summaries in step with stored values and listens for
	 * preference changes only while resumed.
	 */
	public static class SettingsFragment extends androidx.preference.b_2 implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void p0(String rootKey) {
			
			// Inflate the preference hierarchy from XML and set it as the root screen.
			androidx.preference.e_2 preferenceManager = this.f0;
			// The preference manager exists only once the fragment's own creation has run, so
			// inflating earlier cannot bind preferences to storage.
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			Context context = e0();
			// Held true only while the tree is attached so the editor opened there is applied once
			// at the end, then reset.
			preferenceManager.e = true;
			x0.e_2 inflater = new x0.e_2(context, preferenceManager);
			XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
			Preference inflated;
			try {
				inflated = inflater.c(parser);
			} finally {
				// The parser is closed even when inflation throws, so the XML resource is never
				// leaked.
				parser.close();
			}
			PreferenceScreen xmlRoot = (PreferenceScreen) inflated;
			Preference root = xmlRoot;
			root.s(preferenceManager);
			SharedPreferences.Editor editor = preferenceManager.d;
			if (editor != null) {
				editor.apply();
			}
			preferenceManager.e = false;
			if (rootKey != null) {
				// A non-null root key must name a nested PreferenceScreen; anything else is
				// rejected rather than shown.
				root = xmlRoot.I(rootKey);
				if (!(root instanceof PreferenceScreen)) {
					throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
				}
			}
			PreferenceScreen prefScreen = (PreferenceScreen) root;
			androidx.preference.e_2 currentManager = this.f0;
			PreferenceGroup previousScreen = currentManager.g;
			boolean screenChanged;
			// Swapping in the same screen again is a no-op, so the old screen is only detached
			// when it really changes.
			if (prefScreen != previousScreen) {
				if (previousScreen != null) {
					previousScreen.v();
				}
				currentManager.g = prefScreen;
				screenChanged = true;
			} else {
				screenChanged = false;
			}
			if (screenChanged && prefScreen != null) {
				h0 = true;
				// At most one pending rebind message is queued, and only once the list view is
				// ready for it.
				if (i0 && !k0.hasMessages(1)) {
					k0.obtainMessage(1).sendToTarget();
				}
			}
			
			
			/*
			 * MAIN PAGE
			 */
			
			f("pref_notification_AndroidSettings").p = new AndroidSettingsClickListener(this);
	        
			// Set "Notification frequency" Summary.
			f("pref_notification_Frequency").D(((ListPreference)f("pref_notification_Frequency")).J());
			
			// Summaries are filled at creation because the change listener only fires for later
			// edits.
			updateDaysOfWeekSummary();
			updateTimeSummary();
			
			// Set initial Google Fit state.
			((CheckBoxPreference)f("pref_google_fit_connect")).I(false);
			((CheckBoxPreference)f("pref_google_fit_disconnect")).I(false);
			// Both Fit checkboxes start unchecked, and only the one matching the stored consent
			// stays in the category; the other is removed.
			SharedPreferences sharedPref = androidx.preference.e_2.a(m());
			Preference googleFitPref;
			if (sharedPref.getBoolean("userAcceptedGoogleFit", false)) {
				googleFitPref = f("pref_google_fit_connect");
			} else {
				googleFitPref = f("pref_google_fit_disconnect");
			}
			((PreferenceGroup)f("pref_notification_Category")).L(googleFitPref);

			
			/*
			 * INFORMATION PAGE
			 */
			
			f("pref_support_Rate").p = new RateClickListener(this);
			f("pref_support_Share").p = new ShareClickListener(this);
			f("pref_support_SubscribeYouTube").p = new SubscribeYouTubeClickListener(this);
			f("pref_support_FacebookLike").p = new FacebookLikeClickListener(this);
			f("pref_support_Feedback").p = new FeedbackClickListener(this);
			f("pref_support_helptranslate").p = new HelpTranslateClickListener(this);

			
			/*
			 * APPLICATIONS PAGE
			 */
			
			f("pref_apps_7MinuteHomeWorkouts").p = new HomeWorkoutsAppClickListener(this);
			f("pref_apps_30DayFitChallenges").p = new FitChallengesAppClickListener(this);
			f("pref_apps_bb1").p = new Bb1AppClickListener(this);
			f("pref_apps_bb2").p = new Bb2AppClickListener(this);
			f("pref_apps_bca").p = new BcaAppClickListener(this);
			f("pref_apps_lb").p = new LbAppClickListener(this);
		
		    
		    /*
		     * IAB
		     */
			
			Preference iapExerciseReplacementPref = (Preference)f("pref_iap_ExerciseReplacement");
			// A stored count of -8 marks an unlimited purchase; any other value, including the
			// default 0, is shown as the number itself.
			int exerciseReplacement = sharedPref.getInt("iapInventory_ExerciseReplacement_Count", 0);
			String exerciseReplacementSummary;
			if (exerciseReplacement == -8) {
				exerciseReplacementSummary = B(R.string.iab_button_Unlimited);
			} else {
				exerciseReplacementSummary = String.valueOf(exerciseReplacement);
			}
			iapExerciseReplacementPref.D(exerciseReplacementSummary);
			
			// Same rule as exercise replacement: -8 shows as unlimited, otherwise the raw count.
			Preference iapStampRemovalPref = (Preference)f("pref_iap_StampRemoval");
			int stampRemoval = sharedPref.getInt("iapInventory_StampRemoval_Count", 0);
			String stampRemovalSummary;
			if (stampRemoval == -8) {
				stampRemovalSummary = B(R.string.iab_button_Unlimited);
			} else {
				stampRemovalSummary = String.valueOf(stampRemoval);
			}
			iapStampRemovalPref.D(stampRemovalSummary);

		}

		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

			// Several keys share this listener, so each branch refreshes only the preference whose
			// key changed.
			if (key.equals("pref_notification_Frequency")) {
				Preference pref = (Preference)f("pref_notification_Frequency");
				pref.D(((ListPreference) f("pref_notification_Frequency")).J());
			}
			if (key.equals("pref_notification_DaysOfWeek")) {
				updateDaysOfWeekSummary();
			}
			if (key.equals("pref_google_fit_connect")) {
				
				Preference pref = (Preference)f("pref_google_fit_connect");
				SharedPreferences sharedPrefs = pref.k();
				// Checking connect closes the settings screen; unchecking it does nothing here.
				if (sharedPrefs.getBoolean(pref.v, false)) {
					m().finish();
				}
			}
			if (key.equals("pref_google_fit_disconnect")) {
				Preference pref = (Preference)f("pref_google_fit_disconnect");
				SharedPreferences sharedPrefs = pref.k();
				// Disconnect needs confirmation; the dialog is not cancelable, so only its two
				// buttons can end it.
				if (sharedPrefs.getBoolean(pref.v, false)) {
					
					// Show a confirmation dialog.
					androidx.appcompat.app.d.a_2 builder = new androidx.appcompat.app.d.a_2(m());
					builder.a.c = R.drawable.fit;
					builder.a.e = builder.a.a.getText(R.string.settings_GoogleFit_Disconnect_Title);
					builder.a.g = B(R.string.settings_GoogleFit_Disconnect_Message);
					builder.a.l = false;
					builder.a.h = builder.a.a.getText(R.string.settings_GoogleFit_Disconnect_Button_Positive);
					builder.a.i = new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int arg1) {
					        dialog.dismiss();
					        m().finish();
					    }
					};
					builder.a.j = builder.a.a.getText(android.R.string.cancel);
					// Cancel unchecks the box again, which fires this listener once more but with
					// a false value, so the dialog is not reopened.
					builder.a.k = new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int arg1) {
					        dialog.dismiss();
					        ((CheckBoxPreference)f("pref_google_fit_disconnect")).I(false);
					    }
					};
					androidx.appcompat.app.d dialog = builder.a();
					dialog.show();					
					
					// The message view exists only after show(), so its text size can't be set
					// before that call.
					TextView textView = (TextView)dialog.findViewById(android.R.id.message);
					textView.setTextSize(14);
					
				}
			}
		}

		
		@Override
		public void O() {
			
			super.O();
			
			// Paired with the registration in P so no change callbacks arrive while the fragment
			// is paused.
			f0.g.k().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		
		@Override
		public void P() {
			
			super.P();

			f0.g.k().registerOnSharedPreferenceChangeListener(this);
		}


		@Override
		public boolean e(final Preference preference) {
			
			// Only the time picker entry is handled here; every other click falls back to default
			// preference handling.
			switch (preference.v) {
			case "pref_notification_TimePicker":
				
				LayoutInflater timePickerInflater = LayoutInflater.from(m());
				View timePickerView = timePickerInflater.inflate(R.layout.pref_timepicker, null);
				
				// Show the custom layout in a dialog.
				androidx.appcompat.app.d.a_2 builder = new androidx.appcompat.app.d.a_2(m());
				builder.a.q = timePickerView; 
				
				// Get a reference to the current preference.
				final Preference timePickerPref = f("pref_notification_TimePicker");
				
				// Load a reference to the time picker from the layout.
				final TimePicker timePickerStart = (TimePicker)timePickerView.findViewById(R.id.pref_TimePicker_Start);
				
				// Load the previous preference state.
				timePickerStart.setCurrentHour(timePickerPref.k().getInt(timePickerPref.v + ".hour_Start",  8));
				// Unset times default to 08:30 start and 19:30 end, the same defaults used for the
				// summary.
				timePickerStart.setCurrentMinute(timePickerPref.k().getInt(timePickerPref.v + ".minute_Start",  30));
				timePickerStart.setIs24HourView(DateFormat.is24HourFormat(timePickerStart.getContext()));				
				
				// Load a reference to the time picker from the layout.
				final TimePicker timePickerEnd = (TimePicker)timePickerView.findViewById(R.id.pref_TimePicker_End);
				
				// Load the previous preference state.
				timePickerEnd.setCurrentHour(timePickerPref.k().getInt(timePickerPref.v + ".hour_End",  19));
				timePickerEnd.setCurrentMinute(timePickerPref.k().getInt(timePickerPref.v + ".minute_End",  30));
				timePickerEnd.setIs24HourView(DateFormat.is24HourFormat(timePickerEnd.getContext()));				

				
	    		DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
		            @Override
		        	public void onClick(DialogInterface dialog, int id) {
	    				
	    				// Update the given preference.
	    			    dialog.dismiss();
	    			    

	    			    // Focus is cleared before reading so a value still being typed into the
	    			    // picker is taken into the saved hour and minute.
	    			    timePickerStart.clearFocus();
	    		        androidx.preference.e_2.a(m())
	    		        	.edit()
	    		        	.putInt(timePickerPref.v + ".hour_Start", timePickerStart.getCurrentHour())
	    		        	.putInt(timePickerPref.v + ".minute_Start", timePickerStart.getCurrentMinute())
	    		        	.commit();
	    			    timePickerEnd.clearFocus();
	    		        // Start and end are committed synchronously before the summary is rebuilt,
	    		        // so it reads the new values.
	    		        androidx.preference.e_2.a(m())
	    		        	.edit()
	    		        	.putInt(timePickerPref.v + ".hour_End", timePickerEnd.getCurrentHour())
	    		        	.putInt(timePickerPref.v + ".minute_End", timePickerEnd.getCurrentMinute())
	    		        	.commit();
	    				
	    				// Update the preference summary.
	    				updateTimeSummary();
		            }
		        };
	    		builder.a.h = builder.a.a.getText(android.R.string.ok);
	            builder.a.i = onClickListenerOK;
				builder.a.j = builder.a.a.getText(android.R.string.cancel);
	            builder.a.k = new DismissClickListener();
				
				builder.a().show();
				
				return true;
				
			default:
				
				return super.e(preference);
			}
		}
		
		
		/**
		 * Joins the selected days in a fixed Sunday-to-Saturday order, whatever the set's
		 * iteration order is.
		 */
		public final void updateDaysOfWeekSummary() {
			
			MultiSelectListPreference daysOfWeekPref = (MultiSelectListPreference)f("pref_notification_DaysOfWeek");
			String finalSummary = "";

			Set<String> inputValues = daysOfWeekPref.f0;
            Set<CharSequence> outputValues = new HashSet<>();
            for (String entry : inputValues) {
	            // Searching from the end means the last entry value matching wins if values
	            // repeat.
	            int index = -1;
	            if (entry != null) {
	                if (daysOfWeekPref.e0 != null) {
	                    for (int i = daysOfWeekPref.e0.length - 1; i >= 0; i--) {
	                        if (TextUtils.equals(daysOfWeekPref.e0[i].toString(), entry)) {
	                            index = i;
	                            break;
	                        }
	                    }
	                }
	            }
	            
                // An entry with no matching value leaves the index at -1, which throws here.
                outputValues.add(daysOfWeekPref.d0[index]);
            }
            Set<CharSequence> summaryOutputValues = outputValues;

            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Sunday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Sunday); 
            }
            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Monday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Monday);
            }
            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Tuesday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Tuesday);
            }
            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Wednesday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Wednesday);
            }
            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Thursday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Thursday);
            }
            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Friday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Friday);
            }
            if (summaryOutputValues.contains(B(R.string.pref_notification_DaysOfWeek_Saturday))) {
        		finalSummary = finalSummary + ", " + B(R.string.pref_notification_DaysOfWeek_Saturday);
            }
            
            // Drop the leading separator.
            daysOfWeekPref.D(finalSummary.startsWith(", ") ? finalSummary.replaceFirst(", ", "") : finalSummary);
		}
		
		
		/**
		 * Shows the stored window as "between start - end" in the device's time format, with the
		 * same defaults as the picker.
		 */
		public final void updateTimeSummary() {

			java.text.DateFormat timeFormat = DateFormat.getTimeFormat(m());
	        String timeSummary;
	        Calendar calendar = Calendar.getInstance();
	        
	        Preference timePickerPref = (Preference)f("pref_notification_TimePicker");
			int hour = timePickerPref.k().getInt(timePickerPref.v + ".hour_Start", 8);
			int minute = timePickerPref.k().getInt(timePickerPref.v + ".minute_Start", 30);
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minute);
	        
	        timeSummary = timeFormat.format(calendar.getTime());
	        
	        hour = timePickerPref.k().getInt(timePickerPref.v + ".hour_End", 19);
			minute = timePickerPref.k().getInt(timePickerPref.v + ".minute_End", 30);
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minute);
	        
	        timeSummary = B(R.string.generic_between) + "  " + timeSummary + "  -  " + timeFormat.format(calendar.getTime());
	        
	        // The summary is replaced and a refresh requested only when the text actually differs.
	        if (!TextUtils.equals(timeSummary, timePickerPref.r)) {
	            timePickerPref.r = timeSummary;
	            timePickerPref.o();
	        }
		}

	}
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        androidx.appcompat.app.a actionBar = s();
        actionBar.m(true);
        
        // Resume the fragment of the settings screen.
        w_2 fragmentManager = o();
        
        e0_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        fragmentTransaction.e(android.R.id.content, new SettingsFragment());
        // The fragment is added on every create, including recreation after a configuration
        // change.
        fragmentTransaction.c();
    }
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		finish();

		return super.onOptionsItemSelected(item);
	}

}
