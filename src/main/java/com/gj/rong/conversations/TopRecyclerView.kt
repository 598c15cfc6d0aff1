/*
 * A RecyclerView that turns taps on the band drawn by a TopItemDecoration into that decoration's
 * click callback. addItemDecoration keeps the decoration, onInterceptTouchEvent claims a DOWN
 * inside its rect, and onTouchEvent times DOWN to UP to fire performTopClick. With no decoration
 * or no click listener, every event goes through normal RecyclerView handling.
 */
package com.gj.rong.conversations

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import lib.core.util.log.LogUtils as LogUtil

class TopRecyclerView constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private val TAG = "TopRecyclerView"
    /**
     * Only the most recently added TopItemDecoration is kept here, but every decoration is still
     * passed on to the superclass.
     */
    var decor: TopItemDecoration? = null

    /**
     * 判断触摸坐标是否在Top区域内
     */
    private fun isTouchInsideDecor(event: MotionEvent, decoration: TopItemDecoration): Boolean {
        // A y strictly between top and bottom is inside. When the rect is inverted (bottom below
        // top), any y above top also counts. For example, top=100, bottom=40 and y=20 gives true.
        return (event.y > decoration.getTopRect().top && event.y < decoration.getTopRect().bottom) || (decoration.getTopRect().bottom < decoration.getTopRect().top && event.y < decoration.getTopRect().top)
    }

    override fun addItemDecoration(decor: ItemDecoration) {
        if (decor is TopItemDecoration) {
            this.decor = decor
        }
        super.addItemDecoration(decor)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.log(TAG, "onInterceptTouchEvent")
        decor?.let {
            LogUtil.log(
                TAG,
                "onInterceptTouchEvent==null top = ${it.getTopRect().top} bottom= ${it.getTopRect().bottom} "
            )
            if (it.getClickListener() == null) {
                return super.onInterceptTouchEvent(event)
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtil.log(TAG, "onInterceptTouchEvent  按压 y${event.y} ")
                    // Returning true takes the gesture from the child views, so the later events
                    // arrive at this view's onTouchEvent.
                    if (event.y > it.getTopRect().top && event.y < it.getTopRect().bottom) {
                        return true
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }


    /**
     * Zero marks a DOWN outside the decor. An UP then measures the time since the epoch, which is
     * far over 200 ms, so no click fires.
     */
    private var downTime = 0L
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.log(TAG, "onTouchEvent")
        decor?.let {
            LogUtil.log(TAG, "onClickListener==null top = ${it.getTopRect().top} bottom= ${it.getTopRect().bottom} ")
            if (it.getClickListener() == null) {
                return super.onTouchEvent(event)
            }

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtil.log(TAG, "onClickListener  按压 y${event.y} ")
                    downTime = if (isTouchInsideDecor(event, it)) {
                        System.currentTimeMillis()
                    } else {
                        0
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val clickTime = System.currentTimeMillis() - downTime
                    LogUtil.log(TAG, "onClickListener  抬起时间 $clickTime  y${event.y} ")
                    // 按下到抬起不足200ms视为点击; a drag that began scrolling the list is not a click.
                    // The list still sees the UP, so its scroll state is reset.
                    if (clickTime < 200 && scrollState != SCROLL_STATE_DRAGGING) {
                        // The UP must also land inside the region, so pressing inside and
                        // releasing outside is not a click.
                        if (isTouchInsideDecor(event, it)) {
                            super.onTouchEvent(event)
                            it.performTopClick()
                            return true
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
