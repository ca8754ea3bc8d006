/*
 * Handles the IM click on the order preview. An order with a channel code gets a toast saying
 * online chat is unavailable and to phone after taking the order. Any other order clears the red
 * dot and opens chat through the callback.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT
import kotlin.jvm.functions.Function0

/**
 *货运、点击IM会话
 */
internal class DriverImAction (
        private val order: DriverMatchOrderInfo,
        private val preView: ExpressDriverOrderPreView
) : Function0<Unit> {
    override fun invoke() {
        if (order.channelCode.isNotEmpty()) {
            preView.context.showToast("该用户不支持在线会话，请在接单后使用电话联系")
        } else {
            preView.resetRedot(false)
            preView.callBack?.clickDriverIM()
        }

        // Both events are tracked after either branch, so refused clicks are counted too.
        Click.driv_detail_im.putBusinessInfo("status", 10)?.let {
            HiUBT.getInstance().track(it)
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM)
    }
}
