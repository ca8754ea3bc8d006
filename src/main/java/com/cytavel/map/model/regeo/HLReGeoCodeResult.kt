package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * The answer to a reverse geocode. [timestamp] and [useCount] serve the address cache: when the
 * answer was got, and how often it was served from the cache since.
 */
class HLReGeoCodeResult {
    var errorInfo: HLLBSErrorInfo? = null
    var reGeoAddress: HLReGeoAddress? = null
    var timestamp: Long = System.currentTimeMillis()
    var useCount: Int = 0
}
