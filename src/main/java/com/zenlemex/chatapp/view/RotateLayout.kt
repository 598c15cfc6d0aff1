/*
 * Runs a looping carousel of four CornerImageViews from the inflated rotate layout. Each view
 * slides sideways by stepWidth, then grows and shrinks, and fresh images from list are loaded into
 * the views as it runs. startAnimations fills the views and starts each at a different stage of
 * the same four-stage cycle. Each stage's end listener passes that view's next stage to
 * queueAnimator, which starts them together once all four views have reported. cancelAnimations
 * runs at every restart and on detach.
 */
package com.zenlemex.chatapp.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.ChatAppIds
import com.tianliao2025.liaotian.R
import com.gj.basemodule.g.ImageLoader
import tv.zenlemex.core.util.AccountUtils

class RotateLayout : RelativeLayout {

    /**
     * Shared by all four views and only ever incremented; each load takes the next index modulo
     * list.size, so pictures cycle through list in order.
     */
    var loadCount = 0
    var stepWidth: Float = AccountUtils.dpToPx(22)
    var list: List<Any> = ArrayList()
    val time = 1000L

    /**
     * 动画集合
     */
    private val nextList = ArrayList<Animator>()
    /**
     * Every animator of the current run, four per view, kept so cancelAnimations can reach them.
     */
    private val allList = ArrayList<Animator>()

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        inflate(context, R.layout.rotate, this)

    }

    fun startAnimations() {
        // Cancelling first drops animators and queued stages from an earlier call, so repeated
        // calls don't run two loops on the same views.
        cancelAnimations()
        if (list.isEmpty()) {
            return
        }
        // 加载数据
        val images = arrayOf(
                findViewById<CornerImageView>(ChatAppIds.ViewIds.rotateImage1),
                findViewById<CornerImageView>(ChatAppIds.ViewIds.rotateImage2),
                findViewById<CornerImageView>(ChatAppIds.ViewIds.rotateImage3),
                findViewById<CornerImageView>(ChatAppIds.ViewIds.rotateImage4)
        )

        repeat(4) {
            // The counter is shared and keeps growing. Taking the modulus wraps it into the list,
            // so with 5 items and loadCount at 0 the images load indices 1, 2, 3 and 4.
            loadImage(images[it], ++loadCount % list.size)
        }

        // 播放动画
        repeat(4) {
            // The index doubles as the starting stage, so view 0 begins with firstMove and view 3
            // with shrinkStage.
            animateImage(images[it], it)
        }
    }

    private fun loadImage(view: ImageView?, index: Int) {
        if (context == null || view == null || list.isEmpty()) {
            return
        }
        ImageLoader.getInstance().newRequest().load(list[index])
                .placeholder(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                .error(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                .option(2)
                .into(context, view)
    }

    /**
     * Builds one view's four stages and chains them in a loop through end listeners. Row pos of
     * xPositions gives the view's translationX at the start of each stage: for pos 0 the view
     * moves 0 → stepWidth → 2·stepWidth, back to stepWidth while scaling to 1.4, then to 0 while
     * scaling back to 1.
     */
    private fun animateImage(imageView: ImageView, pos: Int) {
        // 依次出现的X坐标
        // View视图4个位置
        val xPositions = arrayOf(
                arrayOf(0f, stepWidth, 2 * stepWidth, stepWidth),
                arrayOf(-stepWidth, 0f, stepWidth, 0f),
                arrayOf(-2 * stepWidth, -stepWidth, 0f, -stepWidth),
                arrayOf(-stepWidth, 0f, stepWidth, 0f)
        )

        // 依次从最左边出来动画，位移为stepWidth变化
        val firstMove = ObjectAnimator.ofFloat(imageView, "translationX", xPositions[pos][0], xPositions[pos][1])
        firstMove.duration = time

        // 依次从最左边出来动画，位移为stepWidth变化
        val secondMove = ObjectAnimator.ofFloat(imageView, "translationX", xPositions[pos][1], xPositions[pos][2])
        secondMove.duration = time

        // 从左到右stepWidth变化
        val growMove = ObjectAnimator.ofFloat(imageView, "translationX", xPositions[pos][2], xPositions[pos][3])

        // 放大
        val growScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.4f)
        val growScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.4f)
        val growStage = AnimatorSet()
        // Twice the slide time, so with the one-second startDelay on secondMove every later batch
        // lasts two seconds.
        growStage.duration = time * 2
        growStage.play(growMove).with(growScaleX).with(growScaleY)

        // 缩小
        val shrinkMove = ObjectAnimator.ofFloat(imageView, "translationX", xPositions[pos][3], xPositions[pos][0])
        val shrinkScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.4f, 1f)
        val shrinkScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.4f, 1f)

        val shrinkStage = AnimatorSet()
        shrinkStage.duration = time * 2
        shrinkStage.play(shrinkMove).with(shrinkScaleX).with(shrinkScaleY)

        allList.add(firstMove)
        allList.add(secondMove)
        allList.add(growStage)
        allList.add(shrinkStage)

        firstMove.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The view has just finished its first slide, so its picture is replaced here,
                // once per view per cycle.
                loadImage(imageView, ++loadCount % list.size)
                // The second move starts a second after it is queued, so the image pauses at stepWidth
                // before moving on.
                secondMove.startDelay = time
                queueAnimator(secondMove)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // Elevation orders the overlapping views: sliding views sit at 0.1, grow and
                // shrink stages at 0.2, and a growing view rises to 0.3 after 1.2 seconds so it
                // draws over the rest.
                imageView.elevation = 0.1f
            }
        })
        secondMove.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                queueAnimator(growStage)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                imageView.elevation = 0.1f
            }
        })
        growStage.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                queueAnimator(shrinkStage)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                imageView.elevation = 0.2f
                postDelayed(object : Runnable {
                    override fun run() {
                        imageView.elevation = 0.3f
                    }
                }, 1200)
            }
        })
        shrinkStage.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                queueAnimator(firstMove)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                imageView.elevation = 0.2f
            }
        })

        // Only the starting stage is started directly, bypassing queueAnimator; values outside
        // 0..3 start nothing. secondMove has no delay yet, so all four first stages end by two
        // seconds and together form the first batch.
        when (pos) {
            0 -> {
                firstMove.start()
            }
            1 -> {
                secondMove.start()
            }
            2 -> {
                growStage.start()
            }
            3 -> {
                shrinkStage.start()
            }
            else -> {}
        }
    }

    fun cancelAnimations() {
        if (allList.isEmpty()) return
        allList.forEach {
            // Listeners go before cancel because cancelling also reports onAnimationEnd, which
            // would otherwise queue the next stage and keep the loop going.
            it.removeAllListeners()
            it.cancel()
        }
        allList.clear()
        // Stages queued but not yet started are dropped so a later run begins with an empty batch.
        nextList.clear()
    }

    /**
     * 凑齐4个动画后一起执行
     */
    private fun queueAnimator(animator: Animator) {
        nextList.add(animator)
        // Each view queues exactly one next stage per cycle, so the fourth arrival means every
        // view has finished its current stage.
        if (nextList.size == 4) {
            nextList.forEach {
                it.start()
            }
            nextList.clear()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the loop when the view leaves the window so listeners no longer load images or
        // start animators on it.
        cancelAnimations()
        super.onDetachedFromWindow()
    }
}
