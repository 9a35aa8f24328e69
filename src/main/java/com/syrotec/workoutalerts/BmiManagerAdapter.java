/*
 * Supplies a RecyclerView with one row per BmiRecord in the array. Each row shows the entry's date
 * in the device's date format and its weight in pounds or kilograms, depending on useImperial. It
 * also shows the change from the element after it in the array: green for a drop, red with a plus
 * sign for a gain, and black for no change. onCreateViewHolder stores the parent's context, which
 * onBindViewHolder needs for formats, strings and colors. Each bind attaches a
 * BmiItemClickListener that carries the row position.
 */
package com.syrotec.workoutalerts;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Calendar;

import model.BmiRecord;

public final class BmiManagerAdapter extends RecyclerView.Adapter {

    /**
     * onBindViewHolder compares each element with the one at the next index, so that next element
     * serves as the baseline for the shown difference.
     */
    public BmiRecord[] items;
    public boolean useImperial;
    public BmiAdapterCallback callback;
    /**
     * Null until onCreateViewHolder has run; onBindViewHolder relies on it for the date format,
     * unit labels and the green color.
     */
    public Context context;

    public static final class BmiItemViewHolder extends RecyclerView.ViewHolder {
		
        public final RelativeLayout rootLayout;
        public final TextView dateTextView;
        public final TextView weightTextView;
        public final TextView differenceTextView;
        

        public BmiItemViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout_BMIManagerItem); 
            dateTextView = (TextView) itemView.findViewById(R.id.textView_BMIManagerItem_DateTime);
            weightTextView = (TextView) itemView.findViewById(R.id.textView_BMIManagerItem_Weight);
            differenceTextView = (TextView) itemView.findViewById(R.id.textView_BMIManagerItem_Difference);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Use the pre-layout position if one is set.
                    RecyclerView.ViewHolder holder = BmiItemViewHolder.this;
                    // This listener only logs. It prefers the pre-layout position while one is
                    // set, otherwise it uses the current position.
                    int layoutPosition = holder.mPreLayoutPosition == RecyclerView.NO_POSITION
                            ? holder.mPosition : holder.mPreLayoutPosition;
                    Log.d("workoutalerts", "Element " + layoutPosition + " clicked.");
                }
            });            
        }
    }

    /**
     * Has no members. BmiItemClickListener casts the stored instance to
     * MainActivity.BmiManagerCallback to reach the dialog and activity.
     */
    public interface BmiAdapterCallback {
    }


    public BmiManagerAdapter(BmiRecord[] items, boolean useImperial, BmiAdapterCallback callback) {
    	
        this.items = items;
        this.useImperial = useImperial;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public BmiItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	
        // Inflate the custom layout.
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bmi_manager_item, parent, false);

        // Save the context for later use.
        context = parent.getContext();
        

        // Return a new holder instance.
        BmiItemViewHolder viewHolder = new BmiItemViewHolder(contactView);
        
        
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

    	BmiItemViewHolder holder = (BmiItemViewHolder) viewHolder;
    	
    	// Set the timestamp of the entry.
    	DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this.context);
        Calendar calendar = Calendar.getInstance();
        // The stored time is treated as epoch milliseconds and rendered through the calendar's
        // Date.
        calendar.setTimeInMillis(items[position].timeMillis);
    	
    	String dateString = dateFormat.format(calendar.getTime());
    	holder.dateTextView.setText(dateString);
    		
    	
    	// Calculate the difference of the current weight compared to the previous one.
    	// By default, set imperial or metric unit as configured.
    	int weightDifference = 0; 
    	if (useImperial) {
    		
    		holder.weightTextView.setText(items[position].lbs + " " + context.getString(R.string.weight_abbreviation_lbs));
    		
        	// The last element has no following entry, so its difference stays 0 and shows as a
        	// black "0". For example, 180 lbs at index 0 and 182 lbs at index 1 give 180 - 182 =
        	// -2, which is shown green as "-2".
        	if (position < items.length - 1) {
        		
        		weightDifference = items[position].lbs - items[position + 1].lbs;
        	}
    	} else {
    		
    		holder.weightTextView.setText(items[position].kg + " " + context.getString(R.string.weight_abbreviation_kg));
    		
        	if (position < items.length - 1) {
        		
        		weightDifference = items[position].kg - items[position + 1].kg;
        	}
    	}
    	
    	// Negative values already carry their minus sign. Only positive ones get an explicit "+",
    	// so 3 becomes "+3".
    	if (weightDifference < 0) {
    		holder.differenceTextView.setTextColor(context.getResources().getColor(R.color.rb_Green));
    		holder.differenceTextView.setText(String.valueOf(weightDifference));
    	} else if (weightDifference > 0) {
    		holder.differenceTextView.setTextColor(Color.RED);
    		holder.differenceTextView.setText("+" + weightDifference);
    	} else {
    		holder.differenceTextView.setTextColor(Color.BLACK);
    		holder.differenceTextView.setText(String.valueOf(weightDifference));
    	}

    	// A fresh listener is set on every bind, so a recycled row always reports its newly bound
    	// position.
    	holder.rootLayout.setOnClickListener(new BmiItemClickListener(this, position));
    }
	
}
