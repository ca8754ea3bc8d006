package com.cytavel.security.widget

import android.content.res.Resources

/** This many dp, in pixels of the screen. */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
