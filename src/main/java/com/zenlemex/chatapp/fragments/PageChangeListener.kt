/*
 * Builds the ViewPager2 callback that makes the fragment's gallery loop and drives playback when
 * the page changes. The adapter holds a padding item at each end, so once scrolling stops,
 * positions 0 and itemCount - 1 are moved back into the real range. toRealPosition maps pager
 * positions to indices into fragment.pages. Each selection stops playback and updates the
 * indicator and current page. With auto-play on, it then either plays the selected video after
 * layout or hides the video panel for an image.
 */
package com.zenlemex.chatapp.fragments

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.adapter.GalleryPagerAdapter

/**
 * 创建页面变化回调
 */
internal val PageChangeListener = { fragment: VideoAndImageDisplayFragment ->
    object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Jumping only when idle lets the swipe finish before the instant, non-animated jump
            // to the matching real page.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // 滑动停止时进行循环跳转
                if (fragment.pages.isNullOrEmpty()) return
                
                val viewPager = fragment.view?.findViewById<ViewPager2>(R.id.viewPager)!!
                val currentPosition = viewPager.currentItem
                val itemCount = fragment.galleryAdapter.itemCount
                
                when (currentPosition) {
                    0 -> {
                        // 滑动到第一页（尾部空项），跳转到真实的最后一页
                        val realLastPosition = itemCount - 2
                        // Example: with three real pages, itemCount is 5 (positions 0–4), so
                        // landing on 0 jumps to 3, the last real page.
                        viewPager.setCurrentItem(realLastPosition, false)
                    }
                    // In the same example, landing on 4 jumps to 1, the first real page.
                    itemCount - 1 -> {
                        // 滑动到最后一页（头部空项），跳转到真实的第一页
                        viewPager.setCurrentItem(1, false)
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 停止当前播放
            fragment.stopPlayback()

            // 转换位置
            val realPosition = fragment.toRealPosition(position)
            // 更新指示器
            fragment.updatePageIndicator(realPosition)
            fragment.updateCurrentPage(realPosition)

            // 如果启用了自动播放
            if (fragment.isAutoPlayEnabled()) {
                // A null pages list skips auto-play entirely.
                fragment.pages?.let { list ->
                    // 检查是否是视频
                    if (list[realPosition].isVideo) {
                        // 只对视频类型播放，等布局完成后再查找对应的ViewHolder
                        fragment.view?.findViewById<ViewPager2>(R.id.viewPager)!!.post {
                            // The posted block runs later, so the fragment may have been removed
                            // in the meantime; in that case nothing plays.
                            if (!fragment.isAdded || fragment.isDetached) return@post
                            
                            val viewPager = fragment.view?.findViewById<ViewPager2>(R.id.viewPager)
                            if (viewPager != null && viewPager.adapter != null) {
                                // ViewPager2 hosts its pages in an internal RecyclerView as its
                                // first child. The holder is looked up by the raw pager position
                                // because that is the adapter's own index.
                                val recyclerView = viewPager.getChildAt(0) as? androidx.recyclerview.widget.RecyclerView
                                val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? GalleryPagerAdapter.VideoViewHolder
                                // If the page is not laid out yet or is not a video holder, the
                                // lookup gives null and playback is skipped.
                                holder?.let {
                                    fragment.playVideo(list[realPosition].videoUrl, it)
                                }
                            }
                        }
                    } else {
                        // 图片类型，隐藏视频面板
                        fragment.hideVideoPanel()
                    }
                }
            }
        }
    }
}
