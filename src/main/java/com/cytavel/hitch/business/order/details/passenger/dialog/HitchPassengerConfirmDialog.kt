package com.cytavel.hitch.business.order.details.passenger.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.jingyao.freight.R

/** A plain two-button dialog of the passenger's detail page. */
class HitchPassengerConfirmDialog(context: Context) : Dialog(context) {

    private var mainTitle: CharSequence? = null
    private var subTitle: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeCallback: (() -> Unit)? = null
    private var positiveCallback: (() -> Unit)? = null
    private var positiveThenDismiss = true

    fun setContent(
        mainTitle: CharSequence?,
        subTitle: CharSequence?,
        negativeText: CharSequence?,
        positiveText: CharSequence?,
        negativeCallback: (() -> Unit)?,
        positiveCallback: (() -> Unit)?,
        positiveThenDismiss: Boolean = true
    ) {
        this.mainTitle = mainTitle
        this.subTitle = subTitle
        this.negativeText = negativeText
        this.positiveText = positiveText
        this.negativeCallback = negativeCallback
        this.positiveCallback = positiveCallback
        this.positiveThenDismiss = positiveThenDismiss
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hitch_dialog_simple)
        findViewById<TextView>(R.id.tvDialogTitle).text = mainTitle
        findViewById<TextView>(R.id.tvDialogContent).text = subTitle
        findViewById<TextView>(R.id.tvDialogNegative).apply {
            text = negativeText
            setOnClickListener { negativeCallback?.invoke() ?: dismiss() }
        }
        findViewById<TextView>(R.id.tvDialogPositive).apply {
            text = positiveText
            setOnClickListener {
                positiveCallback?.invoke()
                if (positiveThenDismiss) dismiss()
            }
        }
    }
}
