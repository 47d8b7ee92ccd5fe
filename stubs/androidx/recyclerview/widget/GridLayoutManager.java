// Stand-in for androidx.recyclerview's GridLayoutManager: the number of columns of the grid.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // No check here; GridLayoutManager throws for a span count below 1.
        this.spanCount = spanCount;
    }
}
