package com.lormedex.calridex.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;

/**
 * A full-screen web page over the current screen (the daily sign-in page and the like); the page
 * closes it through its bridge's goBack.
 */
public class LiveFullWebViewDialog extends DialogFragment {

    private JsBridgeCallback callback;
    private DialogInterface.OnDismissListener onDismissListener;

    /** A dialog for url; height in pixels, -1 for the whole screen. */
    public static LiveFullWebViewDialog newInstance(String url, int height) {
        // Page and height go into the arguments Bundle rather than fields, so they survive the
        // fragment being recreated.
        return withPage(new LiveFullWebViewDialog(), url, height);
    }

    /** Hands dialog its page and height. */
    protected static <T extends LiveFullWebViewDialog> T withPage(T dialog, String url, int height) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("height", height);
        dialog.setArguments(args);
        return dialog;
    }

    /** Whether it is showing. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Loads url (a page or a javascript: call) in the dialog's page. */
    public void loadUrl(String url) {
        // Does nothing before onCreateView has made the view or after it is destroyed, since
        // getView is null then.
        if (getView() instanceof WebView) {
            ((WebView) getView()).loadUrl(url);
        }
    }

    public void setJsBridgeCallback(JsBridgeCallback callback) {
        this.callback = callback;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes Bridge to the page's script as window.android. Only its @JavascriptInterface
        // methods can be called from the page.
        webView.addJavascriptInterface(new Bridge(), "android");
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sized in onStart, when the dialog's window exists, and again on each start.
            placeWindow(getDialog().getWindow(), requireArguments().getInt("height"));
        }
    }

    /** Sizes the dialog's window: the given height, or the whole screen for 0 or less. */
    protected void placeWindow(Window window, int height) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void goBack() {
            // JavascriptInterface calls arrive on a WebView background thread, so the work is
            // posted to the main thread before it touches the fragment.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.goBack();
                } else {
                    // Allowing state loss because the post may run after the host saved its state,
                    // when plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
