// Stands in for the support library's back-stack record: a transaction begun on the given manager.
package androidx.fragment.app;

public class a_2 extends e0_2 {

    public a_2(w_2 fragmentManager) {
        super(fragmentManager.manager.beginTransaction());
    }
}
