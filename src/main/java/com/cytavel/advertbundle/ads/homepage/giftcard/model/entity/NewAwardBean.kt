package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

/** One card of the home page's gift list: its comment, the property won and how many, and whether it was used. */
data class NewAwardBean(
    var comments: String? = null,
    var propertyName: String? = null,
    var amount: Int = 0,
    var offerUsed: Boolean = false,
    var useUrl: String? = null
)
