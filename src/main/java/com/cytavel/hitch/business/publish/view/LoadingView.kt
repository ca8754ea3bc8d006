/*
 * Animates a row of three dots in which one dot is highlighted, and the highlight moves left to
 * right every 400 ms. startLoading posts a runnable that reposts itself, rebuilds the dots on each
 * tick and advances curIndex. stopLoading removes that runnable and resets the index, and
 * detaching from the window calls stopLoading.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

/**
 * 带滚动从左到右的小点标志的自定义View
 */
class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val defaultSelectSrc = R.drawable.hitch_shape_loading_point_select
    private val defaultUnSelectSrc = R.drawable.hitch_shape_loading_point_unselect

    /**
     * Holds the index of the dot to highlight on the next tick, which cycles 0, 1, 2, 0.
     */
    private var curIndex = 0

    /**
     * The margin is applied to both the left and right of every dot, so neighbouring dots are two
     * margins apart.
     */
    private var pointMargin = 4f

    private var runnable: Runnable? = null

    init {
        orientation = HORIZONTAL
    }

    //画出点
    private fun drawPoint(
        curIndex: Int,
        selectSrc: Int,
        unSelectSrc: Int,
    ) {
        // Each tick discards the previous dots and creates POINT_COUNT new views instead of
        // updating them.
        removeAllViews()
        for (i in 0 until POINT_COUNT) {
            //创建点View
            val img = ImageView(context)
            if (curIndex == i) {
                img.setBackgroundResource(selectSrc)
            } else {
                img.setBackgroundResource(unSelectSrc)
            }
            img.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DeviceUtil.dp2px(img.context, pointMargin)
                rightMargin = DeviceUtil.dp2px(img.context, pointMargin)
            }
            addView(img)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }

    fun startLoading(
        selectSrc: Int = defaultSelectSrc,
        unSelectSrc: Int = defaultUnSelectSrc,
    ) {
        // Stopping first drops any earlier runnable, so the new runnable captures the drawables
        // from this call and the cycle restarts at dot 0.
        stopLoading()

        if (runnable == null) {
            runnable = Runnable {
                drawPoint(curIndex, selectSrc, unSelectSrc)
                curIndex++
                if (curIndex >= POINT_COUNT) {
                    curIndex = 0
                }
                // Reposts only while the view is attached, so a detached view stops ticking.
                if (isAttachedToWindow) postDelayed(runnable, SCROLL_TIME_GAP)
            }
        }
        // The first frame is drawn only after one delay, and until then the view keeps what it
        // showed before.
        postDelayed(runnable, SCROLL_TIME_GAP)
    }

    /**
     * Leaves the last drawn dots on screen, and only the scheduling and the index are reset.
     */
    fun stopLoading() {
        runnable?.let {
            removeCallbacks(it)
            runnable = null
        }
        curIndex = 0
    }

    companion object {
        const val SCROLL_TIME_GAP = 400L
        const val POINT_COUNT = 3
    }
}
