package cn.lormedex.calridex.ui.dialog;

/**
 * The answer to a tip dialog with two buttons.
 */
public interface AlertCallback {
    /**
     * Called when the positive button is tapped; onCancelClick is called for the negative one.
     */
    void onConfirm();

    void onCancelClick();
}
