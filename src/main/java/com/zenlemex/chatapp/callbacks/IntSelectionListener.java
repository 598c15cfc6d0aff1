/*
 * Callback that hands a chosen integer index to whoever registered it.
 */
package com.zenlemex.chatapp.callbacks;

public interface IntSelectionListener {
    void onIndexSelected(final int index);
}
