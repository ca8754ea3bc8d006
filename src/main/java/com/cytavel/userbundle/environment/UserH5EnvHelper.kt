package com.cytavel.userbundle.environment

import android.net.Uri

object UserH5EnvHelper {

    /**
     * [url] with [params] added to its query; for a single-page URL ("...#/route") they go after
     * the route, where the page reads them.
     */
    @JvmStatic
    fun addParams(url: String, params: Map<String, String>): String {
        if (params.isEmpty()) return url
        val query = params.entries.joinToString("&") { Uri.encode(it.key) + "=" + Uri.encode(it.value) }
        val hashIndex = url.indexOf('#')
        val target = if (hashIndex >= 0) url.substring(hashIndex) else url
        val separator = if (target.contains('?')) "&" else "?"
        return url + separator + query
    }
}
