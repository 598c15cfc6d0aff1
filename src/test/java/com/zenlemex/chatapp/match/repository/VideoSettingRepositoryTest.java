/*
 * Drives the video repository end to end against the stub API server from ApiServerRule. One test
 * picks a video through the gallery prefs and publishes it with a cover. It checks the announced
 * VideoUploadedEvent and downloads the stored bytes to compare them, then publishes again signed
 * out to reach the failure callback. The other test requests an upload sign, saves a video item
 * and reads it back through the date settings. Asynchronous results are waited for with idleUntil
 * or await.
 */
package com.zenlemex.chatapp.match.repository;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tianliao2025.stub.ApiServerRule;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.dynamic.model.VideoDynamicItem;
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean;
import com.zenlemex.chatapp.markers.VideoUploadedEvent;
import com.zenlemex.chatapp.match.model.VideoUploadItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSettingRepositoryTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Taken from getInstance, so both tests share one repository object and whatever state it
     * keeps between calls.
     */
    private final VideoSettingRepository repository = VideoSettingRepository.getInstance();

    public static class Uploads {
        final List<VideoUploadedEvent> events = new ArrayList<>();

        @Subscribe
        public void onUploaded(VideoUploadedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aPickedVideoIsUploadedAndAnnounced() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File video = folder.newFile("date.mp4");
        File cover = folder.newFile("date.jpg");
        // 50,000 bytes with one non-zero byte at index 7, so the byte-for-byte download check
        // later compares content that is not uniform.
        byte[] bytes = new byte[50_000];
        bytes[7] = 7;
        Files.write(video.toPath(), bytes);
        Files.write(cover.toPath(), new byte[]{9});
        // The gallery prefs list the cover first and the video second, yet the pick below is
        // expected to return the video as its first result.
        activity.getSharedPreferences(Album.GALLERY_PREFS, Context.MODE_PRIVATE).edit()
                .putString(Album.GALLERY_FILES, cover.getPath() + "," + video.getPath()).commit();

        List<String> picked = new ArrayList<>();
        repository.pickVideo(activity, new VideoSettingRepository.VideoPickListener() {
            @Override
            public void onVideosPicked(ArrayList<AlbumFile> result) {
                picked.add(result.get(0).getPath());
            }

            @Override
            public void onPickCancelled(@NonNull String result) {
            }
        });
        // pickVideo answers through the listener, so the test waits with idleUntil until a path
        // has been delivered.
        idleUntil(() -> !picked.isEmpty());
        assertEquals(video.getPath(), picked.get(0));

        Uploads uploads = new Uploads();
        // Registered before publishing so the event cannot be posted while nobody listens, and
        // unregistered right after the wait so the default bus holds no reference into later
        // tests.
        EventBus.getDefault().register(uploads);
        List<String> outcome = new ArrayList<>();
        // The callback records which outcome fired; comparing against a single-element list
        // requires exactly one success and no failure.
        repository.prepareAndPublish(activity, picked.get(0), cover.getPath(), 3, 0, false,
                new VideoSettingRepository.PublishCallback() {
                    @Override
                    public void onSuccess() {
                        outcome.add("success");
                    }

                    @Override
                    public void onFailure(String videoPath, String coverPath) {
                        outcome.add("failure");
                    }
                });
        idleUntil(() -> !uploads.events.isEmpty());
        EventBus.getDefault().unregister(uploads);

        assertEquals(Collections.singletonList("success"), outcome);
        VideoUploadedEvent event = uploads.events.get(0);
        // The event's code must equal the repository's own code. Its videoUrl is a server-relative
        // path, so it is joined to the stub server's base URL to fetch the stored file.
        assertEquals(repository.getCode(), event.code);
        try (InputStream in = new URL(api.server.baseUrl() + event.videoUrl).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // publishing again submits the upload; signed out, it fails, naming the local files to
        // publish again
        api.signOut();
        // Same video and cover as before, but the API is signed out, so only the failure callback
        // is expected to fire.
        List<String> failed = new ArrayList<>();
        repository.prepareAndPublish(activity, video.getPath(), cover.getPath(), 3, 0, false,
                new VideoSettingRepository.PublishCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String videoPath, String coverPath) {
                        failed.add(videoPath);
                        failed.add(coverPath);
                    }
                });
        idleUntil(() -> !failed.isEmpty());
        // onFailure hands back the local video path first and the cover path second.
        assertEquals(List.of(video.getPath(), cover.getPath()), failed);
    }

    @Test
    public void savedVideosAreReadBackWithTheSettings() {
        // One sign is requested; its first entry's customKey becomes the item's code, which the
        // read-back must preserve.
        VideoDynamicItem signs = await(repository.requestMultiVideoSign(1));
        VideoUploadItem item = new VideoUploadItem();
        item.code = signs.getSigns().get(0).customKey;
        item.fileId = "v1";
        item.videoUrl = "/files/v1.mp4";
        item.url = "/files/v1.jpg";
        // A response code of 0 from saveMultiVideo is what this test takes as success.
        assertEquals(0, await(repository.saveMultiVideo(Collections.singletonList(item))).code);

        VideoDateSettingBean settings = await(repository.getVideoDateSetting());
        // The video fee of 20 comes from the stub server's settings for this user.
        assertEquals(20, settings.getVideo_fee());
        VideoUploadItem saved = settings.getVideos().get(0);
        assertEquals("/files/v1.mp4", saved.videoUrl);
        assertEquals(item.code, saved.code);
        // The test sets no id on the item it sends, so a non-zero id on the read-back shows the
        // server assigned one.
        assertNotEquals(0, saved.id);
    }
}
