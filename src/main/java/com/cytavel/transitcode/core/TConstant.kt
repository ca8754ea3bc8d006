/*
 * Shared string keys, status values and integer request and result codes used across the transit
 * code module.
 */
package com.cytavel.transitcode.core

object TConstant {
    /**
     * The four KEY_ constants are used as shared preferences and data keys, and MY_CARD_KEY holds
     * the JSON of the user's card list.
     */
    const val GUIDE_ERROR_KEY = "KEY_GUIDE_ERROR"
    const val BI_FROM_KEY = "KEY_BI_FROM"
    const val CURRENT_CARD_KEY = "KEY_TRANSIT_SP_CURRENT_CARD"
    const val CURRENT_CARD_CITY_NAME_KEY = "KEY_TRANSIT_SP_CURRENT_CARD_CITY_NAME"
    const val MY_CARD_KEY = "KEY_TRANSIT_SP_MY_CARD"
    const val ARTICLE_URL =
        "https://m.company.example/h5/latest/article.html?guid=eda8ddca5f0f462ba6766adb361cf466"

    //SDK调用失败
    const val SDK_FAIL_VALUE = "VALUE_SDK_FAIL"

    //授权失败，本地有卡
    const val AUTH_FAIL_MY_CARD_VALUE = "Auth_But_Fail_MyCard"

    //无网络
    const val NO_NETWORK_VALUE = "VALUE_NO_NETWORK"

    //卡状态关闭
    const val CARD_STATUS_OFF_VALUE = "CARD_STATUS_OFF"

    //码未开通
    const val GENCODE_NOT_OPEN_VALUE = "CARD_GENCODE_NOT_OPEN"

    //需要申报
    const val NEED_EPIDEMIC_DECLARATION_VALUE = "NEED_EPIDEMIC_DECLARATION"

    //健康码不能通行
    const val HEALTH_CODE_FORBIDDEN_VALUE = "HEALTH_CODE_STATUS_FORBIDDEN"

    const val HEALTH_CODE_TIPS_VALUE = "HEALTH_CODE_STATUS_TIPS"

    const val REQUEST_CODE_15100 = 15100

    const val REQUEST_CODE_15200 = 15200

    const val ERROR_CODE_MINUS_1000 = -1000

    const val RESULT_CODE_15900 = 15900

    const val RESULT_CODE_MINUS_15900 = -15900

    const val RESULT_CODE_15901 = 15901
    /**
     * Has the same value as RESULT_CODE_15901, so the two compare equal and cannot tell results
     * apart.
     */
    const val RESULT_CODE_15901_ALT = 15901
}
