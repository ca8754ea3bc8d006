package com.cytavel.express.business.cancel

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Asks the sender waiting for a driver to confirm cancelling. Texts the server gave replace the defaults of the
 * layout; the confirm button calls [OnItemClickListener.onItemClick], the other one only closes the dialog.
 */
class ExpressMatchCancelOrderDialog : HitchBaseDialog() {

    interface OnItemClickListener {
        fun onItemClick()
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener): ExpressMatchCancelOrderDialog {
        this.listener = listener
        return this
    }

    override fun getContentViewId(): Int = R.layout.express_dialog_match_cancel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        val args = arguments
        view.findViewById<TextView>(R.id.tvTitle).setTextIfAny(args?.getString(KEY_TITLE))
        view.findViewById<TextView>(R.id.tvContent).setTextIfAny(args?.getString(KEY_CONTENT))
        view.findViewById<TextView>(R.id.tvConfirm).apply {
            setTextIfAny(args?.getString(KEY_CONFIRM))
            setOnClickListener {
                dismiss()
                listener?.onItemClick()
            }
        }
        view.findViewById<TextView>(R.id.tvCancel).apply {
            setTextIfAny(args?.getString(KEY_CANCEL))
            setOnClickListener { dismiss() }
        }
    }

    private fun TextView.setTextIfAny(value: String?) {
        if (!value.isNullOrEmpty()) text = value
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"
        private const val KEY_CONFIRM = "confirm"
        private const val KEY_CANCEL = "cancel"

        fun newInstance(title: String?, content: String?, confirmText: String?, cancelText: String?) =
            ExpressMatchCancelOrderDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_CONTENT, content)
                    putString(KEY_CONFIRM, confirmText)
                    putString(KEY_CANCEL, cancelText)
                }
            }
    }
}
