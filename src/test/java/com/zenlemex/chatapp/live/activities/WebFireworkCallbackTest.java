package com.zenlemex.chatapp.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.fragments.LiveFullWebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebFireworkCallbackTest {

    @Test
    public void queuedAnimationsGoToTheLoadedPageAndAnEmptyQueueClosesIt() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        LiveBaseActivity live = new LiveBaseActivity() {
        };
        live.webDialog = LiveFullWebViewDialog.newInstance("http://127.0.0.1/bomb", -1);
        live.webDialog.show(host.getSupportFragmentManager(), "bomb");
        ShadowLooper.idleMainLooper();
        WebFireworkCallback callback = new WebFireworkCallback(live, live.webDialog);
        live.isWebLoading = true;
        live.pendingWebAnimations.add("first");
        live.pendingWebAnimations.add("{\"n\":\"小雨\"}");

        callback.onLoadUrlFinished(true, "http://127.0.0.1/bomb", "bomb");
        assertFalse(live.isWebLoading);
        assertTrue(live.pendingWebAnimations.isEmpty());
        assertEquals("javascript:showWebviewAnimation('\\u007b\\u0022n\\u0022\\u003a\\u0022\\u5c0f\\u96e8\\u0022\\u007d')",
                Shadows.shadowOf((WebView) live.webDialog.getView()).getLastLoadedUrl());
        assertTrue(live.webDialog.isAdded());

        callback.onLoadUrlFinished(true, "http://127.0.0.1/bomb", "bomb");
        ShadowLooper.idleMainLooper();
        assertFalse(live.webDialog.isAdded());
    }
}
