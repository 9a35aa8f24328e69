// Stands in for the support library's PreferenceManager: holds the root screen and hands out
// editors of the default SharedPreferences, one shared editor while no-commit is set.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class e_2 {

    /** The shared editor used while no-commit is set. */
    public SharedPreferences.Editor d;
    /** No-commit: edits wait in the shared editor until the caller applies it. */
    public boolean e;
    /** The root screen. */
    public PreferenceScreen g;
    final SharedPreferences preferences;
    /** Refreshes the shown list when an entry changes. */
    Runnable rowsChanged;

    public e_2(Context context) {
        preferences = a(context);
    }

    /** The default SharedPreferences, the same file as the framework's. */
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    SharedPreferences.Editor editor() {
        if (!e) {
            return preferences.edit();
        }
        if (d == null) {
            d = preferences.edit();
        }
        return d;
    }

    void commit(SharedPreferences.Editor editor) {
        if (!e) {
            editor.apply();
        }
    }
}
