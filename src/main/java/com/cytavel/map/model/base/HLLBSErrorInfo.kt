package com.cytavel.map.model.base

/** How a map-service call ended: code 0 is success. */
data class HLLBSErrorInfo(var errorCode: Int = 0, var errorMsg: String? = null)
