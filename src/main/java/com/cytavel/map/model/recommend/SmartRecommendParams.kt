/*
 * Request parameters for smart recommendation, marked @Keep so shrinking does not strip them;
 * radius defaults to 500 and abType to V1.
 */
package com.cytavel.map.model.recommend

import androidx.annotation.Keep
import com.cytavel.map.model.base.HLLatLonPoint

@Keep
data class SmartRecommendParams(
    var location: HLLatLonPoint? = null,
    var radius: Float = 500f  // 地址半径
    , var abType: String = "V1"
    , var userActionFeature: String = ""
    , var batchRet: Boolean = false
    , var userGuid: String = ""
)
