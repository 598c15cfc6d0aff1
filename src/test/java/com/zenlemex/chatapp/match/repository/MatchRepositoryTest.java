/*
 * Calls MatchRepository's requests directly against the stub server and blocks on each one with
 * await. The first test reads albums and the match list, then checks that liking and unliking
 * "10002" is stored and shows up in the match info counts. The second test sends a speed dating
 * action and checks both the echoed answer and the settings the stub kept for "10001".
 */
package com.zenlemex.chatapp.match.repository;

import static com.tianliao2025.stub.ApiServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.model.MatchItem;
import com.zenlemex.chatapp.match.model.VideoDateActionRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchRepositoryTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * A singleton, so every test works on the same repository object.
     */
    private final MatchRepository repository = MatchRepository.getInstance();

    @Test
    public void albumsAndTheMatchListAreReadAndALikeIsKept() {
        // "10002" has three album entries, and the third one carries the video.
        List<AlbumBean> albums = await(repository.fetchAlbums("10002", 1));
        assertEquals(3, albums.size());
        assertEquals("/files/video_10002_1.mp4", albums.get(2).getVideoUrl());

        List<MatchItem> users = await(repository.fetchMatchList(1));
        assertEquals(4, users.size());
        // The first entry starts unliked; a like marks it and sets likedNum to 1, and an unlike
        // returns the count to 0.
        assertFalse(users.get(0).isLike());

        await(repository.likeUser("10002", true));
        assertTrue(await(repository.fetchMatchList(1)).get(0).isLike());
        assertEquals(1, await(repository.fetchMatchInfo()).getLikedNum());

        await(repository.likeUser("10002", false));
        assertEquals(0, await(repository.fetchMatchInfo()).getLikedNum());
        // The remaining count stays at 10 after the like and unlike.
        assertEquals(10, await(repository.fetchMatchInfo()).getRemainNum());
    }

    @Test
    public void theSpeedDatingActionIsSentAndKept() {
        // The answer echoes the action and target, and the setting is stored under "10001", the
        // account acting here without any sign-in.
        VideoDateActionRequest answer = await(repository.updateVideoSpeedDating(new VideoDateActionRequest("start", "10002")));
        assertEquals("start", answer.getAction());
        assertEquals("10002", answer.getTargetId());
        assertEquals("start", api.server.user("10001").getAsJsonObject("settings").get("speedDating").getAsString());
    }
}
