// Stands in for the support library's activity base (AppCompatActivity): a plain framework
// activity whose action bar and fragment manager are handed out through the small wrappers below.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** The action bar wrapper. */
    public ActionBar getSupportActionBar() {
        // Returns a new wrapper each call and never null. AppCompat gives null when there is no
        // action bar.
        return new ActionBar(getActionBar());
    }

    /** The fragment manager wrapper. */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
