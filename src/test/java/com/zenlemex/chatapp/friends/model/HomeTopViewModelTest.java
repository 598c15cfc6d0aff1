package com.zenlemex.chatapp.friends.model;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;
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
        viewModel.getDisMatch().observeForever(refused::add);
        viewModel.getCanMatch().observeForever(allowed::add);

        // each held state: the field, its refusing value, its usual value, the code
        String[][] states = {{"realAuth", "false", "true", "50214"}, {"videoCallOpen", "false", "true", "50213"},
                {"avatarInAudit", "true", "false", "50202"}, {"limited", "true", "false", "60003"},
                {"coin", "0", "100", "50203"}};
        for (String[] state : states) {
            api.server.setFriendState("10001", state[0], JsonParser.parseString(state[1]));
            int before = refused.size();
            viewModel.checkCouldBeStartVideo();
            idleUntil(() -> refused.size() > before);
            assertEquals(Integer.valueOf(state[3]), refused.get(before));
            api.server.setFriendState("10001", state[0], JsonParser.parseString(state[2]));
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        viewModel.checkCouldBeStartVideo();
        idleUntil(() -> allowed.size() == 1);
        assertEquals(0, allowed.get(0).code);
    }
}
