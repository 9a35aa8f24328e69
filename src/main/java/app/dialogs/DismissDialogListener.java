/*
 * Click handler that only dismisses the AlertDialog given at construction, and changes no shared
 * selection or preference.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public DismissDialogListener(final AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        dialog.dismiss();
    }
}
