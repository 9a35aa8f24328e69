// Stands in for the support library's AlertDialog and its builder: the framework's
// android.app.AlertDialog, filled from the builder's parameter fields.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class d extends AlertDialog {

    d(Context context) {
        super(context);
    }

    /** The builder's parameters: context, icon, title, message, buttons, cancelable, view. */
    public static final class Params {
        public final Context a;
        public int c;
        public CharSequence e;
        public CharSequence g;
        public CharSequence h;
        public DialogInterface.OnClickListener i;
        public CharSequence j;
        public DialogInterface.OnClickListener k;
        public boolean l = true;
        public View q;

        Params(Context context) {
            this.a = context;
        }
    }

    /** The builder. */
    public static class a_2 {

        public final Params a;

        public a_2(Context context) {
            this.a = new Params(context);
        }

        /** Creates the dialog from the parameters. */
        public d a() {
            d dialog = new d(a.a);
            if (a.c != 0) {
                dialog.setIcon(a.c);
            }
            dialog.setTitle(a.e);
            if (a.g != null) {
                dialog.setMessage(a.g);
            }
            if (a.h != null) {
                dialog.setButton(BUTTON_POSITIVE, a.h, a.i);
            }
            if (a.j != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.j, a.k);
            }
            dialog.setCancelable(a.l);
            if (a.q != null) {
                dialog.setView(a.q);
            }
            return dialog;
        }
    }
}
