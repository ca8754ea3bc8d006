package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 推荐点查询
 * @param point 经纬度
 * @param appKey appKey
 * @param  secretKey 密钥
 *
 */
class HLSmartRecommendPointQuery() {
    var point: HLLatLonPoint? = null
    var appKey: String = ""        //客户端接入appKey
    var secretKey: String = ""    //客户端接入秘钥,选填
    /**
     * These defaults match those of SmartRecommendParams, which has the same fields.
     */
    var radius: Float = 500f  // 地址半径
    var abType: String = "V1"
    var userActionFeature: String = ""      // String，用户行为特征
    var batchRet: Boolean = false           //boolean，是否批量获取附近的推荐点，默认值false
    var userGuid: String = ""               //String，uguid

}
