/*
 * Keeps two running totals, completed and planned, in the default shared preferences and reports
 * them as text. recordProgress adds to both totals and returns the updated summary from
 * getSummary; totals 1200 and 1500 give "1,200 / 1,500". Missing keys count as 0.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.NumberFormat;
import java.util.Locale;

public final class RatioTracker {

	public Context context;

	public RatioTracker(Context c) {
		this.context = c;
	}

	// READ STATISTICS
	public final String getSummary() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		int runningTotalCompleted = prefs.getInt("ratioCompleted", 0);
		int runningTotalPlanned = prefs.getInt("ratioTotal", 0);

		return NumberFormat.getNumberInstance(Locale.US).format(runningTotalCompleted) +
				" / " +
				NumberFormat.getNumberInstance(Locale.US).format(runningTotalPlanned);
	}

	// TRACK STATISTICS
	public final String recordProgress(int completed, int planned) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		SharedPreferences.Editor editor = prefs.edit();
		int runningTotalCompleted = prefs.getInt("ratioCompleted", 0);
		int runningTotalPlanned = prefs.getInt("ratioTotal", 0);
		editor.putInt("ratioCompleted", runningTotalCompleted + completed);
		editor.putInt("ratioTotal", runningTotalPlanned + planned);
		// commit writes synchronously, so getSummary reads the new totals; the sums are plain int
		// additions and wrap negative past Integer.MAX_VALUE.
		editor.commit();
		return getSummary();
	}
}
