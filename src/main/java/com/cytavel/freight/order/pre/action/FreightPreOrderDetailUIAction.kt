/*
 * Defines the user actions sent from the pre-order detail screen: a bottom button press with the
 * driver's start address, and a tracking request with its type, key and model.
 */
package com.cytavel.freight.order.pre.action

import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.pre.model.FreightPreJourneyDetailUbtModel
import com.cytavel.mvi.core.UIAction

sealed class FreightPreOrderDetailUIAction: UIAction {
    data class BottomButtonClickAction(val driverStartAddress: FreightRouteAddr) : FreightPreOrderDetailUIAction()

    data class UbtAction(val ubtType: Int, val ubtKey: String, val ubtModel: FreightPreJourneyDetailUbtModel): FreightPreOrderDetailUIAction()
}
