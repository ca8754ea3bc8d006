package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The number font of the hitch pages (assets/fonts/DIN_Alternate_Bold.ttf), loaded once; the
 * default bold font when the file cannot be read.
 */
object TypefacesTools {

    private const val NUMBER_FONT = "fonts/DIN_Alternate_Bold.ttf"

    @Volatile
    private var numberTypeface: Typeface? = null

    /** Loads the font ahead of the first page that needs it. */
    @JvmStatic
    fun init(context: Context) {
        getTypeface(context)
    }

    /** The number font. */
    @JvmStatic
    fun getTypeface(context: Context?): Typeface? {
        numberTypeface?.let { return it }
        val ctx = context ?: return Typeface.DEFAULT_BOLD
        return try {
            Typeface.createFromAsset(ctx.applicationContext.assets, NUMBER_FONT)
        } catch (e: RuntimeException) {
            Typeface.DEFAULT_BOLD
        }.also { numberTypeface = it }
    }
}
