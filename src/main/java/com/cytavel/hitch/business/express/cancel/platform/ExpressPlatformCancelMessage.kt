package com.cytavel.hitch.business.express.cancel.platform

import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelDialogMsgManager
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

/**
 * The platform home's message for an express order the platform cancelled: shows the cached cancel prompt (the
 * hitch and express records are handled together) and finishes once it is closed or when there is none.
 */
class ExpressPlatformCancelMessage : HomepageMessageRequest() {

    override fun release() {
    }

    override fun getMessageName(): String = "ExpressPlatformCancelMessage"

    override fun handle() {
        HitchPlatformCancelDialogMsgManager.showCancelDialog(context) { finish() }
    }
}
