package com.cytavel.hitch.business.model.repo

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.model.api.MainMarketInfoRequest
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyData
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskInfo
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.CouponMarketItem
import com.cytavel.hitch.business.model.model.entity.DriverShareRedpacket
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.model.entity.TakeAwardResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Marketing calls: home banners and announces, coupon markets, share red packets, task awards. */
object HitchMarketRepo {

    private val service get() = HitchNetClient.getMarketService()

    /** The last successful home operation config of each type (1 passenger, 2 driver). */
    private val mainPageCache = HashMap<Int, HiResponse<MainMarketInfo>>()

    /** The user whose configs [mainPageCache] holds. */
    private var mainPageCacheUser: String? = null

    /**
     * The home page's operation config (banners, announces) of [type] (1 passenger, 2 driver).
     * With [useCache] a config loaded before is answered without a call.
     */
    suspend fun getMainPageOperationConfig(context: Context, type: Int, useCache: Boolean, callback: ApiCallback? = null): HiResponse<MainMarketInfo> {
        val userGuid = withContext(Dispatchers.IO) { DBAccessor.getInstance().getUserAccessor().getUserGuid() }
        if (useCache) {
            synchronized(mainPageCache) { if (userGuid == mainPageCacheUser) mainPageCache[type] else null }?.let { return it }
        }
        val request = MainMarketInfoRequest()
        request.type = type
        userGuid?.let { request.userGuid = it }
        val response = service.getMainPageOperationConfig(request).await(callback)
        if (response.isSuccess && response.data != null) {
            synchronized(mainPageCache) {
                if (userGuid != mainPageCacheUser) {
                    mainPageCache.clear()
                    mainPageCacheUser = userGuid
                }
                mainPageCache[type] = response
            }
        }
        return response
    }

    /** The cached config of [type], loaded when none is cached yet. */
    suspend fun getMainPageOperationConfigCache(context: Context, type: Int): HiResponse<MainMarketInfo> =
        getMainPageOperationConfig(context, type, true)

    suspend fun getCouponMarketsNew(callback: ApiCallback? = null): HiResponse<ArrayList<CouponMarketItem>> =
        service.getCouponMarketsNew(CouponMarketsRequest()).await(callback)

    suspend fun getDriverShareRedpacket(passengerJourneyGuid: String, planStartTime: Long): HiResponse<DriverShareRedpacket> =
        service.getDriverShareRedpacket(DriverShareRedpacketRequest().also {
            it.passengerJourneyGuid = passengerJourneyGuid
            it.planStartTime = planStartTime
        }).await()

    suspend fun getOperationJourneyConfig(journeyGuid: String, role: Int): HiResponse<OperationJourneyData> =
        service.getOperationJourneyConfig(OperationJourneyConfigRequest().also {
            it.journeyGuid = journeyGuid
            it.role = role
        }).await()

    suspend fun takeMultiTask(bizCode: String, sceneCode: String, taskList: List<TakeMultiTaskInfo>): HiResponse<MultiTaskResult> =
        service.takeMultiTask(TakeMultiTaskRequest().also {
            it.bizCode = bizCode
            it.sceneCode = sceneCode
            it.taskList = taskList
        }).await()

    suspend fun takeMultiTaskAward(taskGuid: String, stageNo: Int): HiResponse<AwardResult> =
        service.takeMultiTaskAward(TakeMultiTaskAwardRequest().also {
            it.taskGuid = taskGuid
            it.stageNo = stageNo
        }).await()

    suspend fun getAwardResult(passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<AwardResult> =
        service.getAwardResult(AwardResultRequest().also { it.passengerJourneyGuid = passengerJourneyGuid }).await(callback)

    suspend fun takeAward(awardId: String, passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<TakeAwardResult> =
        service.takeAward(TakeAwardRequest().also {
            it.awardId = awardId
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await(callback)

    suspend fun getMultiTask(bizCode: String, sceneCode: String, callback: ApiCallback? = null): HiResponse<MultiTaskResult> =
        service.getMultiTask(MultiTaskRequest().also {
            it.bizCode = bizCode
            it.sceneCode = sceneCode
        }).await(callback)
}
