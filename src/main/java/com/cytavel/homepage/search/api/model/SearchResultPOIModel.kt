/*
 * Holds one map search result: an optional header for a main place, a title, a search type and an
 * untyped item list. Every field is nullable and defaults to null, so any of these classes can be
 * built empty and filled later.
 */
package com.cytavel.homepage.search.api.model

/**
 *@description 地图搜索结果 - 模型
 */
data class SearchResultPOIModel(
    var header: POIHeader? = null,
    var title: String? = null,
    var searchType: String? = null,
    var items: List<Any>? = null,
) {
    data class POIHeader(
        var dslUrl: String? = null,
        var moreText: String? = null,
        //更多 - 标题
        var formatAddress: String? = null,
        var backgroundUrl: String? = null,//顶部背景图
        var poiName: String? = null,
        var distance: String? = null,
        var address: String? = null,
        var traceParam: Any? = null,
        var morePOIList: List<POIHeaderMoreItem>? = null,
    ) {
        /**
         * Rebuilt from the current field values on each read. dslUrl, moreText and morePOIList are
         * left out, and null fields stay in the map as null entries rather than being dropped.
         */
        val mapData: Map<String, Any?>
            get() = mapOf(
                "poiName" to poiName,
                "backgroundUrl" to backgroundUrl,
                "distance" to distance,
                "address" to address,
                "formatAddress" to formatAddress,
                "traceParam" to traceParam
            )
    }

    /**
     * One further place in the header's list. Coordinates and distance are held as strings, so
     * callers must parse them.
     */
    data class POIHeaderMoreItem(
        var poiName: String? = null,
        var distance: String? = null,
        var distanceUnit: String? = null,
        var distanceLabel: String? = null,
        var formatAddress: String? = null,
        var lng: String? = null,
        var cityCode: String? = null,
        var adCode: String? = null,
        var poiType: String? = null,
        var district: String? = null,
        var shortAddr: String? = null,
        var poiId: String? = null,
        var lat: String? = null,
        var longAddr: String? = null,
    ) {

    }
}
