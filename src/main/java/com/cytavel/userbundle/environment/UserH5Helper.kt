package com.cytavel.userbundle.environment

import com.cytavel.balance.environment.h5.UserH5Config

/**
 * Addresses of the user module's H5 pages, for the current environment.
 */
object UserH5Helper {

    private fun base(): String {
        val tag = UserComponent.getInstance().environment?.h5Environment?.environmentTag
        return UserH5Config.H5_BASE_URL + (if (tag.isNullOrEmpty()) "" else "$tag/") + "latest/index.html#/"
    }

    /** The page at [path], e.g. "user-protocol". */
    @JvmStatic
    fun getUrl(path: String): String = base() + path

    /** An article page, chosen by its query (e.g. "guid=..."). */
    @JvmStatic
    fun getArticleUrl(query: String): String = base() + "article?" + query

    /** [url] with the key/value pairs given in turn added to its query. */
    @JvmStatic
    fun addParams(url: String?, vararg keyValues: String): String {
        val params = LinkedHashMap<String, String>()
        var i = 0
        while (i + 1 < keyValues.size) {
            params[keyValues[i]] = keyValues[i + 1]
            i += 2
        }
        return UserH5EnvHelper.addParams(url ?: "", params)
    }
}
