package com.syrotec.workoutalerts;

import android.content.Intent;

import androidx.preference.Preference;

/**
 * Shares the app's store link as plain text when the share preference is clicked.
 */
public final class ShareClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment settingsFragment;

    public ShareClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onPreferenceClick() {

        // Plain-text ACTION_SEND, so any app accepting shared text can receive the store link.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, settingsFragment.getString(R.string.link_share_store));
        // The fragment must still be attached when clicked; a detached fragment has no activity to
        // start from.
        settingsFragment.getActivity().startActivity(intent);
    }
}
