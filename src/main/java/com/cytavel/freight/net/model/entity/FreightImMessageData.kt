/*
 * Models an IM message payload read by Jackson: text content, tips, an optional list of risk tips
 * with links, and an optional reminder. Unknown JSON fields are skipped at every level, and absent
 * fields fall back to the constructor defaults. The nested risk tip and link types can also be
 * written back out as org.json objects, with each RiskTipItem serialising its links through
 * LinkItem.toJSONObject.
 */
package com.cytavel.freight.net.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *IM实体类
 * {
"content":"",
"tips":"",
"riskTips":[
{
"configId":"",
"tipsContent":"",
"links":[
{
"target":"",
"link":""
}
]
}
]
}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FreightImMessageData(
    var content: String = "",
    var tips: String = "",
    var riskTips: MutableList<RiskTipItem>? = null,
    var reminder: FreightChatReminderEntity? = null
) {

    companion object {
        /**
         * 线下支付提醒
         */
        const val RISK_TYPE_PAY_OFFLINE = 1

        /**
         * 电话互联提醒
         */
        const val RISK_TYPE_PHONE_LINKUP = 99

        /**
         * 仅提醒发起人
         */
        const val TYPE_REMIND_FROM = 1

        /**
         * 仅提醒接收人
         */
        const val TYPE_REMIND_TO = 2

        /**
         * 提醒双方
         */
        const val TYPE_REMIND_BOTH = 3
    }

    /**
     * Defaults make riskType 1 and remindTo 1, the same values as RISK_TYPE_PAY_OFFLINE and
     * TYPE_REMIND_FROM.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class RiskTipItem(
        var configId: String = "",
        var tipsContent: String = "",
        var riskType: Int = 1,
        var remindTo: Int = 1/*默认提醒发起者*/,
        var links: MutableList<LinkItem>? = null
    ) {
        @JsonIgnoreProperties(ignoreUnknown = true)
        data class LinkItem(
            var target: String = "",
            var link: String = ""
        ) {
            @Throws(org.json.JSONException::class)
            fun toJSONObject(): org.json.JSONObject {
                val `object` = org.json.JSONObject()
                `object`.put("target", target)
                `object`.put("link", link)
                return `object`
            }
        }

        /**
         * Writes each field under the same key Jackson reads, so the output can be parsed back
         * into this class.
         */
        @Throws(org.json.JSONException::class)
        fun toJSONObject(): org.json.JSONObject {
            val `object` = org.json.JSONObject()
            `object`.put("configId", configId)
            `object`.put("tipsContent", tipsContent)
            `object`.put("riskType", riskType)
            `object`.put("remindTo", remindTo)
            // When links is null, the output still carries an empty links array rather than
            // leaving the key out.
            val array = org.json.JSONArray()
            links?.let {
                for (linkItem in it) {
                    array.put(linkItem.toJSONObject())
                }
            }
            `object`.put("links", array)
            return `object`
        }
    }
}
