package com.teldatro.cti.ubt.autotrack.model

/**
 * One track point: its name and kind (0 click, 1 page view, 2 page out, 3 expose), the business values it carries
 * ([trackBizParamsKeys]) and, for points of a list, the values of each item by the item's key ([listParams]).
 */
data class CTIAutoTrackItemInfo(
    var trackKey: String = "",
    var ubtType: Int = 0,
    var trackBizParamsKeys: List<String> = emptyList(),
    var listParams: Map<String, Map<String, String>> = emptyMap()
) {
    /** The values of the list item [itemKey]. */
    fun listTrackParams(itemKey: String): Map<String, String>? = listParams[itemKey]
}
