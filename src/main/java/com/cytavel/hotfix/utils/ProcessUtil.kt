package com.cytavel.hotfix.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import com.cytavel.publicbundle.utils.SystemUtils

/** Process and build checks of the hot-fix code. */
object ProcessUtil {
    @JvmStatic
    fun isMainProcess(context: Context): Boolean = SystemUtils.isMainProcess(context)

    /** True for a build that is not debuggable. */
    @JvmStatic
    fun isReleaseMode(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
}
