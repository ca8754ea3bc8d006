/*
 * Builds a cache key from a URL by dropping the signing query parameters Expires, Signature and
 * OSSAccessKeyId, so re-signed links to one resource share a key.
 */
package com.cytavel.homepage

import android.net.Uri
import android.text.TextUtils
import com.cytavel.publicbundle.logger.Logger

object LottieHelper {
    // 去掉签名相关的参数作为缓存 key
    @JvmStatic
    fun buildCacheKey(url: String): String {
        val uri = Uri.parse(url)
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)
        // queryParameterNames is a set and getQueryParameter returns the first value, so a
        // repeated parameter keeps one value; the fragment is not copied. Example:
        // a.json?v=2&Expires=9 becomes a.json?v=2.
        for (param in uri.queryParameterNames) {
            if (!TextUtils.equals("Expires", param)
                && !TextUtils.equals("Signature", param)
                && !TextUtils.equals("OSSAccessKeyId", param)
            ) {
                uriBuilder.appendQueryParameter(param, uri.getQueryParameter(param))
            }
        }
        val cacheKey = uriBuilder.build().toString()
        Logger.log("cacheKey:$cacheKey")
        return cacheKey
    }
}
