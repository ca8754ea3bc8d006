/*
 * Lottie animation view that can force software rendering when it is built, and that stops drawing
 * for good once a frame throws. Each constructor asks the context-level isLottieRenderMode check
 * which path to take and logs the branch it chose. onDraw wraps the library's drawing in a try and
 * sets a flag on the first Exception.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.homepage.utils.isLottieRenderMode
import com.cytavel.homepage.utils.logDebug

open class SafeLottieAnimationView : LottieAnimationView {

    /**
     * Set in onDraw's catch and never cleared in this class, so one failed frame leaves the view
     * blank from then on.
     */
    private var isErrorOccurs: Boolean = false

    constructor(context: Context) : super(context) {
        if (context.isLottieRenderMode()) {
            setRenderMode(RenderMode.SOFTWARE)
            logDebug("homeab", "优化Lottie渲染模式")
        } else {
            logDebug("homeab", "不优化Lottie渲染模式")
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (context.isLottieRenderMode()) {
            setRenderMode(RenderMode.SOFTWARE)
            logDebug("homeab", "优化Lottie渲染模式")
        } else {
            logDebug("homeab", "不优化Lottie渲染模式")
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (context.isLottieRenderMode()) {
            setRenderMode(RenderMode.SOFTWARE)
            logDebug("homeab", "优化Lottie渲染模式")
        } else {
            logDebug("homeab", "不优化Lottie渲染模式")
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // 出现过异常后不再绘制
        if (isErrorOccurs) return
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
            // Only Exception is caught here; an Error thrown while rendering still propagates.
            HiLogger.e(e.message)
        }
    }

}
