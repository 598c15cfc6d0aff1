package com.zenlemex.chatapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;

/**
 * A web page on the lower half of the screen; the page closes it through its bridge's goBack.
 */
public class LiveHalfWebViewDialog extends DialogFragment {

    private JsBridgeCallback callback;

    /** A dialog for url; height in pixels, 0 or less for half the screen. */
    public static LiveHalfWebViewDialog g3(String url, boolean transparent, int height) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("height", height);
        dialog.setArguments(args);
        return dialog;
    }

    /** Whether it is showing. */
    public boolean f3() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    public void i3(JsBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), "android");
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int height = requireArguments().getInt("height");
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : getResources().getDisplayMetrics().heightPixels / 2);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void goBack() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.goBack();
                } else {
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
