/*
 * Maps each coupon kind to a fixed integer code held in type.
 */
package com.cytavel.homepage.model

enum class CouponNewType(val type: Int) {
  DiscountAmount(1),
  Discount(2),
  Threshold(3),
  Free(4),
  Cashback(5)
}
