package com.syrotec.workoutalerts;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the translation project page when the help-translate preference is clicked.
 */
public final class HelpTranslateClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Supplies the activity to start from and the string holding the project link.
     */
    public final SettingsActivity.SettingsFragment settingsFragment;

    public HelpTranslateClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    /**
     * The whole link comes from link_help_translate, so changing the target needs no code change.
     * The fragment must be attached.
     */
    @Override
    public void onPreferenceClick() {

        settingsFragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settingsFragment.getString(R.string.link_help_translate))));
    }
}
