package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** The trip recording page: its texts, the user's recording status and switching recording on or off. */
class RecordDetailVm : ViewModel() {

    /** The outcome of switching: [isOpen] whether it was switched on; when off, whether recording [canStop]. */
    class SubmitResult(
        private val open: Boolean,
        private val success: Boolean,
        private val stoppable: Boolean,
        private val msg: String?
    ) {
        fun isOpen(): Boolean = open
        fun isSuccess(): Boolean = success
        fun canStop(): Boolean = stoppable
        fun message(): String? = msg
    }

    private val recordAuth = MutableLiveData<RecordAuthResult?>()
    private val recordStatus = MutableLiveData<GetRecordStatusResult?>()
    private val submitResult = MutableLiveData<SubmitResult>()
    private val apiState = MutableLiveData<ApiState.State>()

    fun recordAuth(): LiveData<RecordAuthResult?> = recordAuth
    fun recordStatus(): LiveData<GetRecordStatusResult?> = recordStatus
    fun submitResult(): LiveData<SubmitResult> = submitResult
    fun apiState(): LiveData<ApiState.State> = apiState

    /** The page's texts (scene "1005", the trip recording page) for [userType]. */
    fun loadRecordAuth(userType: String) {
        apiState.value = ApiState.State.Loading
        viewModelScope.launch {
            val response = SCRepo.queryRecordAuth(SCENE_RECORD_DETAIL, userType)
            apiState.value = ApiState.of(response.code, response.msg)
            recordAuth.value = if (response.isSuccess) response.data else null
        }
    }

    fun queryRecordStatus() {
        viewModelScope.launch {
            val response = SCRepo.getRecordStatus()
            apiState.value = ApiState.of(response.code, response.msg)
            recordStatus.value = if (response.isSuccess) response.data else null
        }
    }

    /** Switches recording on or off for [orderGuid] and posts the outcome. */
    fun submitRecordSwitch(orderGuid: String?, open: Boolean) {
        viewModelScope.launch {
            val response = SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, if (open) "1" else "0", SCENE_RECORD_DETAIL))
            val data = response.data
            submitResult.value = SubmitResult(open, response.isSuccess, data?.canStop ?: true, data?.message)
        }
    }

    /** Switches recording off without asking (the permission is gone); nothing is posted. */
    fun closeRecordSwitch(orderGuid: String?) {
        viewModelScope.launch {
            SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, "0", SCENE_RECORD_DETAIL))
        }
    }

    companion object {
        const val SCENE_RECORD_DETAIL = "1005"
    }
}
