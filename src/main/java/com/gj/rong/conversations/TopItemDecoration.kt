/*
 * The header view is never attached to the RecyclerView. It is measured and laid out by hand for
 * both the offset and the drawing. topRect is refreshed on each draw, so it stays empty until the
 * first frame.
 */
package com.gj.rong.conversations

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表顶部固定显示的头部（如置顶入口）：占出第一项上方的位置并画在列表之上，
 * TopRecyclerView 把落在 topRect 里的点击交给它。
 */
class TopItemDecoration(private val header: View) : RecyclerView.ItemDecoration() {
    private val topRect = Rect()
    private var clickListener: View.OnClickListener? = null

    fun getTopRect(): Rect = topRect

    fun getClickListener(): View.OnClickListener? = clickListener

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun performTopClick() {
        clickListener?.onClick(header)
    }

    /**
     * Only the item at adapter position 0 is pushed down, by the header's measured height. Once it
     * scrolls away, the header covers the items beneath it.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = measureHeader(parent)
        }
    }

    /**
     * The header is drawn after the items, clipped to the band at the top, and it stays there
     * while the list scrolls.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = measureHeader(parent)
        topRect.set(0, 0, parent.width, height)
        c.save()
        c.clipRect(topRect)
        header.draw(c)
        c.restore()
    }

    /**
     * The width is forced to the list's width and the height is left free, so the header takes its
     * natural height. This runs on every offset query and every frame.
     */
    private fun measureHeader(parent: RecyclerView): Int {
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header.measuredHeight
    }
}
