package com.cytavel.hitch.business.widget.hitchsnackbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A bar shown inside a page's container: an icon, a message and an action icon. Tapping the action calls the
 * action listener and closes the bar; closing it calls the dismiss callback. [Builder.setShowMode] -2 keeps it until
 * it is closed, -1 shows it briefly (2 s) and 0 for longer (3.5 s).
 */
class HitchSnackBar private constructor(private val builder: Builder, private val container: ViewGroup) {

    interface OnActionClickListener {
        fun onClick()
    }

    companion object {
        const val SHOW_INDEFINITE = -2
        const val SHOW_SHORT = -1
        const val SHOW_LONG = 0
    }

    private var barView: View? = null
    private val handler = Handler(Looper.getMainLooper())

    private fun show(animate: Boolean) {
        val context = container.context
        val density = context.resources.displayMetrics.density
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val pad = (12 * density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#E6242729"))
                cornerRadius = 8 * density
            }
        }
        if (builder.icon != 0) {
            bar.addView(ImageView(context).apply { setImageResource(builder.icon) },
                LinearLayout.LayoutParams((20 * density).toInt(), (20 * density).toInt()))
        }
        bar.addView(TextView(context).apply {
            text = builder.message
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(if (builder.messageColor != 0) ContextCompat.getColor(context, builder.messageColor) else Color.WHITE)
            setPadding((8 * density).toInt(), 0, (8 * density).toInt(), 0)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (builder.actionIcon != 0 || builder.actionListener != null) {
            bar.addView(ImageView(context).apply {
                if (builder.actionIcon != 0) setImageResource(builder.actionIcon)
                setOnClickListener {
                    builder.actionListener?.onClick()
                    dismiss()
                }
            }, LinearLayout.LayoutParams((56 * density).toInt(), (24 * density).toInt()))
        }
        container.removeAllViews()
        container.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, builder.layoutGravity))
        barView = bar
        if (animate) {
            bar.alpha = 0f
            bar.animate().alpha(1f).setDuration(200).start()
        }
        val duration = when (builder.showMode) {
            SHOW_SHORT -> 2000L
            SHOW_LONG -> 3500L
            else -> -1L
        }
        if (duration > 0) handler.postDelayed({ dismiss() }, duration)
    }

    fun dismiss() {
        val bar = barView ?: return
        barView = null
        handler.removeCallbacksAndMessages(null)
        container.removeView(bar)
        builder.dismissCallback?.invoke()
    }

    class Builder(private val context: Context) {
        internal var showMode = SHOW_SHORT
        @DrawableRes
        internal var icon = 0
        @DrawableRes
        internal var actionIcon = 0
        internal var message: CharSequence? = null
        @ColorRes
        internal var messageColor = 0
        internal var layoutGravity = Gravity.BOTTOM
        internal var actionListener: OnActionClickListener? = null
        internal var dismissCallback: (() -> Unit)? = null

        fun setShowMode(mode: Int) = apply { showMode = mode }

        fun setIcon(@DrawableRes res: Int) = apply { icon = res }

        fun setMessage(text: CharSequence?) = apply { message = text }

        fun setMessageColor(@ColorRes res: Int) = apply { messageColor = res }

        fun setLayoutGravity(gravity: Int) = apply { layoutGravity = gravity }

        fun setBarAction(listener: OnActionClickListener?, onDismiss: (() -> Unit)? = null) = apply {
            actionListener = listener
            dismissCallback = onDismiss
        }

        fun setActionIcon(@DrawableRes res: Int) = apply { actionIcon = res }

        /** Shows the bar in [container] (nothing without one); [animate] fades it in. */
        fun show(animate: Boolean, container: ViewGroup?): HitchSnackBar? {
            container ?: return null
            return HitchSnackBar(this, container).also { it.show(animate) }
        }
    }
}
