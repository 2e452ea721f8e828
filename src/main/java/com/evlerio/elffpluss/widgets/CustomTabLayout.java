/*
 * Tab layout that replaces the library's private minimum width for scrollable tabs with a share of
 * the screen width, written through reflection from each constructor.
 */
package com.evlerio.elffpluss.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.utils.Utilities;

import java.lang.reflect.Field;

/**
 * Manages minimum tab width in {@link TabLayout}
 */

public class CustomTabLayout extends TabLayout {

    private static final String SCROLLABLE_TAB_MIN_WIDTH = "mScrollableTabMinWidth";
    /**
     * setFactor only stores this value; it takes effect the next time initTabMinWidth runs, so
     * call that method afterwards.
     */
    private float factor;

    public CustomTabLayout(Context context) {
        super(context);
        initTabMinWidth();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabMinWidth();

    }

    public CustomTabLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabMinWidth();
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void initTabMinWidth() {
        // Example: a 1080 px screen with a factor of 4 gives a minimum tab width of 270 px.
        int tabMinWidth = (int) (Utilities.getScreenWidth() / factor);
        Field field;
        try {
            // If TabLayout has no field by that name, NoSuchFieldException is logged and the
            // library's own minimum stays in place.
            field = TabLayout.class.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH);
            field.setAccessible(true);
            field.set(this, tabMinWidth);
        } catch (NoSuchFieldException e) {
            Utilities.logError(e,AppController.getInstance());
        } catch (IllegalAccessException e) {
            Utilities.logError(e,AppController.getInstance());
        }
    }

}
