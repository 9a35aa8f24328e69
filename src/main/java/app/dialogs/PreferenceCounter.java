/*
 * Adds an amount to an int stored in the default shared preferences and returns the new total. A
 * key not yet present starts from 0.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceCounter
{
    public Context context;

    public PreferenceCounter(final Context aContext)
    {
        context = aContext;
    }

    public final int accumulate(
            final String property,
            final int amount
    )
    {
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor e = p.edit();
        final int total = p.getInt(property, 0);
        e.putInt(property, total + amount);
        e.commit();
        // Reads back after the synchronous commit, so a stored 3 plus an amount of 2 returns 5.
        return p.getInt(property , 0);
    }

}
