/*
 * Binds two list row types in a bare activity: interest rows through EditInterestViewBinder and
 * report reasons through ReportReasonTypeBinder. Each binder is registered in a MultiTypeAdapter
 * and shown in a RecyclerView laid out at 480 by 800, so its rows can be read and clicked
 * directly.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.Tag;
import com.google.android.flexbox.FlexboxLayout;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.mine.edituser.ui.InterestTagStyles;
import com.zenlemex.chatapp.mine.edituser.viewbinder.EditInterestViewBinder;
import com.zenlemex.chatapp.mine.model.EditInterestItem;
import com.zenlemex.chatapp.mine.setting.ReportReasonType;
import com.zenlemex.chatapp.mine.setting.ReportReasonTypeBinder;
import com.zenlemex.chatapp.mine.setting.SelectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class ListBindersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Items are set before the adapter is attached, and the list is measured and laid out by hand
     * so getChildAt returns bound rows without waiting for a frame.
     */
    private RecyclerView list(MultiTypeAdapter adapter, List<?> items) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setItems(items);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void interestRowsShowStyledChipsOrTheUnsetTextAndHandOnTheClick() {
        Tag tag = new Tag();
        tag.name = "篮球";
        List<Object> clicked = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The click handler is a Kotlin function type, so the lambda has to return Unit.INSTANCE;
        // it records the clicked position.
        adapter.register(EditInterestItem.class, new EditInterestViewBinder((item, position) -> {
            clicked.add(position);
            return Unit.INSTANCE;
        }));
        // The first row has one tag and index 2; the second has null tags and index 3.
        RecyclerView list = list(adapter, Arrays.asList(new EditInterestItem("运动", Arrays.asList(tag), 2),
                new EditInterestItem("音乐", null, 3)));

        View sport = list.getChildAt(0);
        FlexboxLayout chips = sport.findViewById(R.id.fl_base_data);
        TextView chip = (TextView) chips.getChildAt(0);
        assertEquals("篮球", chip.getText().toString());
        // The chip's text colour comes from InterestTagStyles.textColors at the index the row was
        // built with, here 2, and the unset text is hidden.
        assertEquals(activity.getColor(InterestTagStyles.textColors[2]), chip.getCurrentTextColor());
        assertEquals(View.GONE, sport.findViewById(R.id.tv_unset_base_data).getVisibility());
        View music = list.getChildAt(1);
        // A row with null tags shows the unset text and hides the chip layout.
        assertEquals(View.VISIBLE, music.findViewById(R.id.tv_unset_base_data).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.fl_base_data).getVisibility());
        // Clicking the second row passes position 1 to the handler.
        music.performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void reportReasonsAreASingleChoice() {
        List<String> chosen = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ReportReasonType.class, new ReportReasonTypeBinder(activity, new SelectionListener<ReportReasonType>() {
            @Override
            public void onSelected(ReportReasonType item, int position) {
                chosen.add(item.getReason());
            }
        }));
        RecyclerView list = list(adapter, Arrays.asList(new ReportReasonType("骚扰"), new ReportReasonType("诈骗")));

        // The same row is clicked twice, yet the listener fires once, so choosing the already
        // chosen row is not reported again.
        list.getChildAt(1).performClick();
        list.getChildAt(1).performClick();
        // Measured and laid out again so the rows show the new selection before their colours are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("诈骗"), chosen);
        // The chosen row's text is white, and the other row's stays text_gray.
        assertEquals(activity.getColor(R.color.white), ((TextView) list.getChildAt(1).findViewById(R.id.tvReason)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.text_gray), ((TextView) list.getChildAt(0).findViewById(R.id.tvReason)).getCurrentTextColor());
    }
}
