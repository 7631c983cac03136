/*
 * Spaces a two-column list by position alone. Each item gets space below, the first two also get
 * space above, and parity decides which side gets the full outer gap.
 */
package com.dalralix.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EqualItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public EqualItemSpacingDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = space;

        // la primera fila (dos columnas) lleva espacio arriba
        if (parent.getChildLayoutPosition(view) < 2) {
            outRect.top = space;
        }

        // Even positions are treated as the left column, e.g. with space 20 an even item gets left
        // 20 and right 10, and an odd item gets left 10 and right 20.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = space;
            outRect.right = space / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space;
        }
    }
}
