/*
 * URL and signing helpers, float formatting and map-marker loading. appendCommonParams reads the
 * user's guid, token and phone number from DBAccessor and passes them to appendParams.
 * appendParams and encodeParams build key=value strings joined with & and differ in separator
 * handling and encoding. signParam reduces an md5 digest to a short signature.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitchplatform.utils.md5

import java.net.URLEncoder
import java.text.DecimalFormat

/**
 * The pattern "#.#" keeps at most one decimal and drops a trailing zero. For example, 3.0f becomes
 * "3" and 2.46f becomes "2.5".
 */
internal fun Float.formatFloat(): String =
    DecimalFormat("#.#").format(this) ?: this.toString()

internal fun appendCommonParams(originUrl: String): String {
    val userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
    val token = DBAccessor.getInstance().getUserAccessor().getToken()
    val phone = DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
    return appendParams(
        originUrl.trim(),
        listOf(
            "userguid" to userGuid,
            "token" to token,
            "phone" to phone
        )
    )
}

/** [appendParams] with this url as the receiver. */
@JvmName("appendParamsTo")
internal fun String.appendParams(params: List<Pair<String, String>>): String = appendParams(this, params)

/**
 * Keys and values are appended exactly as given, with no encoding. For example, "a?x=1" with [b to
 * "2"] becomes "a?x=1&" and then "a?x=1&b=2".
 */
internal fun appendParams(url: String, params: List<Pair<String, String>>): String {
    if (params.isEmpty()) {
        return url
    }
    var result = url
    result += if (url.contains("?")) "&" else "?"
    params.forEach { param ->
        val last = result.last()
        val withParam =
            if (last == '?' || last == '&') param.first else "&${param.first}"
        result += "$withParam=${param.second}"
    }
    return result
}


/**
 * Pairs with an empty value are skipped. The joined string is then encoded as a whole, so = and &
 * are encoded too. For example, [a to "1", b to ""] gives "a%3D1".
 */
internal fun encodeParams(params: List<Pair<String, String>>): String {
    var result = ""
    params.forEach { param ->
        if (param.second.isNotEmpty()) {
            val withParam = when {
                result.isEmpty() -> param.first
                else -> {
                    val lastStr = result.last()
                    if (lastStr == '?' || lastStr == '&') param.first else "&${param.first}"
                }
            }
            result += "$withParam=${param.second}"
        }
    }
    return URLEncoder.encode(result, "UTF-8")
}

/**
 * A null time or code is written as "null" in the joined string. When the digest is longer than 20
 * characters, only the 20 characters from index 6 through 25 are kept.
 */
internal fun signParam(time: String?, code: String?): String =
    md5(time + "," + code + "SIGN_SALT").let {
        if (it.length > 20) it.substring(6, 26)
        else it
    }

internal fun loadBitmapDescriptor(context: Context, resId: Int): BitmapDescriptor {
    val drawable = context.resources.getDrawable(resId)
    // Only a BitmapDrawable supplies a bitmap here. For any other drawable type, null is passed
    // on.
    val markBp = if (drawable is BitmapDrawable) {
        drawable.bitmap
    } else {
        null
    }
    return BitmapDescriptorFactory.fromBitmap(markBp)
}
