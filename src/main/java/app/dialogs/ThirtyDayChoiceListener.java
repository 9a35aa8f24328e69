/*
 * Dialog button handler that closes the dialog and stores the int 2 under
 * get30DayFitChallenges_userSelection in the app's default shared preferences.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrotec.workoutalerts.MainActivity;

public final class ThirtyDayChoiceListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public ThirtyDayChoiceListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // which is ignored, so every dialog button using this listener records the same value.
        dialog.dismiss();
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity.getApplication());
        final SharedPreferences.Editor e = p.edit();
        e.putInt("get30DayFitChallenges_userSelection", 2);
        // commit blocks until written, so code that reads the key next sees 2.
        e.commit();
    }
}
