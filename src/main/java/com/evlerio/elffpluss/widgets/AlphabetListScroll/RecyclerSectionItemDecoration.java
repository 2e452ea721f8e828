package com.evlerio.elffpluss.widgets.AlphabetListScroll;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;

/**
 * Section headers of a list: a band of headerOffset pixels is left above every item for which the
 * callback's isSection is true, and getSectionHeader's text is drawn in it. When sticky, the
 * header of the first visible item's section also stays at the top of the list until the next
 * section's header pushes it out.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isPaintReady = false;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, @NonNull SectionCallback sectionCallback) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        preparePaint(parent);
        int firstPosition = RecyclerView.NO_POSITION;
        View firstChild = null;
        float stickyTop = 0;
        boolean isNextSectionFound = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (firstChild == null) {
                firstChild = child;
                firstPosition = position;
            } else if (!isNextSectionFound && sectionCallback.isSection(position)) {
                // The next section's header pushes the sticky one up once they would overlap.
                stickyTop = Math.min(0, child.getTop() - 2 * headerOffset);
                isNextSectionFound = true;
            }
            if (sectionCallback.isSection(position)) {
                drawHeader(c, parent, child.getTop() - headerOffset, sectionCallback.getSectionHeader(position));
            }
        }
        if (sticky && firstChild != null
                && (!sectionCallback.isSection(firstPosition) || firstChild.getTop() - headerOffset < 0)) {
            drawHeader(c, parent, stickyTop, sectionCallback.getSectionHeader(firstPosition));
        }
    }

    private void preparePaint(RecyclerView parent) {
        if (isPaintReady) {
            return;
        }
        backgroundPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.app_bg));
        textPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.text_color));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, parent.getResources().getDisplayMetrics()));
        textPaint.setTypeface(Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/intro_bold_regular.otf"));
        isPaintReady = true;
    }

    private void drawHeader(Canvas c, RecyclerView parent, float top, CharSequence header) {
        c.drawRect(0, top, parent.getWidth(), top + headerOffset, backgroundPaint);
        float baseline = top + headerOffset / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        float left = parent.getPaddingLeft() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
        c.drawText(header, 0, header.length(), left, baseline, textPaint);
    }
}
