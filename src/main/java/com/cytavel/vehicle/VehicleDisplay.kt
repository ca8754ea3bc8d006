package com.cytavel.vehicle

import android.content.res.Resources
import android.util.TypedValue

/** [dp] density-independent pixels in screen pixels. */
fun dp2px(dp: Number): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

/** The same as [dp2px]. */
fun dpToPx(dp: Number): Int = dp2px(dp)

/** [sp] scale-independent pixels (text sizes, following the user's font scale) in screen pixels. */
fun sp2px(sp: Number): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()

/** A text size the server gives in sp, in screen pixels. */
fun parseSize(sp: Number): Int = sp2px(sp)
