package com.cytavel.hitch.business.publish.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.jingyao.freight.R

/**
 * The thanks fee a passenger adds for the driver (yuan): a row of amounts, one chosen at a time
 * (choosing the chosen one again takes it back to none), confirmed or cancelled at the bottom.
 * Trips inside one city offer smaller amounts than trips across cities.
 */
class ThanksFeeDialog(context: Context) : Dialog(context, R.style.HitchBottomSheetDialogTheme) {

    /** The amount shown as chosen when the dialog opens (and while it is open). */
    var thanksFee: Int = 0
        set(value) {
            field = value
            renderOptions()
        }

    /** Tracking values of the remark chosen beside the fee. */
    var validateTypeUbt: String = ""
    var presetLabels: List<String> = emptyList()
    var mRemarkInfo: HitchRemarkInfo? = null

    private var inCity = true
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var optionsRow: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hitch_dialog_thanks_fee)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        optionsRow = findViewById(R.id.llThanksFeeOptions)
        findViewById<TextView>(R.id.tvThanksFeeConfirm).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tvThanksFeeCancel).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        renderOptions()
    }

    fun confirmClick(block: () -> Unit) {
        onConfirm = block
    }

    fun setCancelCallback(block: () -> Unit) {
        onCancel = block
    }

    fun setInCity(isInCity: Boolean) {
        inCity = isInCity
        renderOptions()
    }

    fun setLabelsAndRemarks(validateType: String, labels: List<String>, remarkInfo: HitchRemarkInfo?) {
        validateTypeUbt = validateType
        presetLabels = labels
        mRemarkInfo = remarkInfo
    }

    private fun options() = if (inCity) IN_CITY_FEES else CROSS_CITY_FEES

    private fun renderOptions() {
        val row = optionsRow ?: return
        row.removeAllViews()
        options().forEach { fee ->
            row.addView(TextView(context).apply {
                text = context.getString(R.string.hitch_thank_fee_text, fee)
                gravity = Gravity.CENTER
                setPadding(16, 24, 16, 24)
                isSelected = fee == thanksFee
                setTextColor(if (fee == thanksFee) 0xFF0088FF.toInt() else 0xFF333333.toInt())
                setOnClickListener {
                    thanksFee = if (thanksFee == fee) 0 else fee
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    companion object {
        val IN_CITY_FEES = listOf(2, 5, 10, 15)
        val CROSS_CITY_FEES = listOf(5, 10, 20, 30)
    }
}
