// Stands in for the support library's FragmentManager: wraps the framework's
// android.app.FragmentManager.
package androidx.fragment.app;

import android.app.FragmentManager;

public class w_2 {

    final FragmentManager manager;

    public w_2(FragmentManager manager) {
        this.manager = manager;
    }
}
