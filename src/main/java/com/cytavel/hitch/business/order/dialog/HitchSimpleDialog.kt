package com.cytavel.hitch.business.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * The order pages' plain dialog: a title, a text, and one or two buttons. The dialogs of the
 * order pages fill it through [bind].
 */
open class HitchSimpleDialog : HitchBaseDialog() {

    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var negative: CharSequence? = null
    private var positive: CharSequence? = null
    private var onNegative: (() -> Unit)? = null
    private var onPositive: (() -> Unit)? = null
    private var dismissOnPositive = true
    private var imageUrl: String? = null

    private var dismissListener: ((DialogInterface) -> Unit)? = null
    private var cancelListener: ((DialogInterface) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_simple

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    fun setOnCancelListener(listener: (DialogInterface) -> Unit) {
        cancelListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke(dialog)
    }

    fun bind(
        title: CharSequence?,
        content: CharSequence?,
        negative: CharSequence?,
        positive: CharSequence?,
        onNegative: (() -> Unit)? = null,
        onPositive: (() -> Unit)? = null,
        dismissOnPositive: Boolean = true,
        imageUrl: String? = null
    ) {
        this.title = title
        this.content = content
        this.negative = negative
        this.positive = positive
        this.onNegative = onNegative
        this.onPositive = onPositive
        this.dismissOnPositive = dismissOnPositive
        this.imageUrl = imageUrl
        view?.let { render(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render(view)
    }

    private fun render(view: View) {
        setText(view.findViewById(R.id.tvSimpleDialogTitle), title)
        setText(view.findViewById(R.id.tvSimpleDialogContent), content)
        setText(view.findViewById(R.id.tvSimpleDialogNegative), negative)
        setText(view.findViewById(R.id.tvSimpleDialogPositive), positive)
        // the single confirm button is the builder dialog's (main.common.view.HitchSimpleDialog); this one has none
        view.findViewById<View>(R.id.tvSimpleDialogConfirm)?.hide()
        view.findViewById<ImageView>(R.id.ivDialogImage)?.let { iv ->
            if (imageUrl.isNullOrEmpty()) iv.hide() else iv.show()
        }
        view.findViewById<TextView>(R.id.tvSimpleDialogNegative)?.setOnClickListener {
            dismissAllowingStateLoss()
            onNegative?.invoke()
        }
        view.findViewById<TextView>(R.id.tvSimpleDialogPositive)?.setOnClickListener {
            if (dismissOnPositive) dismissAllowingStateLoss()
            onPositive?.invoke()
        }
    }

    private fun setText(view: TextView?, text: CharSequence?) {
        view ?: return
        if (text.isNullOrEmpty()) view.hide() else {
            view.show()
            view.text = text
        }
    }
}
