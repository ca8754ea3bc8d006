package com.cytavel.vehicle.middle.evaluation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiState
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.middle.evaluation.model.EvaluationTagModel
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** 查询各星级的评价标签 */
@ActionValue("vehicle.evaluation.queryTags")
class EvaluationTagsRequest : BaseApiModel() {
    var businessType: Int = 0
    var evaluatorType: Int = 0
}

/** 提交评价 */
@ActionValue("vehicle.evaluation.submit")
class EvaluationSubmitRequest : BaseApiModel() {
    var businessType: Int = 0
    var evaluatorType: Int = 0
    var paxJourneyId: String = ""
    var driverJourneyId: String = ""
    var paxId: String = ""
    var driverId: String = ""
    var score: Int = 0
    var comment: String = ""
    var tags: List<String> = emptyList()
}

interface EvaluationService {
    @POST
    fun queryTags(@Body request: EvaluationTagsRequest): Call<HiResponse<List<EvaluationTagModel>>>

    @POST
    fun submit(@Body request: EvaluationSubmitRequest): Call<HiResponse<Any?>>
}

/** 行程评价页：按业务和评价人查询标签，提交星级、标签与评语 */
class EvaluationVM : ViewModel() {
    private var businessType = 4
    private var evaluatorType = 1

    private val state = MutableLiveData<ApiState>()
    private val tags = MutableLiveData<List<EvaluationTagModel>>()
    private val submitResult = MutableLiveData<Boolean>()

    fun stateLiveData(): LiveData<ApiState> = state
    fun tagsLiveData(): LiveData<List<EvaluationTagModel>> = tags
    fun submitResultLiveData(): LiveData<Boolean> = submitResult

    private fun service() =
        FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(EvaluationService::class.java)

    fun setEvaluationType(businessType: Int, evaluatorType: Int) {
        this.businessType = businessType
        this.evaluatorType = evaluatorType
    }

    fun queryEvaluationTags() {
        viewModelScope.launch {
            state.value = ApiState.Loading
            val response = service().queryTags(EvaluationTagsRequest().also {
                it.businessType = businessType
                it.evaluatorType = evaluatorType
            }).await(catchError = true)
            state.value = ApiState.of(response)
            if (response.isSuccess) tags.value = response.data.orEmpty()
        }
    }

    fun submitEvaluation(
        paxJourneyId: String, driverJourneyId: String, paxId: String, driverId: String,
        score: Int?, comment: String, tags: List<String>
    ) {
        viewModelScope.launch {
            state.value = ApiState.Loading
            val response = service().submit(EvaluationSubmitRequest().also {
                it.businessType = businessType
                it.evaluatorType = evaluatorType
                it.paxJourneyId = paxJourneyId
                it.driverJourneyId = driverJourneyId
                it.paxId = paxId
                it.driverId = driverId
                it.score = score ?: 0
                it.comment = comment
                it.tags = tags
            }).await(catchError = true)
            state.value = ApiState.of(response)
            if (response.isSuccess) submitResult.value = true
        }
    }
}

class EvaluationVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EvaluationVM() as T
}
