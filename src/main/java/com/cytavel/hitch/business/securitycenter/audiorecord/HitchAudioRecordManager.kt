package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent

/**
 * The hitch side of trip recording: which order is recorded (status and business line), starts
 * and stops it through the trip recorder, keeps the result of the last upload, and starts or stops
 * recording by itself for the orders in progress when automatic recording is on.
 */
object HitchAudioRecordManager {

    /** Orders in these states are on the way or on board. */
    private val RECORDING_STATUSES = setOf(40, 50)

    private var orderStatus: Int? = null
    private var businessType: Int? = null
    private var uploadResult: ReportAudioRecordResult? = null
    /** The recording was started by automatic recording (and so may be stopped by it). */
    private var autoStarted = false

    private val resultListener = object : SCAudioListener {
        override fun onUploadComplete(orderId: String, title: String?, content: String?) {
            uploadResult = ReportAudioRecordResult().also {
                it.orderGuid = orderId
                it.title = title
                it.content = content
            }
        }

        override fun onRecordStop(orderId: String) {
            autoStarted = false
        }
    }

    init {
        SCAudioManager.addAudioListener(resultListener)
    }

    /** The order being recorded, or null. */
    fun currentOrderGuid(): String? = SCAudioManager.getAudioRecordingOrderId()

    fun currentOrderStatus(): Int? = if (currentOrderGuid() != null) orderStatus else null

    /** 1 carpool, 2 express. */
    fun currentBusinessType(): Int? = if (currentOrderGuid() != null) businessType else null

    /** When the recording started (a chronometer's base), or null. */
    fun recordStartTime(): Long? = SCAudioManager.getAudioRecordStartTime()

    /** The result of the last upload, handed out once. */
    fun getUploadResult(): ReportAudioRecordResult? = uploadResult.also { uploadResult = null }

    /** What to tell the user when the upload gave no texts. */
    fun defaultUploadResult(): ReportAudioRecordResult = ReportAudioRecordResult().also {
        it.orderGuid = currentOrderGuid().orEmpty()
        it.title = "录音已上传"
        it.content = "录音已加密上传至平台，仅用于处理行程纠纷"
    }

    /** Starts recording the passenger order [orderGuid] (the page tells [listener] through its receiver). */
    @JvmOverloads
    fun startRecord(
        context: Context,
        orderGuid: String,
        listener: HitchAudioRecordListener? = null,
        status: Int? = null,
        userType: Int = 1,
        driverOrderGuid: String? = null,
        bizType: Int = 1
    ) {
        orderStatus = status
        businessType = bizType
        SCAudioManager.startAudioRecord(context, AudioIntent(orderGuid, driverOrderGuid, status, userType, "hitch"))
    }

    fun stopRecord(context: Context?) {
        SCAudioManager.stopRecord(context)
    }

    /** Starts or stops automatic recording for the passenger's orders in progress. */
    fun checkPassengerOrders(context: Context?, list: List<PassengerProcessingInfo>) {
        val order = list.firstOrNull { it.status in RECORDING_STATUSES }
        check(context, order?.orderGuid, order?.status, 1, null, order?.startPosition?.cityCode != order?.endPosition?.cityCode)
    }

    /** Starts or stops automatic recording for the driver's orders in progress. */
    fun checkDriverOrders(context: Context?, list: List<DriverProcessingInfo>) {
        val order = list.firstOrNull { it.orderStatus in RECORDING_STATUSES }
        check(context, order?.passengerJourneyGuid, order?.orderStatus, 2, order?.driverJourneyGuid, order?.startCityCode != order?.endCityCode)
    }

    private fun check(context: Context?, orderGuid: String?, status: Int?, userType: Int, driverOrderGuid: String?, crossCity: Boolean) {
        val recording = currentOrderGuid()
        if (orderGuid.isNullOrEmpty()) {
            if (recording != null && autoStarted) stopRecord(context)
            return
        }
        if (recording == null && AutoAudioRecordManager.isAutoRecordOn(crossCity)) {
            autoStarted = true
            startRecord(context ?: return, orderGuid, null, status, userType, driverOrderGuid)
        }
    }
}
