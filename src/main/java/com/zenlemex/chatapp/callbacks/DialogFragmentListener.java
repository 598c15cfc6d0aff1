/*
 * Callback pair through which a BaseDialogFragment reports that it has been shown and that it has
 * been dismissed.
 */
package com.zenlemex.chatapp.callbacks;

import com.zenlemex.chatapp.fragments.BaseDialogFragment;

public interface DialogFragmentListener {
    void onDialogShow(final BaseDialogFragment dialog);

    void onDialogDismiss(final BaseDialogFragment dialog);
}
