package com.gj.basemodule.base;

/**
 * A screen that closes itself (its own way) when the main screen clears the screens above it.
 */
public interface CloseableActivity {
    /**
     * Each screen decides for itself how it closes.
     */
    void close();
}
