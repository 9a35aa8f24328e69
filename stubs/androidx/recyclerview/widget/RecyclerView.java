// Stands in for androidx.recyclerview.widget.RecyclerView: a vertical list that creates and binds
// one row for each item of its Adapter, through the adapter's own ViewHolders.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    public static final int NO_POSITION = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the rows with one bound row for each adapter item, in adapter order. */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        // Builds and binds every item at once; RecyclerView binds only visible rows through its
        // LayoutManager and recycles them.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.mPosition = position;
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    /** Adapter: item count, new holder, bind. */
    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    /** Row holder: its position and pre-layout position, NO_POSITION while unset. */
    public abstract static class ViewHolder {
        public final View itemView;
        public int mPosition = NO_POSITION;
        public int mPreLayoutPosition = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
