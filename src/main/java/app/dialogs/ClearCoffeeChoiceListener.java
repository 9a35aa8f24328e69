/*
 * Closes the dialog it was built with and clears the shared MainActivity.pendingProductId, so a
 * later purchase click gets no product.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.syrotec.workoutalerts.MainActivity;

public final class ClearCoffeeChoiceListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public ClearCoffeeChoiceListener(final AlertDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(final View v)
    {
        dialog.dismiss();
        // The dismissal runs first, so only the static product choice is reset here.
        MainActivity.pendingProductId = null;
    }
}
