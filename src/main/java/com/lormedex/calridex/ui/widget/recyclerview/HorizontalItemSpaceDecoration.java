/*
 * Sets horizontal offsets for each item of a RecyclerView from one spacing and two flags for the
 * ends.
 */
package com.lormedex.calridex.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list; optionally before the first and after the last.
 */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean spaceBeforeFirst;
    private final boolean spaceAfterLast;

    public HorizontalItemSpaceDecoration(int space, boolean spaceBeforeFirst, boolean spaceAfterLast) {
        this.space = space;
        this.spaceBeforeFirst = spaceBeforeFirst;
        this.spaceAfterLast = spaceAfterLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Each item gets the space on its left, except the first when spaceBeforeFirst is false;
        // only the last gets a right space, and only with spaceAfterLast. E.g. space 8, three
        // items, both flags false: lefts 0, 8, 8, rights all 0.
        outRect.left = position == 0 && !spaceBeforeFirst ? 0 : space;
        outRect.right = position == count - 1 && spaceAfterLast ? space : 0;
    }
}
