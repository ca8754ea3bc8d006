package com.cytavel.vehiclemap.component.navi

import android.content.Context
import android.content.pm.PackageManager

/** A navigation app on the phone that a route can be handed to. */
interface INaviCategory {
    /** The app's package. */
    fun packageName(): String

    /** The app's name as shown to the user. */
    fun appName(): String

    /** True when the app is installed on the phone. */
    fun isInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(packageName(), 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
