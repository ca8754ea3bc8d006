/*
 * Carries a coupon's fields as nullable Strings, price and worth included, and every default is
 * null, so CouponEntity() makes an empty instance that is filled in later.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class CouponEntity(var mainTitle: String? = null,
    var subtitle: String? = null,
    var worth: String? = null,
    var tag: String? = null,
    var comments: String? = null,
    var receiveStatus: String? = null,
    var url: String? = null,
    var prizeCode: String? = null,
    var prizeName: String? = null,
    var price: String? = null,
    var businessName: String? = null) : Serializable
