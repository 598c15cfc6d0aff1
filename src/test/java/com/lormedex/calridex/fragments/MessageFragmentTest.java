/*
 * Checks the conversation list and the conversation screen against the server's seeded data for
 * user 10001. The test marks the app logged in, signs into the IM layer through ImLoginManager and
 * waits until V2TIMManager reports that user. It then adds MessageFragment to a plain activity and
 * expects two conversations in a fixed order, with the first row's name, last text and unread
 * count. A tap on that row starts RongConversationActivity, which shows one message and the title,
 * and the test finally waits for the server's imUnread value for 10001 to become 1.
 */
package com.lormedex.calridex.fragments;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.rong.activity.RongConversationActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import e.i.c.ImLoginManager;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void conversationsShowLatestFirstAndATapOpensTheMessagesWhichThenCountAsRead() {
        AppPreferences.getInstance().setLogged(true);
        UserInfoConfig.getInstance().id = "10001";
        // The IM sign-in completes later on the looper, so the test waits for the login user
        // instead of assuming it.
        ImLoginManager.login(null);
        idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageFragment(null, null)).commitNow();
        RecyclerView list = activity.findViewById(R.id.rvConversations);
        // The list fills asynchronously; a count of 2 means both conversations have arrived.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView has no child views until it is measured and laid out; a 1080×1920 box
        // lets getChildAt reach both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View first = list.getChildAt(0);
        assertEquals("小雨", ((TextView) first.findViewById(R.id.tvConversationName)).getText().toString());
        assertEquals("你好，很高兴认识你", ((TextView) first.findViewById(R.id.tvConversationLast)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tvConversationUnread)).getText().toString());
        assertEquals("阿木", ((TextView) list.getChildAt(1).findViewById(R.id.tvConversationName)).getText().toString());

        first.performClick();
        // Under Robolectric the tap only records the intent, so the conversation activity is built
        // from it by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), opened.getComponent().getClassName());
        RongConversationActivity conversation = Robolectric.buildActivity(RongConversationActivity.class, opened).setup().get();
        ListView messages = conversation.findViewById(R.id.lvMessages);
        idleUntil(() -> messages.getAdapter().getCount() == 1);
        // Each item in the message adapter is a string made of the sender's name, a full-width
        // colon and the text.
        assertEquals("小雨：你好，很高兴认识你", messages.getAdapter().getItem(0));
        assertEquals("小雨", ((TextView) conversation.findViewById(R.id.tvConversationTitle)).getText().toString());
        idleUntil(() -> api.server.imUnread("10001") == 1);
    }
}
