/*
 * Decides which URL schemes the router accepts, and opens deep links for a chosen subset of them.
 * A single process-wide instance shares two sets held in the companion: built-in legal schemes,
 * extended once from app metadata, and extra schemes that can be added or cleared at runtime.
 * isLegalScheme checks both sets, while isExtraScheme checks only the extras. openDeepLink
 * launches a VIEW intent only for an extra scheme that some installed activity can handle.
 */
package com.cytavel.router

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.MetaDataUtils
import java.util.Locale

class DeepLinkHelper private constructor() {
    /**
     * This also removes the scheme added in the companion init, so afterwards no scheme counts as
     * extra until addExtraScheme is called again.
     */
    fun clearExtraSchemes() {
        extraSchemes.clear()
    }

    /**
     * Returns true only when an activity was actually started. A scheme outside the extras, no
     * matching activity, or any thrown exception yields false.
     */
    fun openDeepLink(context: Context, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            if (isExtraScheme(uri.scheme)) {
                val i = Intent()
                i.action = Intent.ACTION_VIEW
                i.data = uri
                val canResolve = context.packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size > 0
                if (canResolve) {
                    i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(i)
                }
                return canResolve
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isExtraScheme(scheme: String?): Boolean {
        // Extras are stored lowercased, so the lookup lowercases as well: adding 'Foo' and then
        // checking 'FOO' both use 'foo'.
        return if (TextUtils.isEmpty(scheme)) false else extraSchemes.contains(scheme?.lowercase(Locale.getDefault()));
    }

    /**
     * The built-in list is compared exactly, including case, while the extras are compared after
     * lowercasing.
     */
    fun isLegalScheme(scheme: String?): Boolean {
        for (s in legalSchemes) {
            if (TextUtils.equals(s, scheme)) {
                return true
            }
        }
        return isExtraScheme(scheme)
    }

    fun forceHttpsScheme(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        for (s in legalSchemes) {
            if (TextUtils.equals(scheme, s)) {
                return url
            }
        }
        return uri.buildUpon().scheme("https").build().toString()
    }

    /**
     * 添加额外scheme
     */
    fun addExtraScheme(scheme: String) {
        extraSchemes.add(scheme.lowercase(Locale.getDefault()))
    }

    companion object {
        val instance = DeepLinkHelper()
        private val extraSchemes = HashSet<String>()
        private val legalSchemes = HashSet(
            mutableListOf("http", "https", "wm_router", "alipays", "androidamap", "weixin", "tel")
        )

        /**
         * Runs once, when the companion is first used. The metadata value is split on '#' and
         * empty pieces are dropped, so 'a#b##c' adds a, b and c. A missing, empty or literal
         * 'null' value falls back to the default. If the lookup throws, no scheme is added from
         * it.
         */
        init {
            var legalHost: String? = null
            try {
                legalHost = MetaDataUtils.getMetaDataInApp("LEGAL_SCHEMES")
                if (legalHost.isNullOrEmpty() || "null" == legalHost) {
                    legalHost = "exampleapp"
                }
            } catch (ignore: Exception) {
            }
            if (legalHost != null) {
                val split = legalHost.split("#")
                for (s in split) {
                    if (!TextUtils.isEmpty(s)) {
                        legalSchemes.add(s)
                    }
                }
            }
            extraSchemes.add("tbopen")
        }
    }
}
