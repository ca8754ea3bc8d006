/*
 * Home-page message request that may show a dialog about a passenger's order, built from the
 * PassengerOrderDetail it was created with. handle decides from status and payment fields whether
 * the dialog qualifies. showPaxOrderDialog then checks a per-order flag in the HitchSPConfig
 * store, so each orderGuid gets the dialog at most once, and it sets that flag right after
 * showing. The request finishes on dismissal, or when the checks reject the dialog or the flag is
 * already set.
 */
package com.cytavel.hitch.business.home.dialog

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest

/**
 *@desc :乘客接单推送消息并弹窗
 */
class HitchPlatformPaxOrderMessage(private val paxOrderDetail: PassengerOrderDetail) : HomepageMessageRequest() {

    companion object {
        const val TAG = "HitchPlatformPaxOrderMessage"
    }

    override fun release() {
    }

    override fun getMessageName(): String {
        return "HitchPlatformPaxOrderMessage"
    }

    override fun handle() {
        Logger.log("hitch -> $TAG ")
        context ?: return

        // With prePayPriority, the dialog needs status 20 with freePayStatus -1, or status 30 with
        // freePayStatus 2. Otherwise it needs status 20 alone, or status 30 with
        // postPayAutoConfirm. For example, prePayPriority false, status 30 and postPayAutoConfirm
        // false give false, so the request finishes.
        val ret = if (paxOrderDetail.prePayPriority) {
                //免密谨慎
                (paxOrderDetail.status == 20 && paxOrderDetail.freePayStatus == -1) || (paxOrderDetail.status == 30 && paxOrderDetail.freePayStatus == 2)
            } else {
                //待接单弹窗 已接单并且postPayAutoConfirm=1弹窗
                ((paxOrderDetail.status == 30 && paxOrderDetail.postPayAutoConfirm) || paxOrderDetail.status == 20)
            }

        if (ret) {
            showPaxOrderDialog()
        }else{
            finish()
        }
    }


    private fun showPaxOrderDialog() {
        context ?: return

        // The flag key is passengerReceivedOrderTipsKey() joined to the orderGuid by an
        // underscore, so each order has its own flag.
        val hasShowed = HitchSPConfig.getCreateSpHandle(context)
            .getBoolean(HitchSPConfig.passengerReceivedOrderTipsKey() + "_" + paxOrderDetail.orderGuid, false)
        if (hasShowed) {
            finish()
            return
        }

        HitchPlatformPaxOrderDialog2.newInstance(paxOrderDetail, "app_home_page")
            .run {
                // The message's context (not the dialog's own) must be a FragmentActivity for this cast.
                show((this@HitchPlatformPaxOrderMessage.context as FragmentActivity).supportFragmentManager)
                setOnDismissListener {
                    finish()
                }
            }

        // The flag is written right after show rather than on dismissal, so the dialog counts as
        // seen as soon as it has been shown.
        HitchSPConfig.getCreateSpHandle(context)
            .putBoolean(HitchSPConfig.passengerReceivedOrderTipsKey() + "_" + paxOrderDetail.orderGuid, true)
    }

}
