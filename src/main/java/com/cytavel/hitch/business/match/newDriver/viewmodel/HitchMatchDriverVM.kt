package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.newDriver.model.uistate.HitchMatchDriverState
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.HitchMatchDriverUISingleEvent
import com.cytavel.mvi.core.MVIAndroidViewModel

/**
 * The new driver matching page as a whole: the filters the cards share (date, rank, destination)
 * and the page header (the driver's trip).
 */
class HitchMatchDriverVM(application: Application) :
    MVIAndroidViewModel<HitchMatchDriverState, HitchMatchDriverUIAction, HitchMatchDriverUISingleEvent>(application) {

    val dateType = MutableLiveData<Int>()
    val dateText = MutableLiveData<String>()
    val rankType = MutableLiveData<Int>()
    val destinationItem = MutableLiveData<HitchDiscoveryItem?>()

    override fun initState(): HitchMatchDriverState = HitchMatchDriverState()

    override fun handleAction(action: HitchMatchDriverUIAction) {
        val state = uiState.value ?: initState()
        when (action) {
            HitchMatchDriverUIAction.ShowNoticeDialogAction -> submitSingleEvent(HitchMatchDriverUISingleEvent.ShowNoticeDialog)
            HitchMatchDriverUIAction.UpdatePassengerCountAction -> refreshUIState(state.copy(countVersion = state.countVersion + 1))
            HitchMatchDriverUIAction.InitHeaderDataAction -> refreshUIState(state.copy(headerInited = true))
            is HitchMatchDriverUIAction.SetDriverHeaderDataAction -> refreshUIState(
                state.copy(
                    startTime = action.startTime,
                    startAddr = action.startAddr,
                    endAddr = action.endAddr,
                    passengerNumber = action.passengerNumber,
                    freeSeat = action.freeSeat,
                    plateNum = action.plateNum,
                    modelName = action.modelName,
                    color = action.color,
                    tip = action.tip
                )
            )
        }
    }
}
