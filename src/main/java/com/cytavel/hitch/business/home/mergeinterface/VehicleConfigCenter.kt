package com.cytavel.hitch.business.home.mergeinterface

import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo

/** The hitch main configuration of the user's city as the vehicle pages read it (kept by [MainConfigMgr]). */
class VehicleConfigCenter private constructor() {

    fun getMainConfigInfo(): MainConfigInfo? = MainConfigMgr.getMainConfig(HitchHomeModule.context)

    companion object {
        @get:JvmName("instanceLazy")
        private val instance by lazy { VehicleConfigCenter() }

        @JvmStatic
        fun getInstance(): VehicleConfigCenter = instance
    }
}
