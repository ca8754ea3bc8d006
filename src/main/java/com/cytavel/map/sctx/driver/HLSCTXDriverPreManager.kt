/*
 * Converts caller-supplied driver orders into the form HLSCTXDriverManager receives and forwards
 * start, stop, remove and cancel calls to it. Raw driver and passenger order ids are hashed with
 * MD5Utils.encode before they reach the manager, so callers pass the unhashed ids throughout.
 * updateOrders rewrites each entity in place, setting hashed ids and replacing passenger status
 * codes with names, then hands that same list to addOrders.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity

object HLSCTXDriverPreManager {

    private fun encodeOrderEntity(orderEntity: HLSCTXDriverOrderEntity): HLSCTXDriverOrderEntity {
        // An empty original id yields an empty string rather than a hash, and the same holds for
        // passenger ids below.
        orderEntity.driverOrderId = if (TextUtils.isEmpty(orderEntity.originDriverOrderId)) "" else MD5Utils.encode(orderEntity.originDriverOrderId)
        for (entity in orderEntity.paxList) {
            entity.paxOrderId = if (TextUtils.isEmpty(entity.originPaxOrderId)) "" else MD5Utils.encode(entity.originPaxOrderId)
            // map the raw status code to its status name
            entity.orderStatus = when (entity.orderStatus) {
                "-1" -> "CANCEL"
                "20" -> "PICKUP_PASSENGER"
                "40" -> "WAITING_PASSENGER"
                "50" -> "SEND_PASSENGER"
                "60", "170" -> "FINISH"
                "180" -> "CANCEL"
                "0x888" -> "UNSPECIFIED"
                else -> "UNSPECIFIED"
            }
        }
        // Returns the same instance it was given, now mutated, not a copy.
        return orderEntity
    }

    /**
     * Each entity is changed in place, and the input list itself is returned.
     */
    private fun encodeOrderList(orderEntityList: List<HLSCTXDriverOrderEntity>): List<HLSCTXDriverOrderEntity> {
        for (entity in orderEntityList) {
            encodeOrderEntity(entity)
        }
        return orderEntityList
    }

    /**
     * stop service
     */
    fun stop() {
        HLSCTXDriverManager.stop()
    }

    fun start(context: Context) {
        HLSCTXDriverManager.init(context)
    }

    /**
     * The id is hashed here so it matches the driverOrderId that encodeOrderEntity stored for the
     * same raw id.
     */
    fun removeDriverOrder(originDriverOrderId: String) {
        HLSCTXDriverManager.removeOrder(MD5Utils.encode(originDriverOrderId))
    }

    fun cancelPaxOrder(originDriverOrderId: String, originPaxOrderId: String) {
        val driverOrderId = MD5Utils.encode(originDriverOrderId)
        val paxOrderId = MD5Utils.encode(originPaxOrderId)
        // Passes the status name "CANCEL", the same value encodeOrderEntity produces for codes
        // "-1" and "180".
        HLSCTXDriverManager.updatePaxOrderStatus(driverOrderId, paxOrderId, "CANCEL")
    }

    /**
     * update order list
     *
     * @param orderList order list from outside
     */
    fun updateOrders(orderList: List<HLSCTXDriverOrderEntity>) {
        // The caller's entities are modified by this call before they are forwarded.
        HLSCTXDriverManager.addOrders(encodeOrderList(orderList))
        // The plate comes from the last order only; an empty list leaves the plate as it was.
        orderList.lastOrNull()?.let { HLSCTXDriverManager.setPlate(it.plate) }
    }
}
