/*
 * Pairs a SKU type with its price texts and optional detail link.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchSkuPriceInfo(
    val type : String,
    val price : String,
    val unPoolPrice : CharSequence?,
    val priceDetailUrl : String?)
