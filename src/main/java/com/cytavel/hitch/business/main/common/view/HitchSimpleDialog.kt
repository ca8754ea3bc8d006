package com.cytavel.hitch.business.main.common.view

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.TextView
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R

/**
 * The hitch pages' plain dialog: a title, an optional content text and either one confirm
 * button or a negative and a positive button. Each button dismisses the dialog after its click.
 */
class HitchSimpleDialog(private val context: Context) {

    inner class Builder {
        private var title: CharSequence? = null
        private var titleTextSize = 0f
        private var content: CharSequence? = null
        private var singleBtn = false
        private var cancelable = true
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var confirmText: CharSequence? = null
        private var positiveClick: ((Dialog) -> Unit)? = null
        private var negativeClick: ((Dialog) -> Unit)? = null
        private var confirmClick: ((Dialog) -> Unit)? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setTitleTextSize(sizeSp: Float) = apply { titleTextSize = sizeSp }

        fun setContent(content: CharSequence?) = apply { this.content = content }

        /** One confirm button (true) or a negative and a positive button (false, the default). */
        fun isSingleBtn(single: Boolean) = apply { singleBtn = single }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setPositiveText(text: CharSequence?) = apply { positiveText = text }

        fun setNegativeText(text: CharSequence?) = apply { negativeText = text }

        fun setConfirmText(text: CharSequence?) = apply { confirmText = text }

        /** The click handlers get the dialog, which is dismissed after they return. */
        fun setPositiveClick(click: (Dialog) -> Unit) = apply { positiveClick = click }

        fun setNegativeClick(click: (Dialog) -> Unit) = apply { negativeClick = click }

        fun setConfirmClick(click: (Dialog) -> Unit) = apply { confirmClick = click }

        fun build(): Dialog {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.hitch_dialog_simple)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.findViewById<TextView>(R.id.tvSimpleDialogTitle).apply {
                text = title
                setVisible(this, !title.isNullOrEmpty())
                if (titleTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize)
            }
            dialog.findViewById<TextView>(R.id.tvSimpleDialogContent).apply {
                text = content
                setVisible(this, !content.isNullOrEmpty())
            }
            val confirm = dialog.findViewById<TextView>(R.id.tvSimpleDialogConfirm)
            val negative = dialog.findViewById<TextView>(R.id.tvSimpleDialogNegative)
            val positive = dialog.findViewById<TextView>(R.id.tvSimpleDialogPositive)
            setVisible(confirm, singleBtn)
            setVisible(negative, !singleBtn)
            setVisible(positive, !singleBtn)
            confirm.text = confirmText ?: positiveText ?: context.getString(R.string.hitch_known)
            negative.text = negativeText ?: context.getString(R.string.hitch_cancel)
            positive.text = positiveText ?: context.getString(R.string.hitch_confirm)
            confirm.setOnClickListener {
                (confirmClick ?: positiveClick)?.invoke(dialog)
                dialog.dismiss()
            }
            negative.setOnClickListener {
                negativeClick?.invoke(dialog)
                dialog.dismiss()
            }
            positive.setOnClickListener {
                positiveClick?.invoke(dialog)
                dialog.dismiss()
            }
            return dialog
        }
    }
}
