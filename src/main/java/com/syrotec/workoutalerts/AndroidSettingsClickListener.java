package com.syrotec.workoutalerts;

import android.content.Intent;
import android.provider.Settings;

import androidx.preference.Preference;

/**
 * Opens the system notification settings of this app when the preference is clicked.
 */
public final class AndroidSettingsClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Supplies the activity that starts the settings screen and gives the package name.
     */
    public final SettingsActivity.SettingsFragment settingsFragment;

    public AndroidSettingsClickListener(SettingsActivity.SettingsFragment settingsFragment) {

        super();

        // Keep the settings fragment for later use.
        this.settingsFragment = settingsFragment;
    }

    /**
     * The package extra opens the settings for this app only. Both calls go through getActivity(),
     * so the fragment must be attached.
     */
    @Override
    public void onPreferenceClick() {

        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, settingsFragment.getActivity().getPackageName());
        settingsFragment.getActivity().startActivity(intent);
    }
}
