/*
 * Mutable holder for one home tab, filled through setters and read when the tab bar is built. It
 * has no logic, and unset fields stay null or zero.
 */
package com.evlerio.elffpluss.models;

/**
 * One home tab, built locally. tabId is the key of the tab's fragment stack; the icons are
 * drawable resource ids.
 */
public class TabBean {

    private String tabId;
    private String tabName;
    private String tabTutorial;
    /**
     * Two icon ids let the bar switch between the selected and unselected look of the same tab.
     */
    private int activeTabIcon;
    private int inactiveTabIcon;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabTutorial() {
        return tabTutorial;
    }

    public void setTabTutorial(String tabTutorial) {
        this.tabTutorial = tabTutorial;
    }

    public int getActiveTabIcon() {
        return activeTabIcon;
    }

    public void setActiveTabIcon(int activeTabIcon) {
        this.activeTabIcon = activeTabIcon;
    }

    public int getInactiveTabIcon() {
        return inactiveTabIcon;
    }

    public void setInactiveTabIcon(int inactiveTabIcon) {
        this.inactiveTabIcon = inactiveTabIcon;
    }
}
