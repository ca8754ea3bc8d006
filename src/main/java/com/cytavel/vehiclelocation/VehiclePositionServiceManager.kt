/*
 * Schedules starting and stopping of the location-upload service. Every public call launches a
 * coroutine in one shared scope that waits DELAY_MILLIS (3 s) before calling
 * VehicleUploadLocationService. Launched jobs are not kept, so a later call never cancels an
 * earlier pending one, and each fires on its own after its delay. The start variants differ only
 * in the fourth and fifth arguments and the journey list they pass.
 */
package com.cytavel.vehiclelocation

import android.content.Context

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehiclelocation.model.VehicleBusinessBizType
import com.cytavel.vehiclelocation.model.VehicleModeBizType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object VehiclePositionServiceManager {

    /**
     * 延迟时长
     */
    private const val DELAY_MILLIS = 3000L

    private val scope: CoroutineScope = CoroutineSupport()

    fun stop(context: Context) {
        stopWithSource(context, 0)
    }

    fun stopWithSource(context: Context, source: Int) {
        scope.launch {
            delay(DELAY_MILLIS)
            // source is used only in this log line, and stop() always sends 0.
            Logger.log("LocationZXZX", source.toString())
            VehicleUploadLocationService.stop(context)
        }
    }

    /**
     * 司机端非接单状态位置上报
     */
    fun startDriverCommonPositionUpload(
        context: Context,
        @VehicleModeBizType.TYPE mode: Int,
        @VehicleBusinessBizType.TYPE businessType: Int = 2
    ) {
        scope.launch {
            delay(DELAY_MILLIS)
            // Non-order upload passes 0 as the fourth argument, false as the flag and an empty
            // journey list.
            VehicleUploadLocationService.start(context, mode, businessType, 0, false, arrayListOf())
        }
    }

    /**
     * 司机端接单上报
     */
    @Deprecated("2021.06.05j兼容拼车废弃")
    fun startDriverOrderPositionUpload(
        context: Context,
        @VehicleModeBizType.TYPE mode: Int,
        @VehicleBusinessBizType.TYPE businessType: Int = 2,
        paxJourneyGuid: String
    ) {
        scope.launch {
            delay(DELAY_MILLIS)
            // Wraps the single guid in a one-element list and uses the same 2/true values as the
            // list-based driver overload below.
            VehicleUploadLocationService.start(context, mode, businessType, 2, true, arrayListOf(paxJourneyGuid))
        }
    }

    /**
     * 乘客端接单上报
     * @param context
     * @param mode
     * @param businessType 业务类型：1.拼车、2打车，默认2，Integer
     * @param paxJourneyGuidList paxJourneyGUID，必填
     */
    fun startPaxOrderPositionUpload(
        context: Context,
        @VehicleModeBizType.TYPE mode: Int,
        @VehicleBusinessBizType.TYPE businessType: Int = 2,
        paxJourneyGuidList: ArrayList<String>
    ) {
        scope.launch {
            delay(DELAY_MILLIS)
            // Passenger order upload is the only path passing 1 as the fourth argument.
            VehicleUploadLocationService.start(context, mode, businessType, 1, true, paxJourneyGuidList)
        }
    }

    /**
     * 司机端接单上报
     * @param context
     * @param mode
     * @param businessType 业务类型：1.拼车、2打车，默认2，Integer
     * @param paxJourneyGuidList paxJourneyGUID，必填
     */
    fun startDriverOrderPositionUpload(
        context: Context,
        @VehicleModeBizType.TYPE mode: Int,
        @VehicleBusinessBizType.TYPE businessType: Int = 2,
        paxJourneyGuidList: ArrayList<String>
    ) {
        scope.launch {
            delay(DELAY_MILLIS)
            // Driver order upload passes 2 and true, with the caller's list handed on as given.
            VehicleUploadLocationService.start(context, mode, businessType, 2, true, paxJourneyGuidList)
        }
    }

}
