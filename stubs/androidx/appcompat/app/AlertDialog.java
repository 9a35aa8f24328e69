// Stands in for the support library's AlertDialog and its builder: the framework's
// android.app.AlertDialog, filled from the builder's parameter fields.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * This stub's dialog is a framework android.app.AlertDialog, unlike AndroidX, whose AlertDialog
 * extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    /** The builder's parameters: context, icon, title, message, buttons, cancelable, view. */
    public static final class AlertParams {
        public final Context mContext;
        public int mIconId;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public boolean mCancelable = true;
        public View mView;

        AlertParams(Context context) {
            this.mContext = context;
        }
    }

    /** The builder. */
    public static class Builder {

        /**
         * This Builder has no setters such as setTitle or setMessage, so callers fill P directly,
         * while AndroidX's Builder provides them.
         */
        public final AlertParams P;

        public Builder(Context context) {
            this.P = new AlertParams(context);
        }

        /** Creates the dialog from the parameters. */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext);
            if (P.mIconId != 0) {
                dialog.setIcon(P.mIconId);
            }
            dialog.setTitle(P.mTitle);
            if (P.mMessage != null) {
                dialog.setMessage(P.mMessage);
            }
            if (P.mPositiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, P.mPositiveButtonText, P.mPositiveButtonListener);
            }
            if (P.mNegativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, P.mNegativeButtonText, P.mNegativeButtonListener);
            }
            dialog.setCancelable(P.mCancelable);
            if (P.mView != null) {
                dialog.setView(P.mView);
            }
            return dialog;
        }
    }
}
