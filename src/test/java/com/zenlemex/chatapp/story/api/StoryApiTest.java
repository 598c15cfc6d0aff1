/*
 * Runs StoryApi calls against the local API server that ApiServerRule provides for each test. The
 * first test walks one story through save with a picture, list, like, detail and delete, blocking
 * on each call with await. The second subscribes ResponseObserver subclasses. A refused request
 * reaches onApiFailed, and once the server is stopped a failed connection reaches onNetworkError,
 * each followed by a toast. TemporaryFolder supplies the picture file and removes it afterwards.
 */
package com.zenlemex.chatapp.story.api;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.network.ResponseObserver;
import com.tianliao2025.stub.ApiServer;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.story.model.StoryDetailBean;
import com.zenlemex.chatapp.story.model.StoryListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

@RunWith(RobolectricTestRunner.class)
public class StoryApiTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStoryIsSavedWithItsPictureListedLikedAndDeleted() throws Exception {
        // searchLover checks that user 10003 exists on the server before that id is used as the
        // story's lover.
        assertEquals("阿木", await(StoryApi.INSTANCE.searchLover("10003")).getNickname());

        File pic = folder.newFile("us.jpg");
        // Four known bytes, so the picture served back later can be compared byte for byte.
        Files.write(pic.toPath(), new byte[]{1, 2, 3, 4});
        // A response code of 0 marks the save as accepted.
        assertEquals(0, await(StoryApi.INSTANCE.saveStory("第一次见面", pic, "10003")).code);

        StoryListBean list = await(StoryApi.INSTANCE.getStoryList(1));
        // The story just saved is at index 0 of page 1, and page 1 holds two stories in all.
        StoryDetailBean saved = list.getList().get(0);
        assertEquals("第一次见面", saved.getContent());
        assertEquals("10003", saved.getLoverId());
        assertEquals(2, list.getList().size());
        // getPic() is a URL the server answers; reading it back checks the upload kept exactly the
        // bytes written above.
        try (java.io.InputStream in = new URL(saved.getPic()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }

        await(StoryApi.INSTANCE.likeStory(saved.getId()));
        StoryDetailBean detail = await(StoryApi.INSTANCE.getStoryDetail(saved.getId()));
        assertTrue(detail.isLike());
        // One like on a new story gives isLike true and a like count of 1.
        assertEquals(1, detail.getLikeNum());

        await(StoryApi.INSTANCE.deleteStory(saved.getId()));
        // After delete the saved id must be absent from page 1; ids are compared with equals
        // because they are strings.
        assertFalse(await(StoryApi.INSTANCE.getStoryList(1)).getList().stream()
                .anyMatch(story -> saved.getId().equals(story.getId())));
    }

    @Test
    public void aRefusedRequestReachesOnApiFailedAndAnUnreachableServerOnNetworkError() {
        AtomicInteger apiCode = new AtomicInteger();
        // An empty id is refused with ApiServer.PARAM_ERROR; the override records the code and
        // still calls super, so the default handling runs too.
        StoryApi.INSTANCE.getStoryDetail("").subscribe(new ResponseObserver<StoryDetailBean>() {
            @Override
            protected boolean onApiFailed(ApiException e) {
                apiCode.set(e.getCode());
                return super.onApiFailed(e);
            }
        });
        // idleUntil is given the condition to wait for, a non-zero code, because the reply is not
        // there when subscribe returns.
        idleUntil(() -> apiCode.get() != 0);
        assertEquals(ApiServer.PARAM_ERROR, apiCode.get());
        assertEquals("缺少参数 id", ShadowToast.getTextOfLatestToast());

        // Stopping the rule's server makes the next request fail to connect instead of getting an
        // API error.
        api.server.stop();
        AtomicInteger networkErrors = new AtomicInteger();
        StoryApi.INSTANCE.likeStory("1").subscribe(new ResponseObserver<Object>() {
            @Override
            protected boolean onNetworkError(NetworkException e) {
                networkErrors.incrementAndGet();
                return true;
            }
        });
        // Waits for the single network error before reading the latest toast.
        idleUntil(() -> networkErrors.get() == 1);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
