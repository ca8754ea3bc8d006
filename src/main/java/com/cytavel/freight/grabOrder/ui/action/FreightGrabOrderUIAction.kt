package com.cytavel.freight.grabOrder.ui.action

import com.cytavel.freight.grabOrder.adapter.FreightGrabOrderAdapter
import com.cytavel.freight.grabOrder.model.ReceivedOrderSubsidiesChangeModel
import com.cytavel.freight.grabOrder.ui.state.TrackLocalParams
import com.cytavel.mvi.core.UIAction

/**
 * Every action the grab-order page can send is declared here, so a `when` over this sealed type
 * can be exhaustive without an else branch, and adding a subtype breaks such `when` expressions
 * until they handle it. Because these are data classes, two actions are equal when their fields
 * match; for ClickItemUIAction that includes the adapter, whose own equals decides.
 */
sealed class FreightGrabOrderUIAction : UIAction {

    /**
     * @param position 元素位置
     * @param adapter adapter
     */
    data class ClickItemUIAction(val position: Int, val adapter: FreightGrabOrderAdapter) :
            FreightGrabOrderUIAction()

    /**
     * 打开了告示牌的url
     * @param jumpUrl 跳转的url
     */
    data class OpenBulletinBoardUrlUIAction(val jumpUrl: String? = null) : FreightGrabOrderUIAction()

    /**
     * 统一刷新动作
     * @param refreshType 刷新类型
     * @param orderCount 订单数量
     */
    data class RefreshUIAction(val refreshType: Int, val orderCount: Int) :
            FreightGrabOrderUIAction()

    /**
     * 页面进入的上报数据
     * @param trackLocalParams 本地化track参数
     */
    data class PageInUbtUIAction(val trackLocalParams: TrackLocalParams) :
            FreightGrabOrderUIAction()
    /**
     * 页面离开的上报数据
     * @param trackLocalParams 本地化track参数
     */
    data class PageOutUbtUIAction(val trackLocalParams: TrackLocalParams) : FreightGrabOrderUIAction()

    /**
     * 接单页面新订单提示的数据
     * @param ubtType 上报类型
     * @param newOrderCnt 新订单数量
     */


    data class NewOrderTipUbtUIAction(val ubtType: Int, val newOrderCnt: Int) :
            FreightGrabOrderUIAction()

    /**
     * 上报数据的action
     * @param trackKey trackKey
     * @param ubtType ubt类型
     */
    data class UbtUIAction(val trackKey: String, val ubtType: Int) :
            FreightGrabOrderUIAction()


    /**
     * 上报数据的action
     * @param trackKey trackKey
     * @param itemKey item
     * @param ubtType ubt类型
     */
    data class OrderItemUbtUIAction(val trackKey: String, val itemKey: String, val ubtType: Int) :
            FreightGrabOrderUIAction()

    /**
     * 接单后补贴变更埋点上报
     * @param list 变更的订单
     */
    data class ReceivedOrderSubsidiesChangeAction(val list: List<ReceivedOrderSubsidiesChangeModel>?) :
            FreightGrabOrderUIAction()
}
