package com.cytavel.vehicle.ubt

/** Where a vehicle prompt is shown, for its tracking: the business line and the page. */
data class UBTParam(val businessLine: String, val pageName: String)
