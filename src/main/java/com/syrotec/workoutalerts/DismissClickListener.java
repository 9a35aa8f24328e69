/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.syrotec.workoutalerts;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
