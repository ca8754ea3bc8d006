/*
 * Home-page message request that shows the passenger's fare-discussion list when the manager has
 * bargain journeys. On dismissal it notifies the manager before finishing, so the manager's
 * dismissal handling runs first.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

class HitchPlatformPaxDiscussFareMessage :
        HomepageMessageRequest() {

    companion object {
        const val TAG = "HitchPlatformPaxDiscussFareMessage"
    }

    override fun release() {
    }

    override fun getMessageName(): String {
        return "HitchPlatformPaxDiscussFareMessage"
    }

    override fun handle() {

        val data = HitchPassengerDiscussFareManager.getBargainJourneyList()

        val target = data?.let {
            HitchPassengerDiscussFareManager.showDiscussFareListDialog(context, data)
                ?.apply {
                    setOnDismissListener { di ->
                        HitchPassengerDiscussFareManager.onDiscussFareListDialogDismiss()
                        finish()
                    }
                }
        }

        // target is null when the journey list is null or no dialog was returned; in either case
        // the request finishes immediately.
        target ?: finish()

    }

}
