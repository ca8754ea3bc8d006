package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

/**
 * 抢单
 */
data class GrabOrderState(

    /**
     * 公告
     */
    val announceState: GrabOrderBulletinBoardState? = null,

    /**
     * 培训
     */
    val trainState: GrabOrderTrainingState? = null,

    /**
     * 订单列表
     */
    val goodOrdersState: FreightOrderListState? = null,

    /**
     * 超级派订单列表
     */
    val superDeliverGoodOrderState: SmallSpecialOrderListState? = null,

    /**
     * 小件优惠订单列表
     */
    val smallDeliverGoodOrdersState: SmallPreferentialOrderListState? = null,

    /**
     * 空列表view
     */
    val grabOrderEmptyState: GrabOrderEmptyState? = null

) : UIState, Serializable
