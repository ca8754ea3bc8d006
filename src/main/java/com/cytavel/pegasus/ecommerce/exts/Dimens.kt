package com.cytavel.pegasus.ecommerce.exts

import android.content.res.Resources

/** This many dp, in px. */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** This many dp, in px. */
val Int.toDp: Int
    get() = dpToPx
