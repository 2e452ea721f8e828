package com.evlerio.elffpluss.widgets.HorizontalTabWidget;

/**
 * Implemented by the pager adapter of the home tabs, so that TabPageIndicator can build each tab
 * from the page's icons, tutorial text and tab id. Tab titles come from PagerAdapter.getPageTitle.
 */
public interface IconPagerAdapter {

    /**
     * Drawable resource shown while the tab at index is not selected.
     */
    int getIconInactive(int index);

    /**
     * Drawable resource shown while the tab at index is selected.
     */
    int getIconActive(int index);

    /**
     * Text of the tutorial target placed on the tab at index.
     */
    String getTabTutorial(int index);

    String getTabId(int index);

    int getCount();
}
