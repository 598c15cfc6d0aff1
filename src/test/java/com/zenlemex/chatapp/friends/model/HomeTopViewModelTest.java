/*
 * Checks HomeTopViewModel.checkCouldBeStartVideo against the stub server. A refusal code arrives
 * through getDisMatch and a pass through getCanMatch. Each loop step asks once, reads the new
 * code, then changes the signed-in user's field and coins as the step says, so the five refusals
 * come in a fixed order, none with a toast. After the last change the check passes with code 0.
 * Signed out, it refuses with NOT_SIGNED_IN and shows the usual toast.
 */
package com.zenlemex.chatapp.friends.model;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;
import com.tianliao2025.stub.ApiServer;
import com.tianliao2025.stub.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.common.core.network.response.VideoActionResponse;

@RunWith(RobolectricTestRunner.class)
public class HomeTopViewModelTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void eachRefusalOfTheSpeedDatingCheckGoesOutAsItsCodeWithoutAToast() {
        HomeTopViewModel viewModel = new HomeTopViewModel();
        List<Integer> refused = new ArrayList<>();
        List<VideoActionResponse> allowed = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every posted value lands in the lists.
        viewModel.getDisMatch().observeForever(refused::add);
        viewModel.getCanMatch().observeForever(allowed::add);

        // signed in as 10001, with no auth yet: each step sets what the refusal asked for, and the coins
        String[][] steps = {{"50202", "auth", "{avatar: true}", "100"}, {"50214", "auth", "{avatar: true, real: true}", "100"},
                {"50213", "auth", "{avatar: true, real: true, videoCall: true}", "0"}, {"50203", "restricted", "true", "100"},
                {"60003", "restricted", "false", "100"}};
        for (String[] step : steps) {
            // The size before the call is where the new code will land, so the wait and the read
            // need no fixed index.
            int before = refused.size();
            viewModel.checkCouldBeStartVideo();
            idleUntil(() -> refused.size() > before);
            assertEquals(Integer.valueOf(step[0]), refused.get(before));
            // The change is made only after the code is read, so it clears the refusal just seen
            // and the next pass meets the next one.
            api.server.setUserField("10001", step[1], JsonParser.parseString(step[2]));
            api.server.setCoins("10001", Integer.parseInt(step[3]));
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        viewModel.checkCouldBeStartVideo();
        idleUntil(() -> allowed.size() == 1);
        assertEquals(0, allowed.get(0).code);

        // any other code also gets the usual toast
        api.signOut();
        viewModel.checkCouldBeStartVideo();
        // The loop produced five refusals, so the signed-out one is the sixth, at index 5.
        idleUntil(() -> refused.size() == 6);
        assertEquals(Integer.valueOf(ApiServer.NOT_SIGNED_IN), refused.get(5));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }
}
