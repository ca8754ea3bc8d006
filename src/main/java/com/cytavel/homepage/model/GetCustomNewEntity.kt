/*
 * Serializable holder of a CouponNewEntity list, target url, activity code and historyPropertyNum.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * All fields default to null, and historyPropertyNum is a String.
 */
data class GetCustomNewEntity(
    var propertyList: List<CouponNewEntity>? = null,
    var targetUrl: String? = null,
    var activityCode: String? = null,
    var historyPropertyNum: String? = null
):Serializable
