/*
 * Serializable entity, filled from JSON with unknown fields ignored, that holds a user's WeChat
 * notice state and two redirect URLs. Its methods build on those stored URLs by appending query
 * parameters, and the companion constants give the source codes for setting and unbinding the
 * notice.
 */
package com.cytavel.hitch.business.model.userpage.model.entity

import android.net.Uri
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WechatNoticeItem(
    var activeStatus: Boolean = false,
    var followStatus: Boolean = false,
    var redirectMiniProgramPath: String = "",
    var miniProgramId: String = "",
    var sceneid: Int = 0,
    var userNewId: String = "",
    var type: Int = 1,//1-乘客,2-司机
    var redirectUnBindH5Url: String = ""
) : Serializable {
    /**
     * The values come from the arguments, not from the same-named fields. For example, from=1,
     * type=2, sceneId=5 appends sourcetype=1, usernewid, type=2 and sceneid=5 to
     * redirectMiniProgramPath.
     */
    fun getMiniProgramPath(from: Int, userNewId: String, type: Int, sceneId: Int): String {
        return Uri.parse(redirectMiniProgramPath)
            .buildUpon()
            .appendQueryParameter("sourcetype", from.toString())
            .appendQueryParameter("usernewid", userNewId)
            .appendQueryParameter("type", type.toString())
            .appendQueryParameter("sceneid", sceneId.toString())
            .toString()
    }

    /**
     * Type 2 maps to 3, and type 1 or any other value falls back to 1.
     */
    fun getSourcetype(type: Int = 1): Int {
        //乘客端公众号为1，司机端公众号为3
        return when (type) {
            1 -> {
                1
            }
            2 -> {
                3
            }
            else -> {
                1
            }
        }
    }

    /**
     * For example, roletype=2 appends roletype=2 to redirectUnBindH5Url.
     */
    fun getUnBindH5Url(roletype: Int): String {
        return Uri.parse(redirectUnBindH5Url)
                .buildUpon()
                .appendQueryParameter("roletype", roletype.toString())
                .toString()
    }

    companion object{
        //设置微信通知
        const val SET_WECHAT_NOTICE_FORM_PASSENGER_INFO = 1
        const val SET_WECHAT_NOTICE_FORM_PASSENGER_MATCH = 2
        const val SET_WECHAT_NOTICE_FORM_DRIVER_INFO = 3
        const val SET_WECHAT_NOTICE_FORM_DRIVER_MATCH = 4

        /**
         * The unbind codes are numbered apart from the set codes, so the driver is 3 when setting
         * but 2 when unbinding.
         */
        const val UNBIND_WECHAT_NOTICE_FORM_PASSENGER_INFO = 1//乘客-解除微信绑定
        const val UNBIND_WECHAT_NOTICE_FORM_DRIVER_INFO = 2//司机-解除微信绑定
    }
}
