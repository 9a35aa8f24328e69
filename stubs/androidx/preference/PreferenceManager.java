// Stands in for the support library's PreferenceManager: holds the root screen and hands out
// editors of the default SharedPreferences, one shared editor while no-commit is set.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /** The shared editor used while no-commit is set. */
    public SharedPreferences.Editor mEditor;
    /** No-commit: edits wait in the shared editor until the caller applies it. */
    public boolean mNoCommit;
    /** The root screen. */
    public PreferenceScreen mPreferenceScreen;
    final SharedPreferences preferences;
    /** Refreshes the shown list when an entry changes. */
    Runnable rowsChanged;

    public PreferenceManager(Context context) {
        preferences = getDefaultSharedPreferences(context);
    }

    /** The default SharedPreferences, the same file as the framework's. */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    SharedPreferences.Editor editor() {
        if (!mNoCommit) {
            return preferences.edit();
        }
        if (mEditor == null) {
            mEditor = preferences.edit();
        }
        return mEditor;
    }

    void commit(SharedPreferences.Editor editor) {
        if (!mNoCommit) {
            editor.apply();
        }
    }
}
