/*
 * Grid layout manager that picks its span count from a fixed column width and the space available
 * along its orientation, recomputing it only on the first layout after the column width changes.
 */
package com.evlerio.elffpluss.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean columnWidthChanged = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        /* Initially set spanCount to 3, will be changed automatically later. */
        super(context, 3);
        setColumnWidth(columnWidth);
    }

    /**
     * Zero, negative or unchanged widths are ignored and do not trigger a recount.
     */
    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            columnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (columnWidthChanged && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // Example: a width of 1080 with 20 px padding on each side leaves 1040, and a 300 px
            // column yields 3 spans; too little space still gives 1.
            int visibleColumnCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(visibleColumnCount);
            columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

}
