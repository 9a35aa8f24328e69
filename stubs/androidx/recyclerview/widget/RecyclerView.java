// Stands in for androidx.recyclerview.widget.RecyclerView: a vertical list that creates and binds
// one row for each item of its adapter (e_2), through the adapter's own holders (a0_2).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the rows with one bound row for each adapter item, in adapter order. */
    public void setAdapter(e_2 adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            a0_2 holder = adapter.f(this, 0);
            holder.c = position;
            adapter.e(holder, position);
            addView(holder.itemView);
        }
    }

    /** Adapter: a() item count, f(parent, viewType) new holder, e(holder, position) bind. */
    public abstract static class e_2 {
        public abstract int a();

        public abstract a0_2 f(ViewGroup parent, int viewType);

        public abstract void e(a0_2 holder, int position);
    }

    /** Row holder: c is the position, g the pre-layout position; -1 while unset. */
    public abstract static class a0_2 {
        public final View itemView;
        public int c = -1;
        public int g = -1;

        public a0_2(View itemView) {
            this.itemView = itemView;
        }
    }
}
