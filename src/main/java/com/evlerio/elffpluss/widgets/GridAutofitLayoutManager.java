package com.evlerio.elffpluss.widgets;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManger which will dynamically set the span count with the help of column width.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean isColumnWidthChanged = true;
    private int lastWidth;
    private int lastHeight;
    private boolean needLeftPadding;
    private boolean needRightPadding;
    private boolean recyclerRenderDone = false;
    private int spacingInPixels;
    private RecyclerView recyclerView;
    private int spanCount;

    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout, boolean needLeftPadding
            , boolean needRightPadding, int spacingInPixels, RecyclerView recyclerView) {
        /* Initially set spanCount to 1, will be changed automatically later. */
        super(context, 1, orientation, reverseLayout);
        columnWidth = checkedColumnWidth(context, columnWidth);
        setColumnWidth(columnWidth);
        this.needLeftPadding = needLeftPadding;
        this.needRightPadding = needRightPadding;
        this.spacingInPixels = spacingInPixels;
        this.recyclerView = recyclerView;
    }

    private int checkedColumnWidth(Context context, int columnWidth) {
        if (columnWidth <= 0) {
            /* Set default columnWidth value (48dp here). It is better to move this constant
            to static constant on top, but we need context to convert it to dp, so can't really
            do so. */
            columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        }
        return columnWidth;
    }

    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            isColumnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        int width = getWidth();
        int height = getHeight();

        if (columnWidth > 0 && width > 0 && height > 0
                && (isColumnWidthChanged || lastWidth != width || lastHeight != height)) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }

            spanCount = Math.max(1, totalSpace / columnWidth);

            if (!recyclerRenderDone) {
                // only need to calculate once when the view gets created
                int rest = width - columnWidth * spanCount; //remaining space
                int extraPadding = rest / (needLeftPadding ? 2 : 1) - ( spacingInPixels * spanCount); //left +right padding amounts
                if (extraPadding > 0) {
                    recyclerView.setPadding(needLeftPadding ? extraPadding : 0,
                            0, needRightPadding ? extraPadding : 0, 0);
                }

                recyclerRenderDone = true;
            }
            setSpanCount(spanCount);
            isColumnWidthChanged = false;
        }

        lastWidth = width;
        lastHeight = height;
        super.onLayoutChildren(recycler, state);
    }
}
