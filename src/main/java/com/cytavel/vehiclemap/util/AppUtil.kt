package com.cytavel.vehiclemap.util

import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.blankj.utilcode.util.Utils
import kotlin.math.roundToInt

/** The running application. */
fun getApplication(): Application = Utils.getApp()

fun getAppContext(): Context = getApplication()

/** [dp] in screen pixels. */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

@JvmName("dp2pxOf")
fun Int.dp2px(): Int = dp2px(this)

/** The application context. */
fun appContext(): Context = getApplication()

/** Keeps the application for [getApplication]: the start of a module calls [init] with it. */
object AppUtil {
    @JvmStatic
    fun init(application: Application) {
        Utils.init(application)
    }
}
