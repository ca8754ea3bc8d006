/*
 * Describes an attribution coupon popup through its codes, titles and optional button and prize
 * lists, which stay null rather than empty when absent.
 */
package com.cytavel.homepage.model

/**
 * 归因优惠券实体类
 */
data class AttributionCouponEntity(
    //guid
    var guid: String? = "",
    //活动码
    var activityCode: String? = "",
    //禮包代碼
    var packageCode: String? = "",
    //主標題
    var mainTitle: String? = "",
    //副標題
    var subTitle: String? = "",
    //按鈕
    var buttons: MutableList<ButtonEntity>? = null,
    //奬品
    var prizes: MutableList<PrizeEntity>? = null
) {
    companion object {
        /**
         * Reject, receive and close use separate single bits (1, 2, 4), while click-to-use is
         * zero.
         */
        const val CLICK_TO_USE = 0              //點擊使用
        const val CLICK_REJECT  = 0x00000001 //點擊拒絕
        const val CLICK_RECEIVE = 0x00000002 //點擊領取
        const val CLICK_CLOSE   = 0x00000004 //點擊關閉

    }
}
