package com.cytavel.vehicle.ui.publicreview

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** 查询订单的公评问题 */
@ActionValue("vehicle.publicReview.query")
class PublicReviewQueryRequest : BaseApiModel() {
    var bizType: String = ""
    var orderGuid: String = ""
    var userType: Int = 0
    var positionCode: Int = 0
    var journeyLineId: String? = null
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}

/** 提交公评答案 */
@ActionValue("vehicle.publicReview.submit")
class PublicReviewSubmitRequest : BaseApiModel() {
    var bizType: String = ""
    var orderGuid: String = ""
    var userType: Int = 0
    var qid: String = ""
    var selectIndex: Int = -1
    var style: Int = 0
    var positionCode: Int = 0
    var journeyLineId: String? = null
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}

interface PublicReviewService {
    @POST
    fun query(@Body request: PublicReviewQueryRequest): Call<HiResponse<ReviewInfoEntity>>

    @POST
    fun submit(@Body request: PublicReviewSubmitRequest): Call<HiResponse<Any?>>
}

/** 公评问题的查询与提交（拼车网关） */
object PublicReviewRepo {

    private fun service() =
        FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(PublicReviewService::class.java)

    suspend fun getReviewInfo(request: PublicReviewQueryRequest): HiResponse<ReviewInfoEntity> =
        service().query(request).await(catchError = true)

    /** 提交单选题（NPS 打分）的答案 */
    suspend fun submitReview(
        bizType: String, orderGuid: String, userType: Int, qid: String, selectIndex: Int, style: Int, positionCode: Int,
        source: Int? = null, hitchRate: Int? = null, packageId: String? = null
    ): HiResponse<Any?> = submitAnswer(
        bizType, orderGuid, userType, qid, selectIndex, style, positionCode, null, null,
        source = source, hitchRate = hitchRate, packageId = packageId
    )

    /** 提交点赞点踩题的答案；拼车套单带上线路与各乘客订单 */
    suspend fun submitAnswer(
        bizType: String, orderGuid: String, userType: Int, qid: String, selectIndex: Int, style: Int, positionCode: Int,
        journeyLineId: String? = null, paxOrderIdList: List<String>? = null,
        source: Int? = null, hitchRate: Int? = null, packageId: String? = null
    ): HiResponse<Any?> {
        val request = PublicReviewSubmitRequest().also {
            it.bizType = bizType
            it.orderGuid = orderGuid
            it.userType = userType
            it.qid = qid
            it.selectIndex = selectIndex
            it.style = style
            it.positionCode = positionCode
            it.journeyLineId = journeyLineId
            it.paxOrderIdList = paxOrderIdList
            it.source = source
            it.hitchRate = hitchRate
            it.packageId = packageId
        }
        return service().submit(request).await(catchError = true)
    }
}
