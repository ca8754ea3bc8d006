package com.cytavel.hitchplatform.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A hitch alert: title, message and one or two buttons, set up by chained calls before show().
 * Each button's action gets the dialog (to dismiss it).
 */
class HitchAlertDialog : HitchBaseDialog() {

    private var isTitleBigTextStyle = true
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var messageGravity = Gravity.START
    private var positiveText: CharSequence? = null
    private var positiveAction: ((HitchAlertDialog) -> Unit)? = null
    private var negativeText: CharSequence? = null
    private var negativeAction: ((HitchAlertDialog) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    fun setTitle(title: CharSequence?): HitchAlertDialog = apply { this.title = title }

    fun setMessage(message: CharSequence?): HitchAlertDialog = apply { this.message = message }

    /** Gravity of the message text. */
    fun setGravity(gravity: Int): HitchAlertDialog = apply { this.messageGravity = gravity }

    fun setPositiveButton(text: CharSequence?, action: (HitchAlertDialog) -> Unit): HitchAlertDialog = apply {
        positiveText = text
        positiveAction = action
    }

    fun setNegativeButton(text: CharSequence?, action: (HitchAlertDialog) -> Unit): HitchAlertDialog = apply {
        negativeText = text
        negativeAction = action
    }

    fun setOnDismissListener(listener: () -> Unit): HitchAlertDialog = apply { dismissListener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val density = resources.displayMetrics.density
        fun dp(v: Int) = (v * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(24), dp(24), dp(24), dp(16))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 12 * density
            }
            minimumWidth = dp(270)
        }
        if (!title.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = title
                setTextColor(0xFF333333.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isTitleBigTextStyle) 18f else 16f)
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
            })
        }
        if (!message.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = message
                setTextColor(0xFF666666.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = messageGravity
                setPadding(0, dp(12), 0, 0)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(20), 0, 0)
        }
        negativeText?.let { buttons.addView(button(it, 0xFF666666.toInt(), negativeAction), weighted()) }
        positiveText?.let { buttons.addView(button(it, 0xFF0B82F1.toInt(), positiveAction), weighted()) }
        if (buttons.childCount > 0) root.addView(buttons)
        return root
    }

    private fun weighted() = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

    private fun button(label: CharSequence, color: Int, action: ((HitchAlertDialog) -> Unit)?): TextView =
        TextView(requireContext()).apply {
            text = label
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            val pad = (10 * resources.displayMetrics.density).toInt()
            setPadding(0, pad, 0, pad)
            setOnClickListener { action?.invoke(this@HitchAlertDialog) }
        }

    override fun onStart() {
        super.onStart()
        setDialogWidth(0.8f)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(isTitleBigTextStyle: Boolean = true): HitchAlertDialog =
            HitchAlertDialog().apply { this.isTitleBigTextStyle = isTitleBigTextStyle }
    }
}
