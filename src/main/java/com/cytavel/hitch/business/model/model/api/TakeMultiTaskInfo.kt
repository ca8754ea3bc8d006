package com.cytavel.hitch.business.model.model.api

import java.io.Serializable

/** A task of the driver's reward activity to take. */
data class TakeMultiTaskInfo(
    var taskGroupCode: String? = null,
    var taskCode: String? = null,
    var userTags: String? = null,
    var expertId: String? = null
) : Serializable
