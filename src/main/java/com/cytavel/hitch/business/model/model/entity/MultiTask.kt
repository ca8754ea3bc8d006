package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A task of a driver's multi-stage reward activity. */
@JsonIgnoreProperties(ignoreUnknown = true)
class MultiTask : Serializable {
    var taskGroupCode: String? = null
    var taskCode: String? = null
    var userTags: String? = null
    var expertId: String? = null
    var taskGuid: String = ""
    var taskStatus: String = ""
    var startDate: String = ""
    var expireDate: String = ""
    var offerExpireDate: String = ""
    var titleBarName: String = ""
    var titleBarBtnName: String = ""
    var errorCode: Int = 0
    var taskName: String? = null
    /** How the task reached the driver (analytics). */
    var taskSendType: Int = 0
    /** Orders done so far toward the stages. */
    var currentProgress: Int = 0
    /** The page the title bar's button opens. */
    var titleBarUrl: String = ""
    /** The task's stages, in order; a reached stage's award is taken by its [StageOffer.stageNo]. */
    var stageOffers: List<StageOffer> = emptyList()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class StageOffer : Serializable {
        var stageNo: Int = 0
    }
}
