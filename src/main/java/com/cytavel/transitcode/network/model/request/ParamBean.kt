/*
 * Carries activity, task and component codes plus a constant channelId.
 */
package com.cytavel.transitcode.network.model.request

data class ParamBean(
    var activityCode: String,
    var taskCode: String,
    var componentKey: String
) {
    val channelId = "4"
}
