/*
 * Maps each seek bar position from 0 to 5 to one coffee product. Each move stores that product's
 * id in the shared static MainActivity.pendingProductId, and sets the buy button's label and
 * bottom icon and the summary line with the price. PurchaseClickListener later passes that id to
 * launchPurchaseFlow, and ClearCoffeeChoiceListener sets it back to null. The product ids, labels,
 * icons and prices are updated only here, inside onProgressChanged.
 */
package app.dialogs;

import android.widget.SeekBar;
import android.widget.TextView;

import com.syrotec.workoutalerts.MainActivity;
import com.syrotec.workoutalerts.R;

public final class CoffeeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Used only to load string and drawable resources for the views being updated.
     */
    public final MainActivity activity;
    public final TextView buyButton;
    public final TextView summaryView;

    /**
     * Argument order matters: the second TextView becomes the buy button and the third the price
     * summary, so swapping them would put the label and icon on the summary.
     */
    public CoffeeSeekBarListener(
            final MainActivity aActivity,
            final TextView aTextView,
            final TextView bTextView
    )
    {
        activity = aActivity;
        buyButton = aTextView;
        summaryView = bTextView;
    }

    @Override
    public final void onProgressChanged(
            final SeekBar seekBar,
            final int progressValue,
            final boolean fromUser
    )
    {
        // fromUser is not checked, so a setProgress call from code also changes pendingProductId,
        // not only a user drag.
        switch (progressValue)
        {
            // Position 0 selects the product ending in _01. Positions 0 to 4 follow suffixes _01
            // to _05.
            case 0:
                MainActivity.pendingProductId = "buy_developer_a_coffee_01";
                buyButton.setText(R.string.prompt_coffee01_Button_Buy);
                // Only the bottom slot of the left, top, right, bottom order gets a drawable.
                // Passing null for the others clears any icon left there earlier.
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.coffee_01_bean
                        )
                );
                // The text is the positive prompt string, one space, then the static price field
                // for the same product. A price that changes later is not reflected until the bar
                // moves again.
                summaryView.setText(
                        activity.getString(R.string.prompt_coffee_Button_Positive)
                                + " " + MainActivity.coffee01Price
                );
                break;
            case 1:
                MainActivity.pendingProductId = "buy_developer_a_coffee_02";
                buyButton.setText(R.string.prompt_coffee02_Button_Buy);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.coffee_02_espresso
                        )
                );
                summaryView.setText(
                        activity.getString(R.string.prompt_coffee_Button_Positive)
                                + " " + MainActivity.coffee02Price
                );
                break;
            case 2:
                MainActivity.pendingProductId = "buy_developer_a_coffee_03";
                buyButton.setText(R.string.prompt_coffee03_Button_Buy);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.coffee_03_small
                        )
                );
                summaryView.setText(
                        activity.getString(R.string.prompt_coffee_Button_Positive)
                                + " " + MainActivity.coffee03Price
                );
                break;
            case 3:
                MainActivity.pendingProductId = "buy_developer_a_coffee_04";
                buyButton.setText(R.string.prompt_coffee04_Button_Buy);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.coffee_04_medium
                        )
                );
                summaryView.setText(
                        activity.getString(R.string.prompt_coffee_Button_Positive)
                                + " " + MainActivity.coffee04Price
                );
                break;
            case 4:
                MainActivity.pendingProductId = "buy_developer_a_coffee_05";
                buyButton.setText(R.string.prompt_coffee05_Button_Buy);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.coffee_05_large
                        )
                );
                summaryView.setText(
                        activity.getString(R.string.prompt_coffee_Button_Positive)
                                + " " + MainActivity.coffee05Price
                );
                break;
            // The last position maps to the _00 product, not _06, so bar order is not suffix
            // order.
            case 5:
                MainActivity.pendingProductId = "buy_developer_a_coffee_00";
                buyButton.setText(R.string.prompt_coffee00_Button_Buy);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        activity.getResources().getDrawable(
                                R.drawable.coffee_00_year
                        )
                );
                summaryView.setText(
                        activity.getString(R.string.prompt_coffee_Button_Positive)
                                + " " + MainActivity.coffee00Price
                );
                break;
            // Any position outside 0 to 5 leaves the id and both views as the previous position
            // set them.
            default:
                break;
        }
    }

    /**
     * The touch start and stop callbacks do nothing, because every update happens on each progress
     * change.
     */
    @Override
    public final void onStartTrackingTouch(
            final SeekBar seekBar
    ) { }

    @Override
    public final void onStopTrackingTouch(
            final SeekBar seekBar
    ) { }
}
