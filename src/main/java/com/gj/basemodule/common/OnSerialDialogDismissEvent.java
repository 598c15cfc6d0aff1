package com.gj.basemodule.common;

/**
 * Posted on EventBus when a dialog of the start-up queue closes, so the next one may show.
 */
public class OnSerialDialogDismissEvent {
}
