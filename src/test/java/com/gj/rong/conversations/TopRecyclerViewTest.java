/*
 * Checks that TopRecyclerView turns a short tap inside the area of its TopItemDecoration header
 * into the decoration's click, and ignores taps below it and long presses. listWithHeader builds a
 * 300×500 list with a header of the given minimum height, then measures, lays out and draws it
 * once, so every touch lands on a list that has been through layout and drawing. touch() sends a
 * down and an up at x 100 with a real wait between them.
 */
package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopRecyclerViewTest {

    /**
     * Shared click count; JUnit makes a new instance of the test class for each test, so each one
     * starts at 0.
     */
    private final int[] clicks = new int[1];

    private TopRecyclerView listWithHeader(int headerHeight) {
        Context context = ApplicationProvider.getApplicationContext();
        TopRecyclerView list = new TopRecyclerView(context, null);
        list.setLayoutManager(new LinearLayoutManager(context));
        View header = new View(context);
        // With an 80 px header, y 40 falls inside it and y 200 falls below it.
        header.setMinimumHeight(headerHeight);
        TopItemDecoration decoration = new TopItemDecoration(header);
        decoration.setClickListener(v -> clicks[0]++);
        list.addItemDecoration(decoration);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
        list.draw(new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888)));
        return list;
    }

    private static void touch(TopRecyclerView list, float y, long pressMillis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The view times the press with the wall clock.
        Thread.sleep(pressMillis);
        long up = SystemClock.uptimeMillis();
        // The up keeps the down's start time, so the pair reads as one gesture lasting
        // pressMillis.
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void aShortTapInsideTheTopDecorationIsItsClickAndOneBelowIsNot() throws InterruptedException {
        TopRecyclerView list = listWithHeader(80);

        touch(list, 200, 0);
        assertEquals(0, clicks[0]);

        touch(list, 40, 0);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void aLongPressInsideTheTopDecorationIsNoClick() throws InterruptedException {
        TopRecyclerView list = listWithHeader(80);

        // A 300 ms hold inside the header, long enough that the view does not count it as a click.
        touch(list, 40, 300);

        assertEquals(0, clicks[0]);
    }
}
