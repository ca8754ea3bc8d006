package com.cytavel.hitch.business.share.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Saves one of the auto-share windows: the fields of the window not being saved stay null and are
 * left as they are.
 */
@ActionValue("hitch.auxiliary.updateAutoShare")
class AutoOrderShareSettingRequest {
    var crossStatus: Int? = null
    var crossStartTime: String? = null
    var crossEndTime: String? = null
    var innerStatus: Int? = null
    var innerStartTime: String? = null
    var innerEndTime: String? = null
}
