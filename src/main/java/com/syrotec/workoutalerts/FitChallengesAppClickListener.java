package com.syrotec.workoutalerts;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the store page of the fit challenges app when its preference is clicked.
 */
public final class FitChallengesAppClickListener implements Preference.d {

    public final SettingsActivity.SettingsFragment settingsFragment;

    public FitChallengesAppClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void a() {

        settingsFragment.m().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settingsFragment.B(R.string.app_id_fitChallenges))));
    }
}
