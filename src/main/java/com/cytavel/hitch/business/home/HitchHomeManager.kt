package com.cytavel.hitch.business.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The hitch state the platform home shows: the process status of the user's current hitch order
 * (3 means none in progress), as the tab registry reports it.
 */
object HitchHomeManager {

    private val processStatus = MutableLiveData<Int>()

    fun updateProcessStatus(status: Int) {
        processStatus.postValue(status)
    }

    fun processStatus(): LiveData<Int> = processStatus
}
