/*
 * Carries a serializable spotlight record of nullable text fields and maps showStyle, compared
 * without regard to case, onto display choices.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class HomeCrossSpotLight(
        var spotLightName: String? = "",
        var hightLightText: String? = "",
        var gridGuid: String? = "",
        var worth: String? = "",
        var prizeName: String? = "",
        var targetUrl: String? = "",
        var thresholdDesc: String? = "",
        var prizeDesc: String? = "",
        var effectiveEndDate: String? = "",
        var effectiveStartDate: String? = "",
        var bottomText: String? = "",
        // 样式类型，如v1、v2
        var showStyle: String? = "v1",
        var prizeCode: String? = "",
        var platformBusinessDesc: String? = "",
        var media: String? = "",
        // 创意ID
        var creativeId: String? = "",
        // 广告位ID
        var slotId: String? = ""
) : Serializable {

    /**
     * "V1" matches too, while a null showStyle matches none of these checks.
     */
    fun isStyleOfV1() = showStyle?.toLowerCase() == "v1"

    fun isStyleOfV2() = showStyle?.toLowerCase() == "v2"

    /**
     * Styles v3, v4 and v5 mean the entry is not displayed, and any other value, null included,
     * returns false.
     */
    fun noNeedShow() = showStyle?.toLowerCase() == "v3" || showStyle?.toLowerCase() == "v4" || showStyle?.toLowerCase() == "v5"

    /**
     * Same test as isStyleOfV2, so every v2 entry is shown as a dialog.
     */
    fun showAsDialog() = showStyle?.toLowerCase() == "v2"

}
