/*
 * Holds the payload of a chat message as Jackson-bound data classes that accept JSON with unknown
 * fields. It also holds risk tips that can be turned back into org.json objects.
 * RiskTipItem.toJSONObject writes its fields one by one and nests the output of each LinkItem's
 * own toJSONObject in a links array.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImMessageData(
    var content: String = "",
    var tips: String = "",
    var riskTips: List<RiskTipItem>? = null,
    var reminder: HitchChatReminderEntity? = null
) {
    /**
     * TYPE_REMIND values are the choices for who a risk tip reaches, so RiskTipItem.remindTo's
     * default of 1 means the sender only.
     */
    companion object {
        const val TYPE_REMIND_FROM = 1 //仅提醒消息发送方
        const val TYPE_REMIND_TO = 2 //仅提醒消息接收方
        const val TYPE_REMIND_BOTH = 3 //提醒消息发送方和接收方

        const val RISK_TYPE_PAY_OFFLINE = 1
        const val RISK_TYPE_PHONE_LINKUP = 99
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class RiskTipItem(
        var configId: String = "",
        var tipsContent: String = "",
        var riskType: Int = 1,
        var remindTo: Int = 1,
        var links: List<LinkItem>? = null
    ) {
        /**
         * put can throw JSONException, so callers must handle it; each key is written under the
         * same name as its property.
         */
        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("configId", configId)
            jsonObject.put("tipsContent", tipsContent)
            jsonObject.put("riskType", riskType)
            jsonObject.put("remindTo", remindTo)
            // The links key is always written: as an empty array when links is null or empty, or
            // else with one object per LinkItem in list order.
            val array = JSONArray()
            links?.forEach {
                array.put(it.toJSONObject())
            }
            jsonObject.put("links", array)
            return jsonObject
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        data class LinkItem(
            var target: String = "",
            var link: String = ""
        ) {
            @Throws(JSONException::class)
            fun toJSONObject(): JSONObject {
                val jsonObject = JSONObject()
                jsonObject.put("target", target)
                jsonObject.put("link", link)
                return jsonObject
            }
        }
    }
}
