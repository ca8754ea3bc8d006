/*
 * Mutable model for the hitch IM message action: most numeric fields default to 0, strings to
 * empty, and quickMsgType to null.
 */
package com.cytavel.freight.net.model.request

import com.cytavel.freight.net.model.FreightApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.message")
@JsonIgnoreProperties(ignoreUnknown = true)
class FreightSendImMessageRequest : FreightApiModel() {

    var msgSceneType: Int = 0

    var msgType: Int = 0

    var quickMsgType: Int? = null

    var sendType: Int = 0

    var source: Int = 0

    var targetUserId: String = ""

    var content: String = ""

    var orderGuid: String = ""

    var msgId: String = ""
    /**
     * Both bizType and sceneType start as SCENE_TYPE_NORMAL, value 1.
     */
    var bizType: Int = SCENE_TYPE_NORMAL
    var sceneType: Int = SCENE_TYPE_NORMAL
    var hitchPercent: String = ""
    /**
     * Each instance gets its own empty map, though ext may still be set to null.
     */
    var ext: HashMap<String, Any?>? = hashMapOf()


    companion object {
        const val SCENE_TYPE_NORMAL = 1
        const val SCENE_TYPE_SUPER_HITCH = 2
        const val MSG_SCENE_TYPE_TEMPORARY = 1 //临时单
    }
}
