package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The businesses feedback can be given on. */
@ActionValue("user.feedback.bizList")
class FeedbackBizListAction : BaseApiModel()

/** A suggestion: its text, business, chosen topics and the pictures added (as data URIs). */
@ActionValue("user.feedback.submit")
class FeedbackSubmitAction(
    val businessType: Int,
    val content: String,
    val labels: List<String>,
    val images: List<String>
) : BaseApiModel()

interface FeedbackService {
    @POST
    fun getBizList(@Body action: FeedbackBizListAction): Call<HiResponse<List<BizEntity>>>

    @POST
    @MustLogin
    fun submit(@Body action: FeedbackSubmitAction): Call<HiResponse<EmptyData>>
}
