/*
 * Exercises ARouter in the app in two ways. A path string opens the album editor screen, and the
 * ChatNormalService provider shows a reward dialog. Before each test, ARouter's internal context
 * is pointed at that test's Application. The callback records its events in order, which shows the
 * sequence: an empty reward list reports nothing to show, a non-empty one reports shown, and
 * dismissing the dialog reports closed.
 */
package com.zenlemex.chatapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.listener.DialogCallback;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.model.RewardShowBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** ARouter is set up once per JVM and keeps the first test's Application: give it this test's. */
    @Before
    public void attachRouterToThisApplication() throws Exception {
        // _ARouter's private mContext is reached by reflection; passing null to set works because
        // the field is static.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, ApplicationProvider.getApplicationContext());
    }

    @Test
    public void routesOpenTheirScreenAndTheRewardProviderShowsItsDialogUntilClosed() {
        // navigation() without a context starts from ARouter's stored application context, so the
        // started intent is read from the Application's shadow rather than an activity's.
        ARouter.getInstance().build("/chat/EditAlbumActivity").navigation();
        // Lets any start posted to the main thread run before the started-activity queue is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals("com.zenlemex.chatapp.mine.edituser.ui.EditAlbumActivity", opened.getComponent().getClassName());

        // A plain AppCompatActivity hosts the dialog the provider shows.
        Activity activity = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        List<String> calls = new ArrayList<>();
        // One reward entry with a name and a count of 20 is enough to make the second list
        // non-empty.
        RewardShowBean.RewardList coins = new RewardShowBean.RewardList();
        coins.name = "金币";
        coins.num = 20;
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onShown(CommonDialog dialog) {
                calls.add("shown");
            }

            @Override
            public void onNothingToShow() {
                calls.add("nothing");
            }

            @Override
            public void onClosed() {
                calls.add("closed");
            }
        };
        // The provider is looked up by its interface, and ARouter returns the registered
        // implementation.
        ChatNormalService service = ARouter.getInstance().navigation(ChatNormalService.class);
        // The empty list goes first and records "nothing", so the latest dialog checked below
        // comes from the second call.
        service.showRedEnvelope(activity, "1", Collections.emptyList(), callback);
        service.showRedEnvelope(activity, "1", List.of(coins), callback);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // "closed" is recorded only after the dismiss and a main-looper idle, which gives the
        // final order nothing, shown, closed.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("nothing", "shown", "closed"), calls);
    }
}
