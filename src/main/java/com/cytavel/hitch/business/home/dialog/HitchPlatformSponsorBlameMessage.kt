/*
 * Home-page message request that delegates to
 * HitchSponsorBlameDialogManager.showSponsorBlameDialog with this request's context. The onDismiss
 * callback it passes finishes the request.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformSponsorBlameMessage : HomepageMessageRequest() {
    override fun release() {
    }

    override fun getMessageName(): String {
        return "HitchPlatformSponsorBlameMessage"
    }

    override fun handle() {
        Logger.log("hitch -> HitchPlatformSponsorBlameMessage")

        HitchSponsorBlameDialogManager.showSponsorBlameDialog(context, onDismiss = {
            this.finish()
        })

    }
}
