package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.SecurityCenterMainResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** The safety centre hub's data; a failed fetch posts null (the page shows its retry layout). */
class SecurityCenterVm : ViewModel() {

    val mainResultData = MutableLiveData<SecurityCenterMainResult?>()
    val apiState = MutableLiveData<ApiState.State>()

    fun fetchMainData(userType: Int, productType: Int) {
        apiState.value = ApiState.State.Loading
        viewModelScope.launch {
            val response = SCRepo.getMainData(userType, productType)
            apiState.value = ApiState.of(response.code, response.msg)
            mainResultData.value = if (response.isSuccess) response.data else null
        }
    }
}
