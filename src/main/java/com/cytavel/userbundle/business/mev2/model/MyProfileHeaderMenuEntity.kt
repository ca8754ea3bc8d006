/*
 * Holds display data for one profile header menu entry; every field has a default, and only
 * lottieJson defaults to an empty string instead of null.
 */
package com.cytavel.userbundle.business.mev2.model

data class MyProfileHeaderMenuEntity(
    val shimmerAnim: Boolean = false,
    val dot: Boolean = false,
    val iconUrl: String? = null,
    val jumpUrl: String? = null,
    var text: String? = null,
    var lottieJson: String? = "") {
}
