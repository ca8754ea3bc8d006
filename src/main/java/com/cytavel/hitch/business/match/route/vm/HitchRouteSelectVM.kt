package com.cytavel.hitch.business.match.route.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.business.model.repo.DriverChooseMatchRoutesRequest
import com.cytavel.hitch.business.model.repo.DriverMatchRoutesRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** The ways of one driver route and which the driver chose. */
class HitchRouteSelectVM : ViewModel() {

    private var journeyGuid: String = ""
    private val routes = MutableLiveData<List<HitchDriverMatchRouteResponse.Path>>()
    private val chosenCount = MutableLiveData<Int>()

    fun getJourneyGuid(): String = journeyGuid

    fun getRouteList(): LiveData<List<HitchDriverMatchRouteResponse.Path>> = routes

    fun getChosenCount(): LiveData<Int> = chosenCount

    fun load(journeyGuid: String) {
        this.journeyGuid = journeyGuid
        viewModelScope.launch {
            val response = HitchDriverRepo.getMatchRoutes(DriverMatchRoutesRequest().apply { driverJourneyGuid = journeyGuid })
            response.data?.takeIf { response.isSuccess }?.let { routes.value = it.paths ?: emptyList() }
        }
    }

    fun onPathChosenChanged() {
        chosenCount.value = routes.value?.count { it.chosen } ?: 0
    }

    /** Sends the chosen ways; the answer is how many the list now follows. */
    fun submitChosenRoutes(): Flow<Resource<Int>> = flow {
        val response = HitchDriverRepo.chooseMatchRoutes(DriverChooseMatchRoutesRequest().apply {
            driverJourneyGuid = journeyGuid
            strategies = (routes.value ?: emptyList()).filter { it.chosen }.mapNotNull { it.strategy }
        })
        emit(if (response.isSuccess) Resource.Success(response.data ?: 0, response.code) else Resource.Error(response.msg ?: "", response.code))
    }
}
