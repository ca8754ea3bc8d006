/*
 * Carries recommended points, the main AOI and other AOIs, their data source, any error info, and
 * a HLSmartRecommendPointQuery reference.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLSmartRecommendPointResult {
    var recommendPoints: List<SmartRecommendPoint?> = ArrayList()
    var aoiInfo: AoiInfo? = null
    var otherAoiInfos: ArrayList<AoiInfo> =ArrayList()
    var source: String = ""     // 数据源
    var errorInfo: HLLBSErrorInfo? = null
    var recommendQuery: HLSmartRecommendPointQuery? = null
}
