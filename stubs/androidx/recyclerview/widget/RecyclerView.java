// Stand-in for androidx.recyclerview's RecyclerView (an AAR outside Maven Central): a scrolling
// grid on the platform's GridView, whose cells are the adapter's view holders, reused as they
// scroll out of sight.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

public class RecyclerView extends FrameLayout {
    private final GridView grid;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        // The library's RecyclerView shows no items until a layout manager is set; this stub shows
        // one column.
        grid.setNumColumns(1);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        grid.setNumColumns(layoutManager.spanCount);
    }

    public void setAdapter(Adapter<?> adapter) {
        adapter.attach(grid);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getBindingAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private BaseAdapter cells;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (cells != null) cells.notifyDataSetChanged();
        }

        @SuppressWarnings("unchecked")
        void attach(GridView grid) {
            // Each attach replaces the last, so only the newest grid hears notifyDataSetChanged;
            // the library's adapter notifies every RecyclerView using it.
            cells = new BaseAdapter() {
                @Override public int getCount() { return getItemCount(); }
                @Override public Object getItem(int position) { return position; }
                @Override public long getItemId(int position) { return position; }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                    holder.itemView.setTag(holder);
                    holder.position = position;
                    onBindViewHolder(holder, position);
                    return holder.itemView;
                }
            };
            grid.setAdapter(cells);
        }
    }
}
