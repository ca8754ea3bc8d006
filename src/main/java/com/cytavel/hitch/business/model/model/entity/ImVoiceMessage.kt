package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A voice message in the chat: the recorded file, its length in seconds and its upload state. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImVoiceMessage : Serializable {
    var audioPath: String? = null
    var audioUrl: String? = null
    var audioDuration: Int? = null
    var hasPlayed: Boolean? = null
    var tips: String? = null
    var upLoadStatus: Int = 0
    var riskTips: List<com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData.RiskTipItem>? = null
}
