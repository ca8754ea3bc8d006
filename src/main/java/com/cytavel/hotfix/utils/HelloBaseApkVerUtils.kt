package com.cytavel.hotfix.utils

import android.content.Context
import java.io.File

/**
 * The record of which base apk the installed patch was made for (a file in the app's files
 * directory). It is stale when Tinker's patch directory has gone.
 */
object HelloBaseApkVerUtils {
    private const val VER_RECORD = "hotfix_base_apk_ver"

    private fun recordFile(context: Context) = File(context.filesDir, VER_RECORD)

    private fun tinkerDir(context: Context) = File(context.filesDir, "tinker")

    @JvmStatic
    fun hasStaleVerRecord(context: Context): Boolean = recordFile(context).exists() && !tinkerDir(context).exists()

    @JvmStatic
    fun removeVerRecord(context: Context) {
        recordFile(context).delete()
    }

    @JvmStatic
    fun saveVerRecord(context: Context, versionName: String) {
        recordFile(context).writeText(versionName)
    }
}
