package com.cytavel.map.sctx.test

import android.content.Context

/** Reads a JSON file of the app's assets ("" when there is none). */
object ReadAssetsJsonUtils {
    @JvmStatic
    fun readAssetsJson(fileName: String, context: Context): String =
        try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }
}
