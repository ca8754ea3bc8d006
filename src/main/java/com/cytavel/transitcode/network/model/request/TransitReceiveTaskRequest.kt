/*
 * Request for the activity dispatcher action with methodName fixed to acceptTask, where param and
 * cityCode are optional and cityCode defaults to empty.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("activity.dispatcher.distribute")
class TransitReceiveTaskRequest(
    var activityCode: String,
    var param: String?,
    var cityCode: String? = ""
) : BaseApiModel() {
    val methodName: String = "acceptTask"
}
