/*
 * Collects the constants shared across the SCTX code: config-center and experiment keys, error
 * codes, role and trip-state names, and numeric and string codes. Of these, HLSCTXConfig reads
 * AMAP_ERROR_TIMES_KEY and the two driver experiment IDs.
 */
package com.cytavel.map.sctx

object HLSCTXConstant {

    /**
     * A String, not a number, so any comparison against it is textual.
     */
    const val DEVIATION_TEST_VALUE_A = "0x888"

    const val VALUE_170 = "170"
    const val VALUE_180 = "180"

    //路线偏差距离key
    const val DEVIATION_DISTANCE_KEY = "hl_sctx_deviation_Distance"

    //上传定位间隔key
    const val UPLOAD_LOCATION_INTERVAL_KEY = "hl_sctx_driver_upload_location_interval"

    /**
     * initPaxConfig looks this key up in the "Platform" config namespace; only an integer value
     * changes amapErrorTimes.
     */
    const val AMAP_ERROR_TIMES_KEY: String = "hl_sctx_amap_error_times"


    //拼车司机端abTest
    const val DRIVER_AB_TEST_ID = "202204061612464883"
    /**
     * Passed together with DRIVER_AB_TEST_ID to fetchAbTestResult in initDriverConfig.
     */
    const val DRIVER_AB_TEST_GROUP_ID = "202204061612471241"

    const val ERROR_CODE_BASE = 10000
    const val ERROR_CODE_70001 = 70001
    const val ERROR_CODE_70002 = 70002
    const val ERROR_CODE_70003 = 70003
    const val ERROR_CODE_70004 = 70004
    const val ERROR_CODE_70005 = 70005
    const val ERROR_CODE_70006 = 70006

    const val ERROR_CODE_5001 = 5001
    const val ERROR_CODE_5003 = 5003
    const val ERROR_CODE_5004 = 5004
    const val ERROR_CODE_5005 = 5005

    const val LAST_ORDER_END_POINT = "上一单终点"

    const val PLATFORM_NAME = "map_android_platform"
    const val APP_KEY = "YOUR_APP_KEY"
    const val BIZ_HITCH = "biz_hitch"
    const val BIZ_ECO = "biz_eco"

    const val TYPE_0 = 0
    const val TYPE_1 = 1
    const val TYPE_2 = 2
    const val TYPE_3 = 3
    const val TYPE_4 = 4

    const val ROLE_DRIVER = "SCTX_DRIVER"
    const val ROLE_PAX = "SCTX_PAX"

    const val STATE_UNSPECIFIED = "UNSPECIFIED"
    const val STATE_READY = "READY"
    const val STATE_PICKUP_PASSENGER = "PICKUP_PASSENGER"
    const val STATE_WAITING_PASSENGER = "WAITING_PASSENGER"
    const val STATE_SEND_PASSENGER = "SEND_PASSENGER"
    const val STATE_FINISH = "FINISH"
    const val STATE_CANCEL = "CANCEL"
    const val STATE_UPDATE_END = "UPDATE_END"

    /**
     * These codes, like CODE_MINUS_ONE, are Strings, so they match only textual values, not Ints.
     */
    const val CODE_10 = "10"
    const val CODE_20 = "20"
    const val CODE_40 = "40"
    const val CODE_50 = "50"
    const val CODE_60 = "60"

    const val CODE_MINUS_ONE = "-1"
}
