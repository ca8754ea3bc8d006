/*
 * Holds a coupon's display and validity fields as a nullable, mutable, serializable value; it
 * shares most property names with CouponNewEntity but adds mainTitle and lacks the business,
 * activity, slot, creative and media fields.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * The generated equals and copy cover all twelve constructor properties, comparing couponDTO
 * through its own equals.
 */
data class CouponPropertyEntity(var mainTitle: String? = null,
                        var subtitle: String? = null,
                        var worth: String? = null,
                        var businessTypeDesc: String? = null,
                        var url: String? = null,
                        var status: String? = null,
                        var prizeCode: String? = null,
                        var prizeName: String? = null,
                        var packageCode: String? = null,
                        var effectiveStartDate: String? = null,
                        var effectiveEndDate: String? = null,
                        var couponDTO: CouponNewDto? = null
) : Serializable
