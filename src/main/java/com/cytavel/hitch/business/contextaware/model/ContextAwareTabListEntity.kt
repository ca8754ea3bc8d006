package com.cytavel.hitch.business.contextaware.model

import java.io.Serializable

/**
 * What the homepage hands the context-aware card with its data: the businesses it may offer (by business type:
 * 6 hitch, 24 taxi), the tab to select, the fusion grey of the city and the destination hint.
 */
class ContextAwareTabListEntity : Serializable {
    var bizTypeList: List<Int>? = null
    var selectedTab: Int? = null
    var fusionGray: Int? = null
    var destTip: String? = null

    /** True when the taxi business (24) is among the card's businesses. */
    fun containsTaxiBiz(): Boolean = bizTypeList?.contains(BUSINESS_TYPE_TAXI) == true

    companion object {
        const val BUSINESS_TYPE_TAXI = 24
    }
}
