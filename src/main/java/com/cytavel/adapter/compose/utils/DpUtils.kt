package com.cytavel.adapter.compose.utils

import android.content.res.Resources
import kotlin.math.ceil

object DpUtils {


    private val resources: Resources
        get() = Resources.getSystem()

    fun dip2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Rounds up, so 10dp at density 1.5 gives 15px.
        return ceil((dpValue * scale).toDouble()).toInt()
    }
}
