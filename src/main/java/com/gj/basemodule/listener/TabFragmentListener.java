package com.gj.basemodule.listener;

/**
 * A main-screen tab's fragment, told of the tab's changes.
 */
public interface TabFragmentListener {
    /** The tab is shown. */
    void onTabSelected();

    /** The tab is left. */
    void onTabUnselected();

    /** The shown tab is tapped again. */
    void onTabReselected();
}
