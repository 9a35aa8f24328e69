package com.syrotec.workoutalerts;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

/**
 * Opens the contact page when the feedback preference is clicked.
 */
public final class FeedbackClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Supplies the activity to start from and the string holding the contact link.
     */
    public final SettingsActivity.SettingsFragment settingsFragment;

    public FeedbackClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    /**
     * The whole link comes from url_syroTec_contact, so changing the target needs no code change.
     * The fragment must be attached.
     */
    @Override
    public void onPreferenceClick() {

        settingsFragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settingsFragment.getString(R.string.url_syroTec_contact))));
    }
}
