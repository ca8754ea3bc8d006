/*
 * Bridges vehicle order data into HLSCTXDriverManager for order syncing. The isAlreadyInitManager
 * flag is set by init and cleared by release, and it gates release, setLastSyncOrderId and
 * updatePathId. startSelfStudyOrder runs its steps in a fixed order under the class lock: init,
 * plate, enable, push the order, start, and then remember the order. release later reads that
 * remembered order to turn its sync off.
 */
package com.cytavel.mapcommon.ui.sctx

import android.content.Context
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.driver.HLSCTXDriverManager
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUpdateDestEntity
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import java.util.concurrent.atomic.AtomicBoolean

object HLVehicleSelfStudyDriverManager {

    /**
     * Set only by init and cleared only by release, so init can run again after a release.
     */
    private val isAlreadyInitManager: AtomicBoolean by lazy { AtomicBoolean() }

    /**
     * 记录上一次的 orderId
     */
    private var lastSyncOrderId = 0L

    /**
     * Written at the end of startSelfStudyOrder and read by release. It is never cleared, so after
     * a release it still holds the last order started.
     */
    private var currentOrderInfo: HLVehicleOrderInfoModel? = null

    fun release() {
        if (isAlreadyInitManager.get()) {
            isAlreadyInitManager.set(false)
            HLSCTXDriverManager.isEnabled = false
            // The id is hashed the same way pushOrderInfo hashes driverOrderId, so sync is
            // disabled for the same id that was pushed. A null or empty id is sent as an empty
            // string.
            currentOrderInfo?.let { currentOrderInfo ->
                HLSCTXDriverManager.setOrderSyncEnabled(
                    false, if (currentOrderInfo.driverOrderId.isNullOrEmpty()) {
                        ""
                    } else {
                        MD5Utils.encode(currentOrderInfo.driverOrderId)
                    }
                )
            }
        }
    }

    fun setLastSyncOrderId(orderId: Long) {
        if (isAlreadyInitManager.get()) {
            synchronized(HLVehicleSelfStudyDriverManager::class.java) {
                // Ids that are zero or negative are ignored. Because lastSyncOrderId starts at 0,
                // the first positive id also calls stop.
                if (orderId > 0 && lastSyncOrderId != orderId) {
                    // 订单id发生变化后，进行结束操作
                    HLSCTXDriverManager.stop()
                    lastSyncOrderId = orderId
                }
            }
        }
    }

    fun init(context: Context) {
        if (!isAlreadyInitManager.get()) {
            HLSCTXDriverManager.init(context)
            HLSCTXDriverManager.isEnabled = true
            isAlreadyInitManager.set(true)
        }
    }

    /**
     * 启动订单，开始订单操作
     */
    fun startSelfStudyOrder(context: Context, orderInfoModel: HLVehicleOrderInfoModel) {
        // The same class lock is taken by setLastSyncOrderId, so stop cannot interleave with this
        // start sequence.
        synchronized(HLVehicleSelfStudyDriverManager::class.java) {
            init(context)
            if (!orderInfoModel.plateNumber.isNullOrEmpty()) {
                HLSCTXDriverManager.setPlate(orderInfoModel.plateNumber)
            }

            HLSCTXDriverManager.isEnabled = true

            // Pushes the order before start, so the manager already has the order when it starts.
            pushOrderInfo(orderInfoModel)

            HLSCTXDriverManager.start()

            currentOrderInfo = orderInfoModel
        }
    }

    /** 导航路线变为 [pathId] 时上传新路线（未初始化时不处理） */
    fun updatePathId(pathId: Long) {
        if (isAlreadyInitManager.get()) {
            HLSCTXDriverManager.updatePathId(pathId)
        }
    }

    fun updateDestination(hlsctxUpdateDestEntity: HLSCTXUpdateDestEntity) {
        // Unlike updatePathId, this forwards even when the manager has not been initialized.
        HLSCTXDriverManager.updateDestination(hlsctxUpdateDestEntity)
    }

    /**
     * 添加订单：
     * 将订单信息增加进订单推送操作
     */
    fun pushOrderInfo(orderInfoModel: HLVehicleOrderInfoModel) {
        val pushOrderEntity = HLSCTXDriverOrderEntity()
        pushOrderEntity.instantType = orderInfoModel.instantType
        pushOrderEntity.businessType = orderInfoModel.bizType
        pushOrderEntity.subBusiness = orderInfoModel.subBizType
        pushOrderEntity.driverUserId = orderInfoModel.driverUserId
        pushOrderEntity.originDriverOrderId = orderInfoModel.driverOrderId
        // The raw id is kept as originDriverOrderId, and the MD5 hash is sent as driverOrderId.
        pushOrderEntity.driverOrderId =
            if (orderInfoModel.driverOrderId.isNullOrEmpty()) "" else MD5Utils.encode(orderInfoModel.driverOrderId)
        pushOrderEntity.relayMainOrderId = orderInfoModel.relayMainOrderId

        // Copies the waypoint coordinates into a new HLSCTXPosition instead of sharing the model
        // object.
        pushOrderEntity.relayOrderWaypoint = HLSCTXPosition().apply {
            lat = orderInfoModel.relayOrderWaypoint.lat
            lng = orderInfoModel.relayOrderWaypoint.lng
        }

        pushOrderEntity.syncGDNavigationRoute = orderInfoModel.syncGDNavigationRoute


        val sequences = orderInfoModel.paxOrderSequence
        // 订单数据临时存储
        val paxOrderMap = mutableMapOf<String, HLSCTXPaxOrder>()
        orderInfoModel.paxOrderMap.forEach { (t, paxOrder) ->
            val hlSctxPaxOrder = HLSCTXPaxOrder()
            hlSctxPaxOrder.originPaxOrderId = paxOrder.orderId
            hlSctxPaxOrder.paxOrderId =
                if (paxOrder.orderId.isNullOrEmpty()) "" else MD5Utils.encode(paxOrder.orderId)

            // 计算上下客点顺序
            var dropIndex = 0
            var pickIndex = 0
            var tempIndex = 0
            // tempIndex is the 1-based position in the sequence. For each type, the last matching
            // entry wins, and 0 means there was no match. The comparison uses the hashed
            // paxOrderId.
            sequences.forEach { vehiclePaxOrderSequenceModel ->
                tempIndex++
                if (vehiclePaxOrderSequenceModel.paxOrderId == hlSctxPaxOrder.paxOrderId) {
                    when (vehiclePaxOrderSequenceModel.sequenceType) {
                        0 -> pickIndex = tempIndex
                        1 -> dropIndex = tempIndex
                    }
                }
            }

            hlSctxPaxOrder.paxUserId = paxOrder.userId

            // 上客地址
            hlSctxPaxOrder.startPos = HLSCTXPosition().apply {
                lat = paxOrder.startLatLng.lat
                lng = paxOrder.startLatLng.lng
                pointSequence = pickIndex
            }
            // 下客地址
            hlSctxPaxOrder.endPos = HLSCTXPosition().apply {
                lat = paxOrder.endLatLng.lat
                lng = paxOrder.endLatLng.lng
                pointSequence = dropIndex
            }

            // 乘客订单状态映射
            hlSctxPaxOrder.orderStatus = when (paxOrder.orderStatus) {
                // Status codes that are not listed here fall through to UNSPECIFIED.
                20 -> "PICKUP_PASSENGER"
                40 -> "WAITING_PASSENGER"
                50 -> "SEND_PASSENGER"
                60, 170 -> "FINISH"
                180, -1 -> "CANCEL"
                else -> "UNSPECIFIED"
            }
            // Keys stay the same as the model's paxOrderMap keys, and the pass below looks orders
            // up by these keys.
            paxOrderMap[t] = hlSctxPaxOrder
        }

        // 按订单顺序更新上下客点序号
        orderInfoModel.paxOrderSequence.forEachIndexed { index, sequenceModel ->
            val paxOrder = paxOrderMap[sequenceModel.paxOrderId]
            // The sequence ids are looked up against the map keys, and pointSequence is
            // overwritten with the 1-based position. Ids with no matching key are skipped through
            // the safe calls. For example, [A pick, B pick, A drop] gives A start 1, A end 3, and
            // B start 2.
            when (sequenceModel.sequenceType) {
                0 -> paxOrder?.startPos?.pointSequence = index + 1
                1 -> paxOrder?.endPos?.pointSequence = index + 1
            }
        }

        // mutableMapOf keeps insertion order, so paxList follows the order of the model's map.
        pushOrderEntity.paxList = paxOrderMap.values.toList()


        HLSCTXDriverManager
            .addOrders(listOf(pushOrderEntity))
    }
}
