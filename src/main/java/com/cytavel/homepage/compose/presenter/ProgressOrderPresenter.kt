/*
 * Contract for fetching cross-order info for one order. The view receives a possibly null result,
 * and onDestroy ends the presenter's work.
 */
package com.cytavel.homepage.compose.presenter

import com.cytavel.homepage.model.HomeCrossOrderInfo
import com.cytavel.homepage.model.HomeOrdersEntity

interface ProgressOrderPresenter {
    fun fetchOrderCross(order: HomeOrdersEntity)

    fun onDestroy()

    interface IView {
        fun afterGetOrderCrossInfo(crossOrderInfo: HomeCrossOrderInfo?)
    }
}
