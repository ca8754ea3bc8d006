/*
 * Describes one popup entry and serves it as a mix resource request. A null imgPath gives an empty
 * resource URL, and only a "json" suffix marks it as Lottie.
 */
package com.cytavel.homepage.model

import com.cytavel.homepage.utils.mixresource.MixResourceRequest

data class PopupWindowData(
    var spotGuid: String? = "",
    var ab: String? = "v1",
    var suffix: String? = null,
    var guid: String? = null,
    var gridGuid: String? = null,
    var imgPath: String? = null,
    var attributeLine: String? = null,
    var activityCode: String? = null,
    var spotLightType: Int? = null,
    var businessType: String? = null,
    var sceneNumber:String? = "",
    var gridName: String? = "",
    var creativeId:String? = "",
    var slotId:String? = "",
    var spotLightName: String? = ""
) : MixResourceRequest {

    var crossSpotLight: HomeCrossSpotLight? = null

    /**
     * True only when attributeLine is null, so an empty string still counts as not from config.
     */
    fun fromConfig() = attributeLine == null

    override val resourceUrl: String
        get() = imgPath ?: ""

    /**
     * The match is exact and case-sensitive, so "JSON" gives false.
     */
    override val isLottieResource: Boolean
        get() = suffix == "json"

    fun isCrossSpotLight() = spotLightType == 2
}
