// Stands in for the support library's activity base (AppCompatActivity): a plain framework
// activity whose action bar and fragment manager are handed out through the small wrappers below.
package e;

import android.app.Activity;

import androidx.appcompat.app.a;
import androidx.fragment.app.w_2;

public class h_2 extends Activity {

    /** The action bar wrapper. */
    public a s() {
        return new a(getActionBar());
    }

    /** The fragment manager wrapper. */
    public w_2 o() {
        return new w_2(getFragmentManager());
    }
}
