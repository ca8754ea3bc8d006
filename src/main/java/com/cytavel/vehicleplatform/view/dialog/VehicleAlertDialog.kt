package com.cytavel.vehicleplatform.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The platform's plain alert: a main title, an optional second line, one button and, when asked, a close mark in
 * the corner. Cancelling it (back, close mark) calls the cancel listener; the button calls its listener (which
 * decides whether to dismiss).
 */
open class VehicleAlertDialog : DialogFragment() {

    companion object {
        /** The alert with a single button. */
        @JvmStatic
        fun instance1(): VehicleAlertDialog = VehicleAlertDialog()
    }

    private var mainTitle: CharSequence? = null
    private var subTitle: CharSequence? = null
    private var positiveText: CharSequence? = null
    @DrawableRes
    private var positiveBackground: Int = 0
    private var showClose = false
    private var positiveListener: ((View) -> Unit)? = null
    private var cancelListener: ((DialogInterface) -> Unit)? = null

    fun setMainTitle(title: CharSequence?) {
        mainTitle = title
    }

    fun setSubTitle(title: CharSequence?) {
        subTitle = title
    }

    fun setPositiveButtonText(text: CharSequence?) {
        positiveText = text
    }

    fun setPositiveButtonBackground(@DrawableRes res: Int) {
        positiveBackground = res
    }

    fun setShowClose(show: Boolean) {
        showClose = show
    }

    fun setPositiveButtonListener(listener: (View) -> Unit) {
        positiveListener = listener
    }

    fun setOnCancelListener(listener: (DialogInterface) -> Unit) {
        cancelListener = listener
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density).toInt()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = FrameLayout(context)
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(Color.WHITE)
            setPadding(dp(20), dp(24), dp(20), dp(20))
        }
        onAddHeader(card)
        card.addView(TextView(context).apply {
            text = mainTitle
            setTextColor(Color.parseColor("#242729"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            gravity = Gravity.CENTER
        })
        if (!subTitle.isNullOrEmpty()) {
            card.addView(TextView(context).apply {
                text = subTitle
                setTextColor(Color.parseColor("#868D96"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER
                setPadding(0, dp(8), 0, 0)
            })
        }
        card.addView(TextView(context).apply {
            id = android.R.id.button1
            text = positiveText
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            if (positiveBackground != 0) setBackgroundResource(positiveBackground) else setBackgroundColor(Color.parseColor("#0083FF"))
            setOnClickListener { v -> positiveListener?.invoke(v) }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)).apply { topMargin = dp(20) })
        root.addView(card, FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        if (showClose) {
            root.addView(TextView(context).apply {
                id = android.R.id.closeButton
                text = "×"
                setTextColor(Color.parseColor("#868D96"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                setPadding(dp(12), dp(4), dp(12), dp(4))
                setOnClickListener { dialog?.cancel() }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END))
        }
        return root
    }

    /** Room for a subclass's picture above the titles. */
    protected open fun onAddHeader(card: LinearLayout) {}

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke(dialog)
    }
}
