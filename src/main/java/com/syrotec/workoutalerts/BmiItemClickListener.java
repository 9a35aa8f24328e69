/*
 * Handles a tap on one row of the BMI list by reading the record at the stored position from the
 * adapter's array and copying its time and weights into MainActivity's static fields. It then
 * closes the dialog, saves the height and navigates to the weight calculator. Exceptions inside
 * the try block are logged and not rethrown.
 */
package com.syrotec.workoutalerts;

import android.util.Log;
import android.view.View;

import java.util.Objects;

import model.BmiRecord;

public final class BmiItemClickListener implements View.OnClickListener {

	public final BmiManagerAdapter adapter;
	public final int position;
	
	public BmiItemClickListener(BmiManagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

	@Override
	public void onClick (View v) {

        BmiManagerAdapter.BmiAdapterCallback callback = adapter.callback;
        
        // The position is fixed when the row is bound, so it indexes the array as it stood at that
        // moment.
        BmiRecord bmiRecord = adapter.items[position];

    	// The cast and null check sit outside the try block, so a wrong callback type or a null
    	// callback propagates instead of being logged.
    	MainActivity.BmiManagerCallback activity = ((MainActivity.BmiManagerCallback) callback);
    	Objects.requireNonNull(activity);

	    try {

			// Only a tap on the row's root layout acts; a click on any other view falls through
			// and does nothing.
			if (v.getId() == R.id.rootLayout_BMIManagerItem) {
				
				// These statics are written before navigate runs, so they already hold this
				// record's time and weights when the weight screen is shown.
				MainActivity.bmiTimeMillis = bmiRecord.timeMillis;
				MainActivity.weightLbs = bmiRecord.lbs;
				MainActivity.weightKg = bmiRecord.kg;
				MainActivity.bmiDialogShown = true;
			
				// Close the dialog.
				activity.dialog.dismiss();
				MainActivity.saveHeight(activity.activity);

				// Show the calculator for the weight.
				activity.activity.navigate("MANAGER", "WEIGHT");
			}
		} catch (Exception e) {
            Log.i(MainActivity.logTag, "Exception in onClick: " + e.getMessage());
		}				
	}
}
