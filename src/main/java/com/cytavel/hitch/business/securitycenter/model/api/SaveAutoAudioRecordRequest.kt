package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** Turns automatic trip audio recording on or off. */
@ActionValue("hitch.security.saveAutoAudioRecord")
class SaveAutoAudioRecordRequest : HitchApiModel() {
    var switchOn: Boolean = false
    var innerStatus: Int? = null
    var innerStartTime: String? = null
    var innerEndTime: String? = null
    var crossStatus: Int? = null
    var crossStartTime: String? = null
    var crossEndTime: String? = null

    @JvmName("switchTo")
    fun setSwitchOn(on: Boolean) {
        switchOn = on
    }
}
