/*
 * Computes item offsets for a StaggeredGridLayoutManager grid. Full-span items get no gap. Other
 * items get the full spareSize on outer left and right edges and half of it toward neighbouring
 * columns. The view's layout params must be StaggeredGridLayoutManager's, or the cast fails.
 */
package com.dalralix.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public  class EqualGapItemDecoration extends RecyclerView.ItemDecoration {
    private int spareSize = 0;

    private int spanCount = 0;

    public EqualGapItemDecoration(int spanCount, int spareSize) {
        this.spanCount = spanCount;
        this.spareSize = spareSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutParams.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
        } else {
            int currentSpan = layoutParams.getSpanIndex();
            int currentPosition = layoutParams.getViewLayoutPosition();
            int itemCount = parent.getAdapter().getItemCount();
            boolean leftEdge = currentSpan == 0;
            boolean rightEdge = currentSpan == spanCount - 1;
            boolean topEdge = currentSpan < spanCount;
            // True for the last spanCount adapter positions, e.g. with 10 items and 2 spans,
            // positions 8 and 9.
            boolean bottomEdge = currentPosition >= (itemCount - spanCount);

            // Adjacent columns each add a half gap, so the space between them equals one full gap,
            // e.g. spareSize 16 gives 8 + 8 = 16.
            outRect.set(
                    leftEdge ? spareSize : spareSize / 2,
                    topEdge ? spareSize : spareSize / 2,
                    rightEdge ? spareSize : spareSize / 2,
                    bottomEdge ? spareSize : 0);
        }
    }
}
