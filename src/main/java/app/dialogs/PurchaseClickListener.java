/*
 * Buy button handler: it closes the dialog, then starts a purchase for the product id
 * CoffeeSeekBarListener last stored.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.syrotec.workoutalerts.MainActivity;

public final class PurchaseClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final AlertDialog dialog;

    public PurchaseClickListener(
            final MainActivity activity,
            final AlertDialog dialog
    )
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        dialog.dismiss();
        // Reads the static id at click time. If ClearCoffeeChoiceListener ran and no position was
        // chosen since, null is passed.
        activity.launchPurchaseFlow(MainActivity.pendingProductId);
    }
}
