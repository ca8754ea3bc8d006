/*
 * Opens the pooling detail screen for a package order. It stamps the presenter's package driver
 * info with the display mode and attaches ranking data to the order. It then logs a click and
 * starts HitchDriverPoolingActivity, passing 102, the driver info, the order and the position.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.model.match.model.api.BeforeUbtEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class HitchMatchDriverPackageOrderOpen(val activity: HitchMatchDriverActivity,val orderInfo: PackageOrderInfo,val position: Int): () -> Unit {

    override fun invoke() {
        // apply changes the presenter's own object, so its type stays set afterwards. If there is
        // no package driver info, the method returns before any tracking or navigation.
        val tempInfo = activity.presenter.packageDriverInfo?.apply {
            type = activity.displayMode
        }?:return
        orderInfo.beforeUbt=BeforeUbtEntity().apply {
            // Rank is one-based, so position 0 gives rank 1, and totalNum is the adapter's current
            // item count.
            rank=position+1
            totalNum=activity.packageOrderAdapter.data.size
            pageSessionId=activity.presenter.randomID
            sourceBeforeReply=activity.presenter.type
        }
        //跳转详情
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_ORDER_PACKAGE,activity.presenter.packageOrderClickEvent(position,orderInfo))
        HitchDriverPoolingActivity.start(activity, 102, tempInfo, orderInfo, position)
    }
}
