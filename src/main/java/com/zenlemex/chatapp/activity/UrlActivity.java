/*
 * Shows a WebView for the URL passed in the url extra. Every start overload builds the same
 * intent. Those given an Activity start it for a result under the request code, and a non-activity
 * context gets FLAG_ACTIVITY_NEW_TASK. The title the page reports replaces the header text, and
 * back steps through the WebView's history before it closes the screen.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.WebConstants;
import com.tianliao2025.liaotian.R;

/**
 * The app's web pages: one WebView loading the URL it is handed (a path is taken on the API
 * domain, as WebConstants builds it), with the page's title and a back button.
 */
public class UrlActivity extends BaseMFragmentActivity {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Context context, String url) {
        context.startActivity(intent(context, url));
    }

    /** From an activity the page opens for a result under the request code. */
    public static void start(Context context, String url, boolean fullScreen, int requestCode) {
        // A plain Context cannot receive results, so it falls back to an ordinary start.
        if (context instanceof Activity) {
            startForResult((Activity) context, url, fullScreen, requestCode);
        } else {
            start(context, url);
        }
    }

    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode) {
        activity.startActivityForResult(intent(activity, url), requestCode);
    }

    public static void startForResult(Activity activity, String url, boolean fullScreen, int requestCode, boolean recharge) {
        startForResult(activity, url, fullScreen, requestCode);
    }

    private static Intent intent(Context context, String url) {
        Intent intent = new Intent(context, UrlActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            // Android needs a new task to start an activity from a non-activity context, such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.tvUrlTitle);
        // The header's back arrow goes through onBackPressed, so it also steps back through web
        // history.
        findViewById(R.id.tvUrlBack).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView and does not pass it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A URL that begins with a slash is treated as a path and expanded by WebConstants. A full
        // URL loads unchanged.
        if (url != null && url.startsWith("/")) {
            url = WebConstants.getFullWebMDomain(url);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView first; only at the first page does
        // back close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
