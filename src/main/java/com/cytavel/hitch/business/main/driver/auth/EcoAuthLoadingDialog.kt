package com.cytavel.hitch.business.main.driver.auth

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The loading dialog of the driver certification pages: a spinner and an optional message. */
class EcoAuthLoadingDialog private constructor(context: Context, private val message: CharSequence?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val density = context.resources.displayMetrics.density
        val pad = (20 * density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.parseColor("#CC000000"))
            addView(ProgressBar(context))
            if (!message.isNullOrEmpty()) {
                addView(TextView(context).apply {
                    text = message
                    setTextColor(Color.WHITE)
                    setPadding(0, pad / 2, 0, 0)
                })
            }
        })
    }

    class Builder(private val context: Context) {
        private var message: CharSequence? = null

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun create(): EcoAuthLoadingDialog = EcoAuthLoadingDialog(context, message)
    }
}
