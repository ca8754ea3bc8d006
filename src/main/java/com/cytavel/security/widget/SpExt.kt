package com.cytavel.security.widget

import android.content.res.Resources

/** This many sp (scaled by the user's font size), in pixels of the screen. */
val Int.sp: Int
    get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()

/** This many sp, in pixels of the screen. */
@JvmName("spOf")
fun Int.getSp(): Int = sp

/** [value] sp, in pixels of the screen. */
@JvmName("spOfValue")
fun getSp(value: Int): Int = value.sp
