package com.cytavel.hitchplatform.widget.guideview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A guide over a page: the page is dimmed except for the target view, and the components are
 * placed around the target. show() adds it to the page, dismiss() removes it.
 */
class Guide internal constructor(private val builder: GuideBuilder) {

    private var maskView: MaskView? = null
    private var checkLocInWindow = false

    /** Measure the target in the window (instead of on the screen). */
    fun setShouldCheckLocInWindow(check: Boolean) {
        checkLocInWindow = check
    }

    val isShowing: Boolean
        get() = maskView?.parent != null

    fun show(activity: Activity) {
        if (isShowing || activity.isFinishing) return
        val target = builder.targetView ?: return
        val decor = activity.window.decorView as? ViewGroup ?: return
        val rect = Rect()
        val location = IntArray(2)
        if (checkLocInWindow) target.getLocationInWindow(location) else target.getLocationOnScreen(location)
        val decorLocation = IntArray(2)
        if (checkLocInWindow) decor.getLocationInWindow(decorLocation) else decor.getLocationOnScreen(decorLocation)
        rect.set(
            location[0] - decorLocation[0], location[1] - decorLocation[1],
            location[0] - decorLocation[0] + target.width, location[1] - decorLocation[1] + target.height
        )
        val mask = MaskView(activity, rect)
        val inflater = LayoutInflater.from(activity)
        for (component in builder.components) {
            val view = component.getView(inflater)
            mask.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            view.post { place(view, component, rect) }
        }
        decor.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        maskView = mask
        builder.visibilityListener?.onShown()
    }

    private fun place(view: View, component: Component, target: Rect) {
        var x = when (component.getFitPosition()) {
            Component.FIT_END -> target.right - view.width
            Component.FIT_CENTER -> target.centerX() - view.width / 2
            else -> target.left
        }
        var y = when (component.getFitPosition()) {
            Component.FIT_END -> target.bottom - view.height
            Component.FIT_CENTER -> target.centerY() - view.height / 2
            else -> target.top
        }
        when (component.getAnchor()) {
            Component.ANCHOR_LEFT -> x = target.left - view.width
            Component.ANCHOR_RIGHT -> x = target.right
            Component.ANCHOR_TOP -> y = target.top - view.height
            Component.ANCHOR_BOTTOM -> y = target.bottom
            Component.ANCHOR_OVER -> {
                x = target.left
                y = target.top
            }
        }
        view.x = (x + component.getXOffset()).toFloat()
        view.y = (y + component.getYOffset()).toFloat()
    }

    fun dismiss() {
        val mask = maskView ?: return
        (mask.parent as? ViewGroup)?.removeView(mask)
        maskView = null
        builder.visibilityListener?.onDismiss()
    }

    @SuppressLint("ViewConstructor")
    private inner class MaskView(context: Context, private val target: Rect) : FrameLayout(context) {

        private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(builder.alpha, 0, 0, 0) }
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
            if (!builder.overlayTarget) {
                if (builder.highTargetGraphStyle == GuideBuilder.HIGHLIGHT_CIRCLE) {
                    val radius = maxOf(target.width(), target.height()) / 2f
                    canvas.drawCircle(target.exactCenterX(), target.exactCenterY(), radius, clearPaint)
                } else {
                    val r = 8 * resources.displayMetrics.density
                    canvas.drawRoundRect(RectF(target), r, r, clearPaint)
                }
            }
            super.onDraw(canvas)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && builder.autoDismiss) {
                dismiss()
            }
            return !builder.outsideTouchable
        }
    }
}
