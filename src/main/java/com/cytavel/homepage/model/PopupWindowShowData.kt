package com.cytavel.homepage.model

import com.cytavel.homepage.utils.mixresource.MixResource
import java.lang.ref.WeakReference

/** A grid spotlight ready to draw: what it shows and where (screen px) it points. */
class PopupWindowShowData {
    var suffix: String? = null
    var imgPath: String? = null
    var gridUrl: String? = null
    var locationX: Int = 0
    var locationY: Int = 0
    var maxSideLength: Int = 0
    var guid: String = ""
    var attributeLine: String? = null
    var activityCode: String? = null
    var spotLightType: Int? = null
    var crossSpotLight: HomeCrossSpotLight? = null
    var gridName: String? = null
    var businessType: String? = null
    var creativeId: String? = null
    var slotId: String? = null
    var spotLightName: String? = null
    var mixResourceCache: WeakReference<MixResource>? = null

    val isCrossSpotLight: Boolean
        get() = spotLightType == 2

    /** Set up in the app config (no attribution line), not by an activity. */
    fun fromConfig() = attributeLine == null
}
