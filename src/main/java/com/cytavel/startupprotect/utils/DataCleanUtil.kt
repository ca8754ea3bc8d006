package com.cytavel.startupprotect.utils

import android.content.Context
import java.io.File

/** Repair commands of startup protection: drop a stored value, or a cached file tree. */
object DataCleanUtil {
    /** Removes key from the preferences file moduleName; an empty key clears the whole file. */
    @JvmStatic
    fun clearKeyValueCache(context: Context, moduleName: String, key: String) {
        if (moduleName.isEmpty()) return
        val sp = context.getSharedPreferences(moduleName, Context.MODE_PRIVATE)
        if (key.isEmpty()) sp.edit().clear().apply() else sp.edit().remove(key).apply()
    }

    /** Deletes the file or directory tree at the absolute path. */
    @JvmStatic
    fun clearPathCache(path: String) {
        if (path.isEmpty()) return
        File(path).deleteRecursively()
    }
}
