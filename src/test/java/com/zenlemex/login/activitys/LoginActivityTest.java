/*
 * Checks phone sign-in on LoginActivity against the ApiServerRule server. A helper opens the
 * screen, types a phone number and taps login. A seeded phone signs in as its existing user, and
 * an unknown phone creates a new user. LoginHelper.needLogin opens the screen only when signed
 * out, and a blank phone is refused while a blocked account passed in the intent is shown. During
 * the first sign-in the test registers itself on EventBus to count LoginEvent posts.
 */
package com.zenlemex.login.activitys;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.lormedex.calridex.blockinfo.LoginEvent;
import com.lormedex.calridex.response.LoginResponse;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Counts LoginEvent posts while this test is registered; one sign-in is expected to post
     * exactly one.
     */
    private int loginEvents;

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents++;
    }

    private LoginActivity signIn(Intent intent, String phone) {
        // setup() takes the screen to resumed before the phone is typed.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.btn_login).performClick();
        // Runs main-thread work posted by the tap; the callers wait for the server's reply
        // separately with idleUntil.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aSeededPhoneSignsInThatUserAndAnUnknownPhoneRegistersANewOne() {
        // Starts from signed out, since the needLogin test shows the rule otherwise leaves a user
        // signed in.
        api.signOut();
        EventBus.getDefault().register(this);
        LoginActivity activity = signIn(new Intent(), "13800000002");
        // The screen finishes once sign-in is done, so waiting for isFinishing waits for the whole
        // exchange.
        idleUntil(activity::isFinishing);
        // Unregistered before the second sign-in, so loginEvents keeps only the first sign-in's
        // count.
        EventBus.getDefault().unregister(this);
        assertTrue(AppPreferences.getInstance().logged);
        assertEquals("10002", UserInfoConfig.getInstance().id);
        assertEquals("小雨", UserInfoConfig.getInstance().nickname);
        assertEquals(2, UserInfoConfig.getInstance().sex);
        // MFConfig's treatWin is filled from the same sign-in as the user fields.
        assertEquals("1,3", MFConfig.getInstance().treatWin);
        assertEquals(1, loginEvents);

        activity = signIn(new Intent(), "13912345678");
        idleUntil(activity::isFinishing);
        // An unknown phone signs in as a new user: its id differs from the seeded one, its
        // nickname ends in the phone's last four digits, and the server's record of that id stores
        // the phone.
        assertNotEquals("10002", UserInfoConfig.getInstance().id);
        assertEquals("用户5678", UserInfoConfig.getInstance().nickname);
        assertEquals("13912345678", api.server.user(UserInfoConfig.getInstance().id).get("phone").getAsString());
    }

    @Test
    public void needLoginOpensTheSignInScreenOnlyWhenNobodyIsSignedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rule starts signed in, so needLogin answers false and starts nothing; after signOut
        // it answers true and starts LoginActivity from the given activity.
        assertFalse(LoginHelper.needLogin(activity));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        api.signOut();
        assertTrue(LoginHelper.needLogin(activity));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPhoneIsRefusedAndABlockedAccountIsNamed() {
        api.signOut();
        LoginResponse.BlockUserInfoDTO blocked = new LoginResponse.BlockUserInfoDTO();
        blocked.nickname = "阿木";
        // A BlockUserInfoDTO under the "data" extra makes the screen name that account in its
        // block tip.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class).putExtra("data", blocked);
        // A single space counts as an empty phone: the screen shows the empty-phone toast, stays
        // open and does not sign in.
        LoginActivity activity = signIn(intent, " ");
        assertEquals("账号 阿木 已被封禁", ((TextView) activity.findViewById(R.id.tv_block_tip)).getText().toString());
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AppPreferences.getInstance().logged);
    }
}
