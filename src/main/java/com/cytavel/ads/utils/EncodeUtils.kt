/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): URL encoding.
 */
package com.cytavel.ads.utils

import java.net.URLEncoder

object EncodeUtils {

    /** [input] URL-encoded as UTF-8; null gives "". */
    @JvmStatic
    fun urlEncode(input: String?): String = if (input == null) "" else URLEncoder.encode(input, "UTF-8")
}
