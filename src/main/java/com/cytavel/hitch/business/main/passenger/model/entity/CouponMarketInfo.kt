package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.model.entity.CouponMarketItem

/** A coupon-market goods card of the passenger home, as the market service lists them. */
typealias CouponMarketInfo = CouponMarketItem
