/*
 * Checks how AuthGuard.Companion.showAuthError turns an error code into UI on a bare host screen.
 * For some codes it shows a dialog whose confirm button opens a screen. Code 50203 opens
 * UrlActivity at once, and 60003 shows a message that depends on AppConfig's checkMode. Code 40001
 * shows nothing and opens nothing. The helpers show a fresh dialog per code and find which intent
 * its confirm started.
 */
package com.zenlemex.chatapp.permission;

import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditAlbumActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import tv.zenlemex.core.util.AccountUtils;
import verify.person.auth.ProfileAuthActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthGuardTest {

    /**
     * An empty subclass, so showAuthError gets a real BaseMFragmentActivity to host its dialog and
     * start screens from.
     */
    public static class Screen extends BaseMFragmentActivity {
    }

    /**
     * Built in a field initializer, so each test method gets its own activity, since JUnit makes a
     * new instance per method.
     */
    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
    private final Application app = ApplicationProvider.getApplicationContext();

    private Dialog show(int code) {
        // Clearing Robolectric's dialog record first makes a code that shows no dialog return null
        // instead of an earlier dialog.
        ShadowDialog.reset();
        AuthGuard.Companion.showAuthError(code, screen);
        return ShadowDialog.getLatestDialog();
    }

    /** The screen the dialog's confirm opens for a code (a tap of its own, not a fast second one). */
    private Intent confirm(int code) throws Exception {
        // Reset before the dialog is shown, so each call of this helper starts from a cleared
        // guard whatever the previous confirm did.
        resetClickGuard(AccountUtils.class);
        show(code).findViewById(R.id.tvConfirm).performClick();
        // Some confirms start from the activity and others from the application context, so the
        // activity's queue is read first and the application's only if it is empty.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachAuthCodeLeadsToItsScreen() throws Exception {
        assertEquals(EditUserInfoActivity.class.getName(), confirm(50202).getComponent().getClassName());
        Intent album = confirm(50215);
        assertEquals(EditAlbumActivity.class.getName(), album.getComponent().getClassName());
        // Code 50215 opens the album editor with the "isVideo" extra set to true.
        assertTrue(album.getBooleanExtra("isVideo", false));
        assertEquals(ProfileAuthActivity.class.getName(), confirm(50214).getComponent().getClassName());
        assertEquals(ChargeSettingActivity.class.getName(), confirm(50213).getComponent().getClassName());
        // Code 50213 also relabels the confirm button; its dialog is shown again here only to read
        // that label.
        assertEquals("去开启", ((TextView) show(50213).findViewById(R.id.tvConfirm)).getText().toString());
    }

    @Test
    public void rechargeRestrictionAndOtherCodes() {
        // Code 50203 needs no confirm: the UrlActivity start is already queued after the call.
        AuthGuard.Companion.showAuthError(50203, screen);
        assertEquals(UrlActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        String normal = ((TextView) show(60003).findViewById(R.id.tvMessage)).getText().toString();
        // checkMode is app-wide state, so it is set back to false straight after use, before any
        // assert could fail and leave it on for later tests.
        AppConfig.getInstance().checkMode = true;
        String checkMode = ((TextView) show(60003).findViewById(R.id.tvMessage)).getText().toString();
        AppConfig.getInstance().checkMode = false;
        assertEquals(app.getString(R.string.tip_account_restricted), normal);
        assertEquals(app.getString(R.string.tip_account_restricted_check_mode), checkMode);

        // Code 40001 gives no dialog, and the next check shows it starts no screen either.
        assertNull(show(40001));
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
