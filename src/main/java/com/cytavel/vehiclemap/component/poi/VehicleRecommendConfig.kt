package com.cytavel.vehiclemap.component.poi

/** Whether pickup spots are looked for, and whether the pin snaps to them. */
data class VehicleRecommendConfig(val recommendEnabled: Boolean = true, val attachEnabled: Boolean = true)
