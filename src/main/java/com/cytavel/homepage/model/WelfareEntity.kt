package com.cytavel.homepage.model

/** The welfare (sign-in, tasks, exchange, coupons) module: its cells and its "more" link. */
data class WelfareEntity(
    var title: String? = null,
    var linkText: String? = null,
    var link: String? = null,
    var contents: MutableList<WelfareItemEntity>? = null
)
