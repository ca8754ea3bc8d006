package com.cytavel.hitch.business.express.cancel.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.jingyao.freight.R

/**
 * Tells the sender or driver that the platform cancelled an express order. "Publish again" hands the order to
 * [ExpressOrderCancelDialogManager.rePublish]; "close" closes it and calls the close listener.
 */
open class ExpressOrderCancelDialog : HitchBaseDialog() {

    protected var entity: ExpressOrderCancelDialogEntity? = null
    private var closeListener: (() -> Unit)? = null
    private var dismissListener: ((DialogInterface) -> Unit)? = null

    companion object {
        const val KEY_ENTITY = "key_express_cancel_entity"

        @JvmStatic
        fun newInstance(entity: ExpressOrderCancelDialogEntity) = ExpressOrderCancelDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_ENTITY, entity) }
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_simple

    fun setOnCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        entity = arguments?.getSerializable(KEY_ENTITY) as? ExpressOrderCancelDialogEntity
        isCancelable = false
        view.findViewById<View>(R.id.ivDialogImage)?.hide()
        view.findViewById<TextView>(R.id.tvSimpleDialogTitle)?.text = entity?.title
        view.findViewById<TextView>(R.id.tvSimpleDialogContent)?.text = entity?.content
        view.findViewById<TextView>(R.id.tvSimpleDialogNegative)?.apply {
            setText(R.string.hitch_close)
            setOnClickListener {
                dismissAllowingStateLoss()
                closeListener?.invoke()
            }
        }
        view.findViewById<TextView>(R.id.tvSimpleDialogPositive)?.apply {
            setText(R.string.hitch_express_republish)
            setOnClickListener {
                dismissAllowingStateLoss()
                val data = entity ?: return@setOnClickListener
                activity?.let { ExpressOrderCancelDialogManager.rePublish(it, data, fromDialog = true) }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }
}
