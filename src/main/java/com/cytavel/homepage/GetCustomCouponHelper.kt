/*
 * Coupon helpers that pick the first item of a possibly null list and copy a matching prize's
 * target URL onto a coupon.
 */
package com.cytavel.homepage

import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.GetCustomReceiveEntity
import com.cytavel.homepage.model.ReceiveNewStatus

object GetCustomCouponHelper {
    fun getFirstCoupon(dataList: List<CouponNewEntity>?): CouponNewEntity? {
        if (dataList.isNullOrEmpty()) {
            return null
        }
        return dataList[0]
    }

    fun getStatusText(status: String): String {
        return when (status) {
            ReceiveNewStatus.UnClaimed.status -> ""
            ReceiveNewStatus.Received.status -> ""
            ReceiveNewStatus.UnClaimedWithoutStock.status -> ""
            ReceiveNewStatus.Overdue.status -> ""
            ReceiveNewStatus.Used.status -> ""
            else -> ""
        }
    }

    /**
     * Matches prizes by prizeCode. The return inside the inline forEach leaves the whole function,
     * so only the first matching prize's targetUrl is copied. A null or empty prizes list, or no
     * match, leaves couponEntity.url unchanged.
     */
    fun fillCouponUrl(entity: GetCustomReceiveEntity, couponEntity: CouponNewEntity) {
        val prizes = entity.prizes
        if (prizes.isNullOrEmpty()) {
            return
        }
        prizes.forEach {
            if (it.prizeCode == couponEntity.prizeCode) {
                couponEntity.url = it.targetUrl
                return
            }
        }
    }
}
