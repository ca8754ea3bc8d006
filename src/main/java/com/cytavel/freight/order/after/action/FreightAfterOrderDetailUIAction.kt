/*
 * Defines the closed set of actions the after-order detail screen sends as UIAction values; three
 * carry data and three are bare singleton signals.
 */
package com.cytavel.freight.order.after.action

import com.cytavel.freight.order.after.model.FreightAfterJourneyDetailUbtModel
import com.cytavel.mvi.core.UIAction

/**
 * Because the class is sealed, a when over these actions can be exhaustive without an else branch.
 */
sealed class FreightAfterOrderDetailUIAction : UIAction {

    data class UbtAction(val ubtType: Int, val ubtKey: String, val ubtModel: FreightAfterJourneyDetailUbtModel?) : FreightAfterOrderDetailUIAction()

    data class UpdateGoodsPhotoEvent(val goodsPhoto:String):FreightAfterOrderDetailUIAction()

    data class UpdateGoodsInfoEvent(val goodsTypeId:String, val goodsTypeName:String):FreightAfterOrderDetailUIAction()

    object CancelOrderEvent: FreightAfterOrderDetailUIAction()

    object BottomButtonClickAction : FreightAfterOrderDetailUIAction()

    object LoopJourneyDetailEvent : FreightAfterOrderDetailUIAction()

}
