package com.cytavel.hitch.business.main.common.model.entity

/** How often the driver's position is collected and uploaded (seconds), fast while on an order and slow otherwise. */
class HitchLocationReportFrequencyConfigInfo {
    var fastFrequency: Frequency? = null
    var slowFrequency: Frequency? = null

    class Frequency {
        var collect: Int? = null
        var upload: Int? = null
    }
}
