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
}
