/*
 * Extensions that shorten text and fill a TextView with an address, optionally prefixed by a city
 * through a format resource, each choosing where the view ellipsizes.
 */
package com.cytavel.hitchplatform.utils

import android.text.TextUtils
import android.widget.TextView
import com.jingyao.freight.R

/**
 * Null or empty gives ""; longer text is cut and "..." appended, so "abcdef".truncateText(3) is
 * "abc...".
 */
fun String?.truncateText(maxLength: Int): String =
        if (isNullOrEmpty()) "" else if (length <= maxLength) this else substring(0, maxLength) + "..."

fun TextView.setCityAddressText(withFormat: Boolean, city: String?, address: String? = "") {
    // With no city the view truncates at the start, so the end of the trimmed address stays
    // visible; with a city it truncates in the middle.
    if (!withFormat || city.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.START
        text = address?.trim() ?: ""
    } else {
        ellipsize = TextUtils.TruncateAt.MIDDLE
        text = context.getString(R.string.hitch_format_city_with_address, city, address?.trim() ?: "")
    }
}

fun TextView.setCityAddressSbcText(withFormat: Boolean, city: String?, address: String? = "") {
    // Same branching as setCityAddressText; only the format resource differs.
    if (!withFormat || city.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.START
        text = address?.trim() ?: ""
    } else {
        ellipsize = TextUtils.TruncateAt.MIDDLE
        text = context.getString(R.string.hitch_format_city_with_address_sbc, city, address?.trim() ?: "")
    }
}

/**
 *  带有城市信息 TextView 显示文本
 * */
fun TextView.setAddressText(withFormat: Boolean, city: String?, address: String? = "") {
    // Unlike the two functions above, the address is not trimmed and both branches truncate at the
    // end.
    if (!withFormat || city.isNullOrEmpty()) {
        ellipsize = TextUtils.TruncateAt.END
        text = address ?: ""
    } else {
        ellipsize = TextUtils.TruncateAt.END
        text = context.getString(R.string.hitch_format_city_with_address, city, address?:"")
    }
}
