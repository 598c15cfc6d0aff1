package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * Callbacks of a dialog that a service shows.
 */
public interface DialogCallback {
    /** The dialog is shown. */
    void onShown(CommonDialog dialog);

    /** There was nothing to show. */
    void onNothingToShow();

    /** The dialog closed. */
    void onClosed();
}
