/*
 * Tests the dynamic detail screen under Robolectric against the stub server from ApiServerRule.
 * The first test opens dynamic 501 and waits until its text and two comments arrive. It lays out
 * the comment list at a fixed size so the rows exist as children, then checks row colours, a
 * reply's span, the avatar tap and a reply sent and shown. The second test binds two comments
 * straight through a MultiTypeAdapter with CommentDetailBinder and records which listener calls
 * each tap and long press makes.
 */
package com.zenlemex.chatapp.dynamic.activity;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.comment.listener.CommentActionListener;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.viewbinder.CommentDetailBinder;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherInfoActivity;

import org.jetbrains.annotations.NotNull;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * RecyclerView creates row views only on layout, so the list is measured and laid out at 720
     * by 2400 pixels, tall enough for every row here. Unscrolled, child index then matches adapter
     * position.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return list;
    }

    /**
     * Reads a row's comment text. row is a child index, valid only after laidOut.
     */
    private static CharSequence content(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvCommentContent)).getText();
    }

    /**
     * Expects the row background to be a ColorDrawable; the cast fails for any other drawable.
     */
    private static int background(RecyclerView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.llCommentItem).getBackground()).getColor();
    }

    @Test
    public void showsTheDynamicAndItsCommentsAndAReplyGoesToTheServer() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DynamicDetailActivity.class)
                .putExtra(DynamicDetailActivity.EXTRA_DYNAMIC_ID, "501");
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvComments);
        // Waits for both the two comments and the dynamic's own text before either is read.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && ((TextView) activity.findViewById(R.id.tvContent)).length() > 0);
        laidOut(list);

        assertEquals("今天的晚霞好美", ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());
        // The first row, a plain comment, is white. The second row, a reply, is light grey.
        assertEquals(Color.WHITE, background(list, 0));
        assertEquals(Color.parseColor("#F5F5F5"), background(list, 1));
        assertEquals("真好看\uD83D\uDE0A", content(list, 0).toString());
        TextView gender = list.getChildAt(1).findViewById(R.id.tvGender);
        // The gender tag shows the age as its text and uses the colour for women.
        assertEquals("23", gender.getText().toString());
        assertEquals(activity.getColor(R.color.color_age_woman), gender.getCurrentTextColor());
        Spanned reply = (Spanned) content(list, 1);
        assertEquals("回复 阿木：谢谢", reply.toString());
        // In 回复 阿木：谢谢 the span runs from 3 to 5, covering 阿木: 回 and 复 take indexes 0 and 1 and the
        // space takes 2, so the colon at 5 stays outside.
        ForegroundColorSpan name = reply.getSpans(0, reply.length(), ForegroundColorSpan.class)[0];
        assertArrayEquals(new int[]{3, 5}, new int[]{reply.getSpanStart(name), reply.getSpanEnd(name)});

        // The first row's avatar opens OtherInfoActivity for that commenter, user 10003.
        list.getChildAt(0).findViewById(R.id.ivAvatar).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10003", profile.getStringExtra(OtherInfoActivity.USER_ID));

        // Tapping a row aims the input at that row's author, shown in the hint. Sending then adds
        // a third comment in the form 回复 name：text.
        list.getChildAt(1).performClick();
        EditText input = activity.findViewById(R.id.etComment);
        assertEquals("回复 小雨", input.getHint().toString());
        input.setText("好");
        activity.findViewById(R.id.tvSend).performClick();
        // The list only grows once the send has gone through the stub server and come back as a
        // third row.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        laidOut(list);
        assertEquals("回复 小雨：好", content(list, 2).toString());
    }

    @Test
    public void commentRowTapsReachTheListenerWithTheParentOnLongPress() {
        List<String> calls = new ArrayList<>();
        // Each callback is recorded as a short string so order and arguments are checked in one
        // assertion.
        CommentActionListener listener = new CommentActionListener() {
            @Override
            public void onAvatarClick(@NotNull String uid) {
                calls.add("avatar " + uid);
            }

            @Override
            public void onCommentClick(long commentId, @NotNull String uid, @NotNull String nickname) {
                calls.add("click " + commentId + " " + nickname);
            }

            @Override
            public void onCommentLongClick(long commentId, @NotNull String uid, @NotNull String nickname, Long parentId) {
                calls.add("long " + commentId + " " + parentId);
            }
        };
        CommentDetailBinder binder = new CommentDetailBinder(ApplicationProvider.getApplicationContext(), listener);
        // The binder's parent id is 7, which is also the first bean's id.
        binder.setParentId(7);
        Items items = new Items();
        items.add(new DynamicCommentBean(7, "u1", "甲", null, 1, 20, "c", "t", 0, ""));
        items.add(new DynamicCommentBean(8, "u2", "乙", null, 2, 21, "d", "t", 7, "甲"));
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(DynamicCommentBean.class, binder);
        RecyclerView list = new RecyclerView(ApplicationProvider.getApplicationContext());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        laidOut(list);

        list.getChildAt(0).findViewById(R.id.ivAvatar).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performLongClick();
        // The avatar tap gives the uid, and a plain click gives the id and nickname. A long press
        // gives a null parent for the first row and parent 7 for the second row.
        assertEquals(List.of("avatar u1", "click 8 乙", "long 7 null", "long 8 7"), calls);
        assertTrue(list.getChildAt(1).findViewById(R.id.tvGender).isSelected());
    }
}
