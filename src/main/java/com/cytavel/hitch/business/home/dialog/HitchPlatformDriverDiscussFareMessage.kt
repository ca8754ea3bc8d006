/*
 * Home-page message request for the driver's fare-discussion success dialog. handle launches on
 * the scope supplied by HitchDriverDiscussFareManager, asks the manager for the dialog using this
 * request's context, and finishes the request when that dialog is dismissed.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest
import kotlinx.coroutines.launch

class HitchPlatformDriverDiscussFareMessage :
    HomepageMessageRequest() {

    companion object {
        const val TAG = "HitchPlatformDriverDiscussFareMessage"
    }

    override fun release() {
    }

    override fun getMessageName(): String {
        return "HitchPlatformDriverDiscussFareMessage"
    }

    override fun handle() {
        HitchDriverDiscussFareManager.getScope().launch {
            val dialog = HitchDriverDiscussFareManager.showDiscussFareSuccessDialog(context)
            // When no dialog comes back, the ?: branch finishes the request at once.
            dialog?.setOnDismissListener {
                this@HitchPlatformDriverDiscussFareMessage.finish()
            } ?: run {
                this@HitchPlatformDriverDiscussFareMessage.finish()
            }
        }
    }
}
