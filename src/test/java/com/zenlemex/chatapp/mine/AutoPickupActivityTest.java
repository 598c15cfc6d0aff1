/*
 * Exercises the auto-pickup settings screen against the stub server. Both switches are clicked and
 * must end up enabled locally, and auto-call must also be stored on server user 10001. A greeting
 * is then recorded for three clock seconds, played, paused and uploaded. The status label is
 * checked after each step, and the stored audio length is read back from the server.
 */
package com.zenlemex.chatapp.mine;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.model.UserInfoConfig;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoPickupActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void switchesGoToTheServerAndTheGreetingIsRecordedPlayedAndUploaded() throws Exception {
        // The view model factory keeps the Application of the suite's first test (a device has one), with its cache dir.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private and static, so access is forced and null is passed as the target
        // object; clearing it makes the factory get built again.
        factory.setAccessible(true);
        factory.set(null, null);
        // Both flags start false, so each click below turns its switch on and idleUntil can wait
        // for the flag to become true.
        UserInfoConfig.getInstance().autoCallStatus = false;
        UserInfoConfig.getInstance().autoPickupSwitch = false;
        AutoPickupActivity activity = Robolectric.buildActivity(AutoPickupActivity.class).setup().get();
        activity.findViewById(R.id.cb_auto_pickup).performClick();
        idleUntil(() -> UserInfoConfig.getInstance().autoPickupSwitch);
        // Turning auto-pickup on shows the auto_pickup_is_open toast.
        assertEquals(activity.getString(R.string.auto_pickup_is_open), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_auto_call).performClick();
        idleUntil(() -> UserInfoConfig.getInstance().autoCallStatus);
        assertTrue(api.server.user("10001").get("autoCallStatus").getAsBoolean());

        TextView status = activity.findViewById(R.id.tv_greeting_status);
        activity.findViewById(R.id.tv_greeting_record).performClick();
        // Recording starts on the first click and stops on the second; the three seconds the
        // shadow clock moves in between are what the status label reports.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.findViewById(R.id.tv_greeting_record).performClick();
        assertEquals(activity.getString(R.string.greeting_recorded, 3), status.getText().toString());
        File clip = new File(activity.getCacheDir(), "voice/record.aac");
        // A three-byte clip is placed at the cache-dir path given to the player. ShadowMediaPlayer
        // gets a MediaInfo with 3000 ms duration and no preparation delay, because the shadow
        // player rejects a data source it has no info for.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The same play view toggles: the first click plays and the second pauses.
        activity.findViewById(R.id.tv_greeting_play).performClick();
        assertEquals(activity.getString(R.string.greeting_playing), status.getText().toString());
        activity.findViewById(R.id.tv_greeting_play).performClick();
        assertEquals(activity.getString(R.string.greeting_paused), status.getText().toString());

        activity.findViewById(R.id.tv_greeting_upload).performClick();
        idleUntil(() -> status.getText().toString().equals(activity.getString(R.string.greeting_uploaded, 3)));
        // The server keeps the greeting under audio2 with a length of 3, matching the recorded
        // seconds.
        assertEquals(3, api.server.user("10001").getAsJsonObject("audio2").get("length").getAsInt());
    }
}
