/*
 * Preference click listener that opens a RatingPrompt on the activity hosting the given settings
 * fragment. The fragment is stored at construction, and its activity is looked up only when the
 * click happens.
 */
package com.syrotec.workoutalerts;

import androidx.preference.Preference;

import app.dialogs.RatingPrompt;

public final class RateClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment settingsFragment;

    public RateClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onPreferenceClick() {

        new RatingPrompt(settingsFragment.getActivity()).show();
    }
}
