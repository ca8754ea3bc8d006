/*
 * Jackson model of a reminder text and journey GUID; unknown fields are ignored.
 */
package com.cytavel.freight.net.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FreightChatReminderEntity(
    var paxJourneyGuid: String = "",
    var reminderText:String = ""
)
