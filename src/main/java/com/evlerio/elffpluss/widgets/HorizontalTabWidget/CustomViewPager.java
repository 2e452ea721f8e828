package com.evlerio.elffpluss.widgets.HorizontalTabWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be turned off; pages can then be changed only through
 * setCurrentItem (the home screen moves between its tabs through the tab strip).
 */
public class CustomViewPager extends ViewPager {

    private boolean isSwipeAllowed = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void allowSwipe(boolean allow) {
        this.isSwipeAllowed = allow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeAllowed && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeAllowed && super.onTouchEvent(ev);
    }
}
