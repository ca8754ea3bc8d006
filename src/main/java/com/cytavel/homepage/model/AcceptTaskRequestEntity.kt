/*
 * Holds task group code, task code and expert id, each defaulting to empty.
 */
package com.cytavel.homepage.model

data class AcceptTaskRequestEntity(
    var taskGroupCode: String? = "",
    var taskCode: String? = "",
    var expertId: String? = ""
)
