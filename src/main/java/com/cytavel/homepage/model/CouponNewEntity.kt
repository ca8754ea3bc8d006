/*
 * Carries one coupon record as plain data: every property is a nullable var defaulting to null, so
 * an empty instance can be built and filled in field by field, and nothing here validates or
 * parses the values.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * Java serialization of an instance fails at runtime unless any non-null couponDTO is itself
 * serializable; the effective dates stay unparsed strings.
 */
data class CouponNewEntity(var businessTypeDesc: String? = null,
              var businessCode: String? = null,
              var subtitle: String? = null,
              var worth: String? = null,
              var status: String? = null,
              var url: String? = null,
              var prizeCode: String? = null,
              var prizeName: String? = null,
              var packageCode: String? = null,
              var couponDTO: CouponNewDto? = null,
              var activityCode: String? = null,
              var effectiveStartDate: String? = null,
              var effectiveEndDate: String? = null,
              var slotId: String? = null,
              var thirdBusinessBey: String? = null,
              var creativeId: String? = null,
              var media: String? = null
) : Serializable
