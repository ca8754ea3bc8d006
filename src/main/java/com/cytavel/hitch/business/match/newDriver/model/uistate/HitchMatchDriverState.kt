package com.cytavel.hitch.business.match.newDriver.model.uistate

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UIState

/** The header of the new driver matching page: the driver's trip. */
data class HitchMatchDriverState(
    val headerInited: Boolean = false,
    val countVersion: Int = 0,
    val startTime: String = "",
    val startAddr: HitchRouteAddr? = null,
    val endAddr: HitchRouteAddr? = null,
    val passengerNumber: Int = 0,
    val freeSeat: Int = 0,
    val plateNum: String? = null,
    val modelName: String? = null,
    val color: String? = null,
    val tip: String? = null
) : UIState
