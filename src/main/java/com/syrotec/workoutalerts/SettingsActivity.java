/*
 * Hosts the settings screen. onCreate places a SettingsFragment in the content area, and the
 * fragment inflates R.xml.preferences, attaches click listeners and fills in summaries from stored
 * values. onSharedPreferenceChanged refreshes the frequency and days summaries; it is registered
 * in onResume and unregistered in onPause. The notification window is edited in a dialog with two
 * TimePickers, whose values are stored under the picker preference key plus .hour_Start,
 * .minute_Start, .hour_End and .minute_End. Checking a Google Fit preference finishes the
 * activity; for disconnect, this happens only after the user confirms a dialog.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceScreen;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class SettingsActivity extends AppCompatActivity {

	public static class SettingsFragment extends androidx.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onCreatePreferences(String rootKey) {
			
			// Inflate the preference hierarchy from XML and set it as the root screen.
			androidx.preference.PreferenceManager preferenceManager = this.mPreferenceManager;
			// The manager is created by the fragment's own onCreate, so a null here means this ran
			// too early.
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			Context context = requireContext();
			// While mNoCommit is set, edits made during inflation collect in the manager's editor.
			// They are applied once below, and then the flag is cleared.
			preferenceManager.mNoCommit = true;
			PreferenceInflater inflater = new PreferenceInflater(context, preferenceManager);
			XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
			Preference inflated;
			try {
				// The parser is closed in the finally block even if inflation throws.
				inflated = inflater.inflate(parser);
			} finally {
				parser.close();
			}
			PreferenceScreen xmlRoot = (PreferenceScreen) inflated;
			Preference root = xmlRoot;
			root.onAttachedToHierarchy(preferenceManager);
			SharedPreferences.Editor editor = preferenceManager.mEditor;
			if (editor != null) {
				editor.apply();
			}
			preferenceManager.mNoCommit = false;
			// A non-null rootKey selects a nested screen. Any other preference type under that key
			// raises IllegalArgumentException.
			if (rootKey != null) {
				root = xmlRoot.findPreference(rootKey);
				if (!(root instanceof PreferenceScreen)) {
					throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
				}
			}
			PreferenceScreen prefScreen = (PreferenceScreen) root;
			androidx.preference.PreferenceManager currentManager = this.mPreferenceManager;
			PreferenceGroup previousScreen = currentManager.mPreferenceScreen;
			boolean screenChanged;
			// Swapping screens detaches the old one first, and binding is requested only when the
			// screen actually changed.
			if (prefScreen != previousScreen) {
				if (previousScreen != null) {
					previousScreen.onDetached();
				}
				currentManager.mPreferenceScreen = prefScreen;
				screenChanged = true;
			} else {
				screenChanged = false;
			}
			if (screenChanged && prefScreen != null) {
				mHavePrefs = true;
				// The bind message is posted only after initialisation and only if none is queued,
				// so the list is not bound twice.
				if (mInitDone && !mHandler.hasMessages(MSG_BIND_PREFERENCES)) {
					mHandler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
				}
			}
			
			
			/*
			 * MAIN PAGE
			 */
			
			findPreference("pref_notification_AndroidSettings").mOnClickListener = new AndroidSettingsClickListener(this);
	        
			// Set "Notification frequency" Summary.
			findPreference("pref_notification_Frequency").setSummary(((ListPreference)findPreference("pref_notification_Frequency")).getEntry());
			
			// Both summaries are filled here because no change listener is registered until
			// onResume.
			updateDaysOfWeekSummary();
			updateTimeSummary();
			
			// Set initial Google Fit state.
			((CheckBoxPreference)findPreference("pref_google_fit_connect")).setChecked(false);
			((CheckBoxPreference)findPreference("pref_google_fit_disconnect")).setChecked(false);
			SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
			Preference googleFitPref;
			// Both boxes are reset while no change listener is registered, so the reset triggers
			// neither the finish nor the confirmation dialog. If Google Fit was accepted, the
			// connect entry is removed and disconnect stays; otherwise connect stays.
			if (sharedPref.getBoolean("userAcceptedGoogleFit", false)) {
				googleFitPref = findPreference("pref_google_fit_connect");
			} else {
				googleFitPref = findPreference("pref_google_fit_disconnect");
			}
			((PreferenceGroup)findPreference("pref_notification_Category")).removePreference(googleFitPref);

			
			/*
			 * INFORMATION PAGE
			 */
			
			findPreference("pref_support_Rate").mOnClickListener = new RateClickListener(this);
			findPreference("pref_support_Share").mOnClickListener = new ShareClickListener(this);
			findPreference("pref_support_SubscribeYouTube").mOnClickListener = new SubscribeYouTubeClickListener(this);
			findPreference("pref_support_FacebookLike").mOnClickListener = new FacebookLikeClickListener(this);
			findPreference("pref_support_Feedback").mOnClickListener = new FeedbackClickListener(this);
			findPreference("pref_support_helptranslate").mOnClickListener = new HelpTranslateClickListener(this);

			
			/*
			 * APPLICATIONS PAGE
			 */
			
			findPreference("pref_apps_7MinuteHomeWorkouts").mOnClickListener = new HomeWorkoutsAppClickListener(this);
			findPreference("pref_apps_30DayFitChallenges").mOnClickListener = new FitChallengesAppClickListener(this);
			findPreference("pref_apps_bb1").mOnClickListener = new Bb1AppClickListener(this);
			findPreference("pref_apps_bb2").mOnClickListener = new Bb2AppClickListener(this);
			findPreference("pref_apps_bca").mOnClickListener = new BcaAppClickListener(this);
			findPreference("pref_apps_lb").mOnClickListener = new LbAppClickListener(this);
		
		    
		    /*
		     * IAB
		     */
			
			Preference iapExerciseReplacementPref = findPreference("pref_iap_ExerciseReplacement");
			// A missing count reads as 0. The stored value -8 is shown as the Unlimited label, and
			// any other value is shown as its number.
			int exerciseReplacement = sharedPref.getInt("iapInventory_ExerciseReplacement_Count", 0);
			String exerciseReplacementSummary;
			if (exerciseReplacement == -8) {
				exerciseReplacementSummary = getString(R.string.iab_button_Unlimited);
			} else {
				exerciseReplacementSummary = String.valueOf(exerciseReplacement);
			}
			iapExerciseReplacementPref.setSummary(exerciseReplacementSummary);
			
			Preference iapStampRemovalPref = findPreference("pref_iap_StampRemoval");
			int stampRemoval = sharedPref.getInt("iapInventory_StampRemoval_Count", 0);
			String stampRemovalSummary;
			if (stampRemoval == -8) {
				stampRemovalSummary = getString(R.string.iab_button_Unlimited);
			} else {
				stampRemovalSummary = String.valueOf(stampRemoval);
			}
			iapStampRemovalPref.setSummary(stampRemovalSummary);

		}

		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

			// Each key is tested separately, and only these four keys react. The time-window keys
			// carry suffixes, so they match none of these branches.
			if (key.equals("pref_notification_Frequency")) {
				Preference pref = findPreference("pref_notification_Frequency");
				pref.setSummary(((ListPreference) findPreference("pref_notification_Frequency")).getEntry());
			}
			if (key.equals("pref_notification_DaysOfWeek")) {
				updateDaysOfWeekSummary();
			}
			if (key.equals("pref_google_fit_connect")) {
				
				Preference pref = findPreference("pref_google_fit_connect");
				SharedPreferences sharedPrefs = pref.getSharedPreferences();
				// The stored value is read after the change, so only checking the box finishes the
				// activity; unchecking does nothing.
				if (sharedPrefs.getBoolean(pref.mKey, false)) {
					getActivity().finish();
				}
			}
			if (key.equals("pref_google_fit_disconnect")) {
				Preference pref = findPreference("pref_google_fit_disconnect");
				SharedPreferences sharedPrefs = pref.getSharedPreferences();
				if (sharedPrefs.getBoolean(pref.mKey, false)) {
					
					// Show a confirmation dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.P.mIconId = R.drawable.fit;
					builder.P.mTitle = builder.P.mContext.getText(R.string.settings_GoogleFit_Disconnect_Title);
					builder.P.mMessage = getString(R.string.settings_GoogleFit_Disconnect_Message);
					// Not cancelable, so the user must choose. Cancel unchecks the box, which
					// calls this listener again with false and therefore does nothing.
					builder.P.mCancelable = false;
					builder.P.mPositiveButtonText = builder.P.mContext.getText(R.string.settings_GoogleFit_Disconnect_Button_Positive);
					builder.P.mPositiveButtonListener = new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int arg1) {
					        dialog.dismiss();
					        getActivity().finish();
					    }
					};
					builder.P.mNegativeButtonText = builder.P.mContext.getText(android.R.string.cancel);
					builder.P.mNegativeButtonListener = new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int arg1) {
					        dialog.dismiss();
					        ((CheckBoxPreference)findPreference("pref_google_fit_disconnect")).setChecked(false);
					    }
					};
					AlertDialog dialog = builder.create();
					dialog.show();					
					
					// The message view is looked up only after show(), once the dialog's content
					// is in place.
					TextView textView = (TextView)dialog.findViewById(android.R.id.message);
					textView.setTextSize(14);
					
				}
			}
		}

		
		@Override
		public void onPause() {
			
			super.onPause();
			
			// Paired with the registration in onResume so no change callbacks arrive while the
			// fragment is paused.
			mPreferenceManager.mPreferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		
		@Override
		public void onResume() {
			
			super.onResume();

			mPreferenceManager.mPreferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}


		@Override
		public boolean onPreferenceTreeClick(final Preference preference) {
			
			// Only the time picker key is handled here; every other click goes to the default
			// handling.
			switch (preference.mKey) {
			case "pref_notification_TimePicker":
				
				LayoutInflater timePickerInflater = LayoutInflater.from(getActivity());
				View timePickerView = timePickerInflater.inflate(R.layout.pref_timepicker, null);
				
				// Show the custom layout in a dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.P.mView = timePickerView; 
				
				// Get a reference to the current preference.
				final Preference timePickerPref = findPreference("pref_notification_TimePicker");
				
				// Load a reference to the time picker from the layout.
				final TimePicker timePickerStart = (TimePicker)timePickerView.findViewById(R.id.pref_TimePicker_Start);
				
				// Load the previous preference state.
				timePickerStart.setCurrentHour(timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".hour_Start",  8));
				timePickerStart.setCurrentMinute(timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".minute_Start",  30));
				timePickerStart.setIs24HourView(DateFormat.is24HourFormat(timePickerStart.getContext()));				
				
				// Load a reference to the time picker from the layout.
				final TimePicker timePickerEnd = (TimePicker)timePickerView.findViewById(R.id.pref_TimePicker_End);
				
				// Load the previous preference state.
				timePickerEnd.setCurrentHour(timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".hour_End",  19));
				timePickerEnd.setCurrentMinute(timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".minute_End",  30));
				timePickerEnd.setIs24HourView(DateFormat.is24HourFormat(timePickerEnd.getContext()));				

				
	    		DialogInterface.OnClickListener onClickListenerOK = new DialogInterface.OnClickListener() {
		            @Override
		        	public void onClick(DialogInterface dialog, int id) {
	    				
	    				// Update the given preference.
	    			    dialog.dismiss();
	    			    

	    			    // Clearing focus first ensures a value still being typed into the picker
	    			    // is taken before getCurrentHour and getCurrentMinute are read.
	    			    timePickerStart.clearFocus();
	    		        // commit is synchronous, so updateTimeSummary below reads the values just
	    		        // written. The suffixed keys never reach the change listener's branches,
	    		        // which is why the summary is refreshed explicitly.
	    		        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity())
	    		        	.edit()
	    		        	.putInt(timePickerPref.mKey + ".hour_Start", timePickerStart.getCurrentHour())
	    		        	.putInt(timePickerPref.mKey + ".minute_Start", timePickerStart.getCurrentMinute())
	    		        	.commit();
	    			    timePickerEnd.clearFocus();
	    		        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity())
	    		        	.edit()
	    		        	.putInt(timePickerPref.mKey + ".hour_End", timePickerEnd.getCurrentHour())
	    		        	.putInt(timePickerPref.mKey + ".minute_End", timePickerEnd.getCurrentMinute())
	    		        	.commit();
	    				
	    				// Update the preference summary.
	    				updateTimeSummary();
		            }
		        };
	    		builder.P.mPositiveButtonText = builder.P.mContext.getText(android.R.string.ok);
	            builder.P.mPositiveButtonListener = onClickListenerOK;
				builder.P.mNegativeButtonText = builder.P.mContext.getText(android.R.string.cancel);
	            builder.P.mNegativeButtonListener = new DismissClickListener();
				
				builder.create().show();
				
				// Returning true marks the click as handled, so the default tree-click handling
				// does not run for this preference.
				return true;
				
			default:
				
				return super.onPreferenceTreeClick(preference);
			}
		}
		
		
		/**
		 * Maps each selected value to its display entry by searching mEntryValues from the end. It
		 * then lists matching labels in fixed Sunday-to-Saturday order, not selection order. For
		 * example, if Wednesday and Sunday are selected, the text builds as ", Sunday, Wednesday"
		 * and becomes "Sunday, Wednesday". With no selection, the summary is empty.
		 */
		public final void updateDaysOfWeekSummary() {
			
			MultiSelectListPreference daysOfWeekPref = (MultiSelectListPreference)findPreference("pref_notification_DaysOfWeek");
			String finalSummary = "";

			Set<String> inputValues = daysOfWeekPref.mValues;
            // A set, so repeated labels are kept once.
            Set<CharSequence> outputValues = new HashSet<>();
            for (String entry : inputValues) {
	            int index = -1;
	            if (entry != null) {
	                if (daysOfWeekPref.mEntryValues != null) {
	                    for (int i = daysOfWeekPref.mEntryValues.length - 1; i >= 0; i--) {
	                        if (TextUtils.equals(daysOfWeekPref.mEntryValues[i].toString(), entry)) {
	                            index = i;
	                            break;
	                        }
	                    }
	                }
	            }
	            
                outputValues.add(daysOfWeekPref.mEntries[index]);
            }

            // Labels are compared with these string resources, so an entry appears only if it
            // equals one of them exactly.
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Sunday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Sunday); 
            }
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Monday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Monday);
            }
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Tuesday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Tuesday);
            }
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Wednesday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Wednesday);
            }
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Thursday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Thursday);
            }
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Friday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Friday);
            }
            if (outputValues.contains(getString(R.string.pref_notification_DaysOfWeek_Saturday))) {
        		finalSummary = finalSummary + ", " + getString(R.string.pref_notification_DaysOfWeek_Saturday);
            }
            
            // Drop the leading separator.
            daysOfWeekPref.setSummary(finalSummary.startsWith(", ") ? finalSummary.replaceFirst(", ", "") : finalSummary);
		}
		
		
		/**
		 * Builds the window summary from stored start and end times, formatted with the device's
		 * time format. With no saved values, it shows the generic_between text followed by 8:30
		 * and 19:30, joined by a dash with two spaces on each side.
		 */
		public final void updateTimeSummary() {

			java.text.DateFormat timeFormat = DateFormat.getTimeFormat(getActivity());
	        String timeSummary;
	        Calendar calendar = Calendar.getInstance();
	        
	        Preference timePickerPref = findPreference("pref_notification_TimePicker");
			int hour = timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".hour_Start", 8);
			int minute = timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".minute_Start", 30);
	        // The same Calendar is reused for both times. Only hour and minute are set, and the
	        // remaining fields do not affect the time-only format.
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minute);
	        
	        timeSummary = timeFormat.format(calendar.getTime());
	        
	        hour = timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".hour_End", 19);
			minute = timePickerPref.getSharedPreferences().getInt(timePickerPref.mKey + ".minute_End", 30);
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minute);
	        
	        timeSummary = getString(R.string.generic_between) + "  " + timeSummary + "  -  " + timeFormat.format(calendar.getTime());
	        
	        // The summary is written and the preference notified only when the text differs, which
	        // avoids redundant refreshes.
	        if (!TextUtils.equals(timeSummary, timePickerPref.mSummary)) {
	            timePickerPref.mSummary = timeSummary;
	            timePickerPref.notifyChanged();
	        }
		}

	}
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; onOptionsItemSelected handles its tap.
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // Resume the fragment of the settings screen.
        FragmentManager fragmentManager = getSupportFragmentManager();
        
        FragmentTransaction fragmentTransaction = new BackStackRecord(fragmentManager);
        // The fragment replaces whatever is in the activity's content area on every onCreate.
        fragmentTransaction.replace(android.R.id.content, new SettingsFragment());
        fragmentTransaction.commit();
    }
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		// Any menu item, including the up arrow, finishes the activity before the default handling
		// runs.
		finish();

		return super.onOptionsItemSelected(item);
	}

}
