/*
 * Home-page message request that shows the platform cancellation dialog. handle passes finish as
 * the callback, which showCancelDialog invokes either at once when nothing is shown or on
 * dismissal.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformCancelMessage :
        HomepageMessageRequest() {
    override fun release() {
    }

    override fun getMessageName(): String {
        return "HitchPlatformCancelMessage"
    }

    override fun handle() {
        Logger.log("hitch -> HitchPlatformCancelMessage")
        HitchPlatformCancelDialogMsgManager.showCancelDialog(context) {

            this.finish()


        }
    }

}
