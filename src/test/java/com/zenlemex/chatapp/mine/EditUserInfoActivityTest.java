/*
 * Tests the profile editing screen for the stub server's user 10002, drawn with native graphics so
 * real bitmaps are decoded. Before each test the user is signed in, the profile is fetched through
 * LoginRepository and storage permissions are granted. The activity is then built, and the test
 * waits until the video list has its adapter. Cases cover the shown profile, an avatar that passes
 * through CropImageActivity to the server, an avatar too small to crop, the birthday picker,
 * informational rows and empty interest categories.
 */
package com.zenlemex.chatapp.mine;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.select_photo.CropImageActivity;
import com.google.gson.JsonParser;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUserInfoActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditUserInfoActivity activity;

    @Before
    public void signedInAsAFemaleUser() {
        api.signIn("10002");
        AppPreferences.getInstance().setLogged(true);
        // The profile is fetched before the activity is built, and the same order is repeated when
        // a test changes the server's data.
        await(LoginRepository.getInstance().getMyInfo());
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView_video)).getAdapter() != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndANewAvatarGoesThroughTheCropToTheServer() throws Exception {
        assertEquals("小雨", text(R.id.tv_nickname));
        // The gallery list fills asynchronously; three items are expected for this user, and the
        // video row is visible.
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView_gallery)).getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());

        // A 600-pixel square picture is the gallery pick; the avatar row then opens
        // CropImageActivity for it.
        EditAlbumActivityTest.gallery(folder, 1, 600);
        activity.findViewById(R.id.rl_avatar).performClick();
        ShadowLooper.idleMainLooper();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built from the same intent and confirmed with its right title button.
        // Its result code and intent are handed to the editor by hand, since Robolectric does not
        // route results between activities itself.
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.rlRightText).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());

        // The server marks the new avatar with avatarStatus and the authing label appears. The
        // local headPic is the server's relative path prefixed with the base URL, and the editor
        // sets RESULT_OK.
        idleUntil(() -> api.server.user("10002").has("avatarStatus"));
        idleUntil(() -> activity.findViewById(R.id.tvAuthing).getVisibility() == View.VISIBLE);
        assertEquals(api.server.baseUrl() + api.server.user("10002").get("headPic").getAsString(), UserInfoConfig.getInstance().headPic);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTooSmallAvatarIsRefused() throws Exception {
        // A 100-pixel picture is refused with the crop_image_no_500 toast and no crop screen
        // starts, while the 600-pixel picture above is accepted.
        EditAlbumActivityTest.gallery(folder, 1, 100);
        activity.findViewById(R.id.rl_avatar).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.crop_image_no_500), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBirthdayIsSavedAndTheGenderAndVideoRowsOnlyTell() {
        // DatePicker months count from zero, so the month 7 set below is August and the server
        // receives 1995-08-23; the constellation label then updates for that date.
        activity.findViewById(R.id.rl_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_birthday)).updateDate(1995, 7, 23);
        picker.findViewById(R.id.tv_birthday_confirm).performClick();
        idleUntil(() -> api.server.user("10002").has("birthday"));
        assertEquals("1995-08-23", api.server.user("10002").get("birthday").getAsString());
        idleUntil(() -> text(R.id.tv_constellation).equals("处女座"));

        // Gender cannot be changed here: clicking only shows a toast. The video row shows the
        // auth-needed tip dialog and starts no activity.
        activity.findViewById(R.id.rl_gender).performClick();
        assertEquals(activity.getString(R.string.edit_update_toast_sex_no), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_video).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tip_auth_needed), ((TextView) tip.findViewById(R.id.tvMessage)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interestCategoriesThatAreAllEmptyShowTheHint() {
        // Every interest category is an empty array. The info is fetched again and a fresh
        // activity built, because the one from setup was made with the earlier data.
        api.server.setUserField("10002", "interestNew", JsonParser.parseString("{sport: [], music: []}"));
        await(LoginRepository.getInstance().getMyInfo());
        activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_unset_interest_tags).getVisibility());
    }
}
