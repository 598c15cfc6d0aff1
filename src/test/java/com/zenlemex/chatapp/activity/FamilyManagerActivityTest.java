/*
 * Tests the family detail and manager screens against the stub server, from the owner's and from a
 * member's side. The owner test opens the detail of family 20001 and goes through visitor mode,
 * kicking out visitors, renaming, a logo change and closing the family. After each step it checks
 * the server's held family JSON rather than only the UI. Confirmation dialogs are answered with
 * RankScreens.click on the latest ShadowDialog. tap advances the main looper before each click so
 * the fast-click guard that resetClickGuard clears lets the clicks through.
 */
package com.zenlemex.chatapp.activity;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.RankScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.select_photo.PhotoUploader;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.yanzhenjie.album.Album;
import com.zenlemex.chatapp.events.family.FamilyFinishEvent;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.AccountUtils;

@RunWith(RobolectricTestRunner.class)
public class FamilyManagerActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The fast-click guard remembers its last click across tests, whose clocks start over. */
    @Before
    public void resetClickGuard() {
        ChatMainFlowsTest.resetClickGuard(AccountUtils.class);
    }

    @Test
    public void theOwnerOpensTheFamilyAndManagesIt() throws Exception {
        // The detail screen loads family 20001 from the server, and its manage button starts the
        // manager with an intent read from the shadow.
        FamilyDetailActivity detail = Robolectric.buildActivity(FamilyDetailActivity.class,
                new Intent().putExtra("fid", "20001")).setup().get();
        idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("星河家族"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("2 位成员"));
        detail.findViewById(R.id.tvManageFamily).performClick();
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        // As owner, the edit, transfer and close rows show and the exit row is hidden.
        for (int row : new int[]{R.id.rlEditFamilyLogo, R.id.rlEditFamilyName, R.id.rlTransferPatriarch, R.id.rlCloseFamily}) {
            assertEquals(View.VISIBLE, manager.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, manager.findViewById(R.id.rlExistFamily).getVisibility());
        assertEquals("1", texts(manager.findViewById(R.id.tvApplyNumber)).get(0));

        manager.findViewById(R.id.rlVisitorSwitch).performClick();
        RankScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启");
        SwitchCompat visitors = manager.findViewById(R.id.switch_visitor);
        idleUntil(visitors::isChecked);
        // Accepting the dialog must turn the switch on and set guestAccess to "1" on the server.
        assertEquals("1", family().get("guestAccess").getAsString());

        tap(manager, R.id.rlKickOutAllVisitor);
        RankScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出");
        idleUntil(() -> family().getAsJsonArray("visitors").size() == 0);

        tap(manager, R.id.rlEditFamilyName);
        FamilyNameActivity rename = Robolectric.buildActivity(FamilyNameActivity.class,
                Shadows.shadowOf(manager).getNextStartedActivity()).setup().get();
        // The rename screen starts with the current name, and saving must finish it with RESULT_OK
        // and change the server's name.
        assertEquals("星河家族", ((EditText) rename.findViewById(R.id.etFamilyText)).getText().toString());
        ((EditText) rename.findViewById(R.id.etFamilyText)).setText("银河家族");
        rename.findViewById(R.id.tvSave).performClick();
        idleUntil(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(rename).getResultCode());
        assertEquals("银河家族", family().get("name").getAsString());

        File picture = folder.newFile("logo.png");
        Files.write(picture.toPath(), new byte[]{7, 7, 7});
        // Stores the picture path under the gallery prefs that Album reads, so the picker returns
        // this file without any UI; commit writes it before the tap.
        ApplicationProvider.getApplicationContext().getSharedPreferences(Album.GALLERY_PREFS, Context.MODE_PRIVATE)
                .edit().putString(Album.GALLERY_FILES, picture.getPath()).commit();
        tap(manager, R.id.rlEditFamilyLogo);
        ShadowLooper.idleMainLooper();
        // The crop screen must be started with the chosen file's path.
        Intent crop = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(picture.getPath(), crop.getStringExtra("image_path"));
        // The crop result is fed back by hand; the server's logo then moves away from its default
        // path.
        Shadows.shadowOf(manager).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_path", picture.getPath()));
        idleUntil(() -> !family().get("logo").getAsString().equals("/files/family_20001.png"));

        tap(manager, R.id.rlCloseFamily);
        // Closing must finish the screen with RESULT_OK and remove the only held family.
        RankScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解散");
        idleUntil(manager::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(manager).getResultCode());
        assertEquals(0, api.server.held("families").size());
    }

    @Test
    public void aMemberMayOnlyExitAndTheApplyCountIsCapped() {
        api.signIn("10002");
        // The family is built locally and passed in with identity 5, as signed-in member 10002;
        // the expected "99+" shows that a count above 99 is capped.
        FamilyDetailWrapModel.Family family = new FamilyDetailWrapModel.Family("20001", "星河家族", "", "", 2, 120, "0", 5);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class, new Intent()
                .putExtra("EXTRA_FAMILY_DATA", new FamilyDetailWrapModel(family, false, "", false, ""))
                .putExtra("EXTRA_FAMILY_IDENTITY", 5)).setup().get();
        // A member sees none of the management rows, only the exit row.
        for (int row : new int[]{R.id.rlEditFamilyLogo, R.id.rlEditFamilyName, R.id.rlEditFamilyAnnouncement,
                R.id.rlDressUpFamily, R.id.rlVisitorMode, R.id.rlKickOutAllVisitor, R.id.rlTransferPatriarch, R.id.rlCloseFamily}) {
            assertEquals(View.GONE, manager.findViewById(row).getVisibility());
        }
        assertEquals("99+", texts(manager.findViewById(R.id.tvApplyNumber)).get(0));

        tap(manager, R.id.rlExistFamily);
        RankScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        idleUntil(manager::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(manager).getResultCode());
        // Exiting leaves one member in the server's family.
        assertEquals(1, family().getAsJsonArray("members").size());
    }

    @Test
    public void aFamilyFinishEventClosesTheScreen() {
        FamilyDetailWrapModel.Family family = new FamilyDetailWrapModel.Family("20001", "星河家族", "", "", 2, 0, "0", 1);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class, new Intent()
                .putExtra("EXTRA_FAMILY_DATA", new FamilyDetailWrapModel(family, true, "", true, ""))
                .putExtra("EXTRA_FAMILY_IDENTITY", 1)).setup().get();
        // The event alone must finish the screen, with no click involved.
        EventBus.getDefault().post(new FamilyFinishEvent());
        assertTrue(manager.isFinishing());
    }

    /** Taps a row past the half-second fast-click guard. */
    private static void tap(Activity activity, int row) {
        // Moving the looper one second ahead puts each tap past the half-second guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(row).performClick();
    }

    private com.google.gson.JsonObject family() {
        // Re-read on every call, so it reflects the server's state after each step.
        return api.server.held("families").get(0).getAsJsonObject();
    }
}
