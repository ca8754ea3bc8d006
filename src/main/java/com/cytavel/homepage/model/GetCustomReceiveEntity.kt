/*
 * Serializable receive result: a prize list plus activity, component and event codes and an error
 * tip.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * Every field defaults to null, including prizes.
 */
data class GetCustomReceiveEntity(
    var prizes: MutableList<GetCustomReceivePrizeEntity>? = null,
    var activityCode: String? = null,
    var componentKey: String? = null,
    var eventCode: String? = null,
    var errorTip: String? = null
) : Serializable
