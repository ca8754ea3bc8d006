/*
 * Immutable banner state holding detail text, three URL strings and a shown flag; every field
 * defaults to empty or false.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchPublishPaxBannerInfo(
    val detail: CharSequence = "",
    val buttonUrl: String = "",
    val clickUrl: String = "",
    val showed: Boolean = false,
    val backgroundUrl: String = "",
)
