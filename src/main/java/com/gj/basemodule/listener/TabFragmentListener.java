package com.gj.basemodule.listener;

/**
 * A main-screen tab's fragment, told of the tab's changes.
 */
public interface TabFragmentListener {
    /** The tab is shown. */
    void P1();

    /** The tab is left. */
    void A0();

    /** The shown tab is tapped again. */
    void S();
}
