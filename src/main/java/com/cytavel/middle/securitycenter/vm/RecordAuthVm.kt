package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordAuthRequest
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** Sends the user's answer on the record authorization page. */
class RecordAuthVm : ViewModel() {

    /** The outcome of one answer: whether the gateway took it and whether the user authorized. */
    class AuthResult(private val success: Boolean, private val authed: Boolean) {
        fun isSuccess(): Boolean = success

        /** An accepted authorization is confirmed to the user. */
        fun needToast(): Boolean = success && authed

        /** An accepted authorization closes the page. */
        fun needFinish(): Boolean = success && authed
    }

    private val authResult = MutableLiveData<AuthResult>()
    private val apiState = MutableLiveData<ApiState.State>()

    fun authResultLiveData(): LiveData<AuthResult> = authResult

    fun apiStateLiveData(): LiveData<ApiState.State> = apiState

    fun submitRecordAuth(
        sceneNo: String?,
        orderGuid: String?,
        permission: String,
        isAuthed: Boolean,
        authPopUpWindow: Boolean
    ) {
        apiState.value = ApiState.State.Loading
        viewModelScope.launch {
            val response = SCRepo.submitRecordAuth(
                SubmitRecordAuthRequest(sceneNo, orderGuid, permission, if (isAuthed) "1" else "0",
                    if (authPopUpWindow) "1" else "0")
            )
            apiState.value = ApiState.of(response.code, response.msg)
            authResult.value = AuthResult(response.isSuccess, isAuthed)
        }
    }
}
