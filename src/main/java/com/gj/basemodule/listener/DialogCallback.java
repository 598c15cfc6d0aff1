package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * Callbacks of a dialog that a service shows.
 */
public interface DialogCallback {
    /** The dialog is shown. */
    void a(CommonDialog dialog);

    /** There was nothing to show. */
    void b();

    /** The dialog closed. */
    void c();
}
