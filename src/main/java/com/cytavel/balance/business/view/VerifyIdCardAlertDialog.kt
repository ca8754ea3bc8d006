/*
 * Dialog that takes text typed after a fixed prefix. The layout is inflated once when the dialog
 * is built, and its clear, confirm and close controls are wired at that point. The content view is
 * attached, and the window sized and dimmed, only inside show. Callers set
 * onClickConfirmBtnListener to receive the input, setFirstSixText to fill the prefix and cap the
 * input length, and setErrorText to show or hide an error line.
 */
package com.cytavel.balance.business.view

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jingyao.freight.R

class VerifyIdCardAlertDialog(context: Context) : AlertDialog(context) {

    private lateinit var rootView: View

    var onClickConfirmBtnListener: ((String) -> Unit)? = null

    init {
        init()
    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.balance_activity_verify_id_card_dialog, null)
        initView(rootView)
        // Touching outside does not close the dialog, so closeIv is the way out.
        setCanceledOnTouchOutside(false)
    }

    private fun initView(rootView: View) {
        rootView.findViewById<TextView>(R.id.clearTv).setOnClickListener {
            rootView.findViewById<EditText>(R.id.inputEdit)
                .setText("")
        }
        rootView.findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            // Passes the raw text, which may be empty, and keeps the dialog open, so the listener
            // must dismiss it.
            onClickConfirmBtnListener?.invoke(
                rootView.findViewById<EditText>(R.id.inputEdit).text.toString()
            )

        }
        rootView.findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // rootView already exists from construction, so the setters work even before the first
        // show.
        setContentView(rootView)
        adjustWindow()
    }

    private fun adjustWindow() {
        window?.run {
            attributes.run {
                dimAmount = 0.5f
                horizontalMargin = 0f
                val defaultDisplay = windowManager.defaultDisplay
                val point = Point()
                defaultDisplay.getSize(point)
                // In portrait the width is the screen width minus 38dp per side: with 38dp = 114px
                // on a 1080px screen, the width is 852px. Otherwise it is a fixed 320dp.
                width =
                    if (isScreenOrientationPortrait()) point.x - context.resources.getDimensionPixelSize(
                        R.dimen.hmui_size_38dp
                    ) * 2
                    else {
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
                    }
                // Assigning the edited params back is what applies them to the window.
                window!!.attributes = this
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets the soft keyboard open for inputEdit.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // With a transparent background, no default dialog frame is drawn behind the inflated
            // layout.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun isScreenOrientationPortrait(): Boolean = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    fun setFirstSixText(text: String?) {
        // A null or blank prefix leaves both the label and the input limit unchanged.
        if (text.isNullOrBlank()) return
        this.rootView.findViewById<TextView>(R.id.firstSixTv).run {
            this.text = text
            // Caps prefix plus input at 18 characters, so a 6-character prefix allows 12. This
            // replaces any filters inputEdit already had.
            this@VerifyIdCardAlertDialog.rootView.findViewById<EditText>(R.id.inputEdit).filters = arrayOf(InputFilter.LengthFilter(18 - this.length()))
        }
    }

    fun setErrorText(text: String?) {
        // Null or blank text hides the error line completely.
        if (text.isNullOrBlank()) {
            rootView.findViewById<TextView>(R.id.errorTv).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.errorTv).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.errorTv).text = text
        }
    }

}
