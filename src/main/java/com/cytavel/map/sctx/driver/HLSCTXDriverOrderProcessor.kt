package com.cytavel.map.sctx.driver

import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity

/** The driver's current orders, by driver order id (as sent). */
class HLSCTXDriverOrderProcessor {
    private val orders = LinkedHashMap<String, HLSCTXDriverOrderEntity>()

    fun getDriverOrder(): Map<String, HLSCTXDriverOrderEntity> = orders

    fun addOrders(list: List<HLSCTXDriverOrderEntity>) {
        list.forEach { orders[it.driverOrderId] = it }
    }

    fun removeOrder(driverOrderId: String) {
        orders.remove(driverOrderId)
    }

    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        orders[driverOrderId]?.paxList?.filter { it.paxOrderId == paxOrderId }?.forEach { it.orderStatus = status }
    }

    fun updateDestination(entity: HLSCTXUpdateDestEntity) {
        orders[entity.driverOrderId]?.paxList?.filter { it.paxOrderId == entity.paxOrderId }?.forEach {
            it.endPos = entity.newDest
            it.orderStatus = "UPDATE_END"
            it.endPoiId = entity.newDest?.poiId ?: ""
            it.endPoiType = entity.newDest?.poiType ?: ""
        }
    }

    fun clear() {
        orders.clear()
    }
}
