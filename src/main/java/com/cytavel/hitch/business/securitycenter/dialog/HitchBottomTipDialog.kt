package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** A bottom sheet with a title, a subtitle and two buttons, built by [Builder]. */
class HitchBottomTipDialog : HitchBaseDialog() {

    private var title: String? = null
    private var subtitle: String? = null
    private var leftText: String? = null
    private var rightText: String? = null
    private var leftClick: ((HitchBottomTipDialog) -> Unit)? = null
    private var rightClick: ((HitchBottomTipDialog) -> Unit)? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_bottom_tip

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvSubTitle).text = subtitle
        // A button the builder did not set is hidden (one-button dialogs set only the right one).
        view.findViewById<TextView>(R.id.tvLeft).apply {
            visibility = if (leftText == null) View.GONE else View.VISIBLE
            text = leftText
            setOnClickListener { leftClick?.invoke(this@HitchBottomTipDialog) ?: dismiss() }
        }
        view.findViewById<TextView>(R.id.tvRight).apply {
            visibility = if (rightText == null) View.GONE else View.VISIBLE
            text = rightText
            setOnClickListener { rightClick?.invoke(this@HitchBottomTipDialog) ?: dismiss() }
        }
    }

    class Builder {
        private val dialog = HitchBottomTipDialog()

        fun setTitle(title: String?) = apply { dialog.title = title }

        fun setSubtitle(subtitle: String?) = apply { dialog.subtitle = subtitle }

        fun setLeftButton(text: String, click: (HitchBottomTipDialog) -> Unit) = apply {
            dialog.leftText = text
            dialog.leftClick = click
        }

        fun setRightButton(text: String, click: (HitchBottomTipDialog) -> Unit) = apply {
            dialog.rightText = text
            dialog.rightClick = click
        }

        fun build(): HitchBottomTipDialog = dialog
    }
}
