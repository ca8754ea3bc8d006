package com.cytavel.hitch.business.home.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog2

/**
 * The platform home's "your trip was cancelled" prompt for a hitch order: who cancelled and why; "see detail" takes
 * the user on as the cancel flow decides (the order, or publishing again), "got it" closes it.
 */
class HitchPlatformCancelDialog : DialogFragment() {

    private var entity: OrderCancelDialogEntity? = null
    private var dismissListener: ((DialogInterface) -> Unit)? = null

    companion object {
        private const val KEY_ENTITY = "key_cancel_entity"

        @JvmStatic
        fun newInstance(entity: OrderCancelDialogEntity) = HitchPlatformCancelDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_ENTITY, entity) }
        }
    }

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    fun show(fragmentManager: androidx.fragment.app.FragmentManager) {
        show(fragmentManager, "HitchPlatformCancelDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        entity = arguments?.getSerializable(KEY_ENTITY) as? OrderCancelDialogEntity
        val activity = requireActivity()
        val data = entity ?: OrderCancelDialogEntity()
        return HitchOrderCancelDialog2(activity).also {
            it.bind(data, onDetail = { HitchCancelDialogManager.handleCancelAction(activity, data) }, onKnow = {})
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }
}
