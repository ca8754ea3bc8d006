/*
 * Builds custom tracking events for transit code actions that are not tied to a page element, such
 * as authorizing, opening a card, generating a code and calling the server. Each function returns
 * a new TransitCustomerEvent made of a code and a Chinese description string. The code and the
 * description are the only values sent.
 */
package com.cytavel.transitcode.ubt

import com.cytavel.transitcode.ubt.event.TransitCustomerEvent

/**
 *  公交乘车码，Customer录入类
 * */
object TransitCustomerEventValue {

    /**
     * The description says this records the channel a scheme jump came from.
     */
    fun getSchemeAdSource(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_schemeadsource"  // schema跳转渠道来源
        val desc = "schema跳转渠道来源"
        return TransitCustomerEvent(clickCode, desc)
    }

    fun getOpenCard(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_hellocardopen"  // 开通乘车码卡片
        val desc = "示例开通乘车码卡片"
        return TransitCustomerEvent(clickCode, desc)
    }

    /**
     * This event and getFirstShowCode cover the two paths after a first successful authorization:
     * opening a card or showing the QR code.
     */
    fun getFirstOpenCard(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_authtocardopen"  // 首次授权成功后进行开卡
        val desc = "首次授权成功后进行开卡"
        return TransitCustomerEvent(clickCode, desc)
    }

    fun getFirstShowCode(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_authtoqrcode"  // 首次授权成功后展示二维码
        val desc = "首次授权成功后展示二维码"
        return TransitCustomerEvent(clickCode, desc)
    }

    fun getCallServer(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_callinterface"  // "调用接口"
        val desc = "调用接口"
        return TransitCustomerEvent(clickCode, desc)
    }

    fun getAuthAction(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_auth"  // "授权乘车码"
        val desc = "授权乘车码"
        return TransitCustomerEvent(clickCode, desc)
    }

    fun getQueryMyCards(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_mycard"  // "查询我的卡"
        val desc = "查询我的卡"
        return TransitCustomerEvent(clickCode, desc)
    }

    /**
     * The code generation event is separate from getCallServer, which has a generic call-interface
     * code.
     */
    fun getGenCode(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_gen_code"  // 生码
        val desc = "生码"
        return TransitCustomerEvent(clickCode, desc)
    }

    /**
     * The description sent is 关闭乘车码授权, meaning close the transit code authorization.
     */
    fun getCloseAuth(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_closeauth"  // "接触授权"
        val desc = "关闭乘车码授权"
        return TransitCustomerEvent(clickCode, desc)
    }

    /**
     * mycardlist is a different code from getQueryMyCards' mycard; by their descriptions, one
     * records the card count and the other the query.
     */
    fun getMyCards(): TransitCustomerEvent {
        val clickCode = "platformbus_transitcode_mycardlist"  // "我的卡片的数量"
        val desc = "我的卡片数量"
        return TransitCustomerEvent(clickCode, desc)
    }

}
