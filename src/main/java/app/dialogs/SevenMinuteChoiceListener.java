/*
 * Dialog button handler that closes the dialog and stores the int 2 under
 * get7MinuteHomeWorkouts_userSelection in the app's default shared preferences.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrotec.workoutalerts.MainActivity;

public final class SevenMinuteChoiceListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public SevenMinuteChoiceListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // which is ignored, so the same value is written whichever dialog button this listener is
        // attached to.
        dialog.dismiss();
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity.getApplication());
        final SharedPreferences.Editor e = p.edit();
        e.putInt("get7MinuteHomeWorkouts_userSelection", 2);
        // commit writes synchronously, so a read right after sees 2.
        e.commit();
    }
}
