// Stands in for the support library's back-stack record: a transaction begun on the given manager.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {

    public BackStackRecord(FragmentManager fragmentManager) {
        super(fragmentManager.manager.beginTransaction());
    }
}
