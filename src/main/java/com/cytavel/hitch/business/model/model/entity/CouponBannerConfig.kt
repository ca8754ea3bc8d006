/*
 * Banner settings with three optional URLs and a title built from RichContent items, empty by
 * default.
 */
package com.cytavel.hitch.business.model.model.entity

data class CouponBannerConfig(
    var bannerUrl: String? = null,
    var buttonUrl: String? = null,
    var jumpUrl: String? = null,
    var title: List<RichContent> = listOf()
)
