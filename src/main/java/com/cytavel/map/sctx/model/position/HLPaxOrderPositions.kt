package com.cytavel.map.sctx.model.position

/** What the passenger's app sends with its positions (ids as sent, MD5). */
data class HLPaxOrderPositions(
    var driverOrderId: String = "",
    var paxOrderId: String = "",
    var needRoute: Boolean = true,
    var positions: List<HLBasePosition> = emptyList()
)
