/*
 * Declares eight stored values for economy-class guides and grey-release results: three Boolean
 * guide flags and five Strings. Each is a var whose getter and setter carry the same SpKey key, so
 * a read returns the entry the matching write stored. Only economicPaxMatchGuide sets isUserKey =
 * true on its accessors.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface EconomicBizSp {
    // 新手模拟抢单页引导
    @get:SpKey(key = "key_economic_search_guide")
    @set:SpKey(key = "key_economic_search_guide")
    var economicSearchGuide: Boolean

    // 新手模拟创单页引导
    @get:SpKey(key = "key_economic_create_order_guide")
    @set:SpKey(key = "key_economic_create_order_guide")
    var economicCreateOrderGuide: Boolean

    // 乘客端匹配阶段经济舱车型引导（按登录用户区分）
    @get:SpKey(isUserKey = true, key = "key_economic_pax_match_guide")
    @set:SpKey(isUserKey = true, key = "key_economic_pax_match_guide")
    var economicPaxMatchGuide: Boolean

    //经济舱车型设置的灰度结果
    @get:SpKey(key = "key_eco_register_config_result_hitch")
    @set:SpKey(key = "key_eco_register_config_result_hitch")
    var ecoRegisterConfigResultHitch: String

    /**
     * Stored under key_economic_city_result, separate from cityTimeResult's key, so the two
     * similarly named Strings are independent entries.
     */
    @get:SpKey(key = "key_economic_city_result")
    @set:SpKey(key = "key_economic_city_result")
    var cityResult: String

    //时间诀要是支持经济舱的城市灰度结果
    @get:SpKey(key = "key_economic_city_time_result")
    @set:SpKey(key = "key_economic_city_time_result")
    var cityTimeResult: String

    //经济舱立即推拼单的灰度结果
    @get:SpKey(key = "key_context_aware_fusion_gray")
    @set:SpKey(key = "key_context_aware_fusion_gray")
    var contextAwareFusionGray: String

    //上面时间城市诀要的灰度结果版本
    @get:SpKey( key = "key_economic_city_grey_version")
    @set:SpKey(key = "key_economic_city_grey_version")
    var economicCitiesGreyResultVersion: String
}
