/*
 * Contract for choosing which coupon from a custom configuration to show, and for recording a
 * business key as shown.
 */
package com.cytavel.homepage.compose.presenter

import com.cytavel.homepage.model.CouponEntity
import com.cytavel.homepage.model.GetCustomEntity

interface GetCustomPresenter {

    /**
     * 定制化配置
     */
    fun getBusinessDisplay(getCustomEntity: GetCustomEntity?) : CouponEntity?

    /**
     * 定制化配置
     */
    fun saveBusinessDisplay(businessKey : String?)

}
