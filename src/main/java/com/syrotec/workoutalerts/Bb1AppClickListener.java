package com.syrotec.workoutalerts;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the store page of the bb1 app when its preference is clicked.
 */
public final class Bb1AppClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Supplies the activity to start from and the string holding the store id.
     */
    public final SettingsActivity.SettingsFragment settingsFragment;

    public Bb1AppClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onPreferenceClick() {

        settingsFragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settingsFragment.getString(R.string.app_id_bb1))));
    }
}
