package com.cytavel.vehicle.ui.utils

import android.content.res.Resources
import kotlin.math.roundToInt

private val density: Float get() = Resources.getSystem().displayMetrics.density

/** [dp] density-independent pixels in screen pixels. */
fun dp2px(dp: Int): Int = (dp * density).roundToInt()

@JvmName("dp2pxOf")
fun Int.dp2px(): Int = dp2px(this)

fun dpToPx(dp: Int): Int = dp2px(dp)

fun Double.dpToPx(): Int = (this * density).roundToInt()

/** This many dp, in pixels. */
val Int.dp: Int get() = dp2px(this)

/** This many dp, in pixels. */
val Int.px: Int get() = dp2px(this)

fun Int.toPxFloat(): Float = this * density

fun Int.toPxInt(): Int = dp2px(this)

/** This many hundredths of the screen width, in pixels. */
fun Int.vw(): Int = (Resources.getSystem().displayMetrics.widthPixels * this / 100f).roundToInt()
