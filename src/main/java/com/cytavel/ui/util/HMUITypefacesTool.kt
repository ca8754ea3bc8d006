package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.ui.model.entity.TypefacesType

/**
 * The app's fonts from assets, loaded once; the default bold font where the file is missing.
 */
object HMUITypefacesTool {

    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun getTypeface(context: Context, type: TypefacesType): Typeface = load(context, type.fontFile)

    @Synchronized
    private fun load(context: Context, fontFile: String): Typeface {
        cache[fontFile]?.let { return it }
        val typeface = try {
            Typeface.createFromAsset(context.assets, fontFile)
        } catch (e: RuntimeException) {
            Typeface.DEFAULT_BOLD
        }
        cache[fontFile] = typeface
        return typeface
    }
}
