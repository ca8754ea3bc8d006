package com.cytavel.hitch.business.express.cancel.platform

import android.os.Bundle
import com.cytavel.hitch.business.express.cancel.dialog.ExpressOrderCancelDialog
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity

/** The express cancel prompt as the platform home shows it (from the cached cancel record). */
class ExpressPlatformOrderCancelDialog : ExpressOrderCancelDialog() {

    companion object {
        @JvmStatic
        fun newInstance(entity: ExpressOrderCancelDialogEntity) = ExpressPlatformOrderCancelDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_ENTITY, entity) }
        }
    }
}
