package com.teldatro.cti.ubt.autotrack.model

import org.codehaus.jackson.annotate.JsonIgnore

/**
 * The tracking configuration of a page: its category and page id, its track points by name ([tracks]) and the
 * business values the points may carry ([bizParams]).
 */
data class CTIAutoTrackInfo(
    var categoryId: String = "",
    var pageId: String = "",
    var tracks: Map<String, CTIAutoTrackItemInfo> = emptyMap(),
    var bizParams: Map<String, String> = emptyMap()
) {
    /** The track points by the hash of "trackKey#ubtType", as CTIAutoTrackTool looks them up. */
    @get:JsonIgnore
    val tracksMap: Map<String, CTIAutoTrackItemInfo>
        get() = tracks.values.associateBy { "${it.trackKey}#${it.ubtType}".hashCode().toString() }

    /** The business value named [key]. */
    fun fetchBizParams(key: String): String? = bizParams[key]
}
