package com.cytavel.hitch.business.route.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

// The common routes of a passenger ([roleType] 1) or driver ([roleType] 2): list, add, change, delete.

@ActionValue("hitch.common.routeList")
class HitchRouteListRequest(var roleType: Int = 2) : HitchApiModel()

/** Adds ([journeyId] 0) or changes a route: every field the route page edits. */
open class HitchRouteSaveRequest(route: HitchRoute, var roleType: Int, var sourceType: Int = 0) : HitchApiModel() {
    var journeyId: Long = route.journeyId
    var startAddress: HitchRouteAddress? = route.startAddress
    var endAddress: HitchRouteAddress? = route.endAddress
    var startTime: String? = route.startTime
    var passengerCount: Int = route.passengerCount
    var tag: String? = route.tag
    var tagNames: List<String>? = route.tagNames
    var arriveAlert: Int = route.arriveAlert
    var alertWeekdays: List<Int>? = route.alertWeekdays
}

@ActionValue("hitch.common.routeAdd")
class HitchRouteAddRequest(route: HitchRoute, roleType: Int, sourceType: Int = 0) : HitchRouteSaveRequest(route, roleType, sourceType)

@ActionValue("hitch.common.routeUpdate")
class HitchRouteEditRequest(route: HitchRoute, roleType: Int) : HitchRouteSaveRequest(route, roleType)

@ActionValue("hitch.common.routeDelete")
class HitchRouteDeleteRequest(var journeyId: Long, var roleType: Int) : HitchApiModel()

interface HitchRouteService {

    @MustLogin
    @POST
    fun getRoutes(@Body request: HitchRouteListRequest): Call<HiResponse<ArrayList<HitchRoute>>>

    @MustLogin
    @POST
    fun addRoute(@Body request: HitchRouteAddRequest): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun updateRoute(@Body request: HitchRouteEditRequest): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun deleteRoute(@Body request: HitchRouteDeleteRequest): Call<HiResponse<EmptyData>>
}
