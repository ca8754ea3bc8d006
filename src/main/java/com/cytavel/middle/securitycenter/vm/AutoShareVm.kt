package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SaveAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import kotlinx.coroutines.launch

/** The trip auto-share settings of one journey type. */
class AutoShareVm : ViewModel() {

    private val shareInfo = MutableLiveData<AutoShareInfoResult>()
    private val saveResult = MutableLiveData<Boolean>()
    private var journeyType = 4

    fun getShareInfo(): LiveData<AutoShareInfoResult> = shareInfo

    fun getSaveResult(): LiveData<Boolean> = saveResult

    /** Loads the settings of [journeyType]; nothing is posted on failure. */
    fun requestShareInfo(journeyType: Int) {
        this.journeyType = journeyType
        viewModelScope.launch {
            val response = SCRepo.getAutoShare(journeyType)
            val data = response.data
            if (response.isSuccess && data != null) {
                shareInfo.value = data
            }
        }
    }

    /** Sets one window: [shareType] true in-city, false cross-city; [status] 1 on, 0 off. */
    fun saveShareSetting(shareType: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val response = SCRepo.saveAutoShare(
                SaveAutoShareRequest(journeyType, if (shareType) 1 else 2, status, startTime, endTime)
            )
            saveResult.value = response.isSuccess
        }
    }
}
