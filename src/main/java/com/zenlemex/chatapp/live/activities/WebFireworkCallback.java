/*
 * Web dialog callback that runs once the page finishes loading. It clears the activity's loading
 * flag, then feeds every queued animation item to the page's showWebviewAnimation script, or
 * dismisses the dialog when the queue is empty. It reads and drains pendingWebAnimations on the
 * owning LiveBaseActivity.
 */
package com.zenlemex.chatapp.live.activities;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import lib.core.util.log.LogUtils;

class WebFireworkCallback
extends LiveBaseActivity.WebDialogCallback {
    final LiveBaseActivity liveActivity;

    WebFireworkCallback(LiveBaseActivity liveBaseActivity, DialogFragment dialogFragment) {
        // Qualified super call: WebDialogCallback is an inner class of LiveBaseActivity, so
        // building it needs the enclosing instance.
        liveBaseActivity.super(dialogFragment);
        this.liveActivity = liveBaseActivity;
    }

    @Override
    public void onLoadUrlFinished(boolean isSuccess, String url, String title) {
        this.liveActivity.isWebLoading = false;
        String tag = LiveBaseActivity.TAG;
        LogUtils.log(tag, "炸房 onLoadUrlFinished: " + isSuccess + " ,还有数据吗：" + !this.liveActivity.pendingWebAnimations.isEmpty());
        if (this.liveActivity.pendingWebAnimations.isEmpty()) {
            this.liveActivity.webDialog.dismiss();
            return;
        }
        LogUtils.log(tag, "显示炸房的信息");
        // Hand every queued item over to the page's animation script
        while (!this.liveActivity.pendingWebAnimations.isEmpty()) {
            this.liveActivity.webDialog.loadUrl("javascript:showWebviewAnimation('" + toJsStringContent(String.valueOf(this.liveActivity.pendingWebAnimations.poll())) + "')");
        }
    }

    /**
     * Escapes every char other than ASCII letters and digits as a backslash-u escape with four hex
     * digits, so the value stays inside the single-quoted JS string. For example, "a b" becomes a,
     * then backslash-u 0020, then b.
     */
    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void goBack() {
        this.liveActivity.isWebLoading = false;
    }
}
