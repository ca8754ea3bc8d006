package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat

/** Colours of the operation dialogs as the advert service writes them. */
object ColorUtils {

    /**
     * [value] as a colour: "rgba(r,g,b,a)" (alpha 0..1) or "#RRGGBB"/"#AARRGGBB"; the colour resource [defaultRes]
     * when it is empty or cannot be read.
     */
    @JvmStatic
    fun getColorValue(context: Context, value: String?, defaultRes: Int): Int {
        val fallback = if (defaultRes != 0) ContextCompat.getColor(context, defaultRes) else Color.TRANSPARENT
        if (value.isNullOrBlank()) return fallback
        return try {
            val text = value.trim()
            if (text.startsWith("rgba(") && text.endsWith(")")) {
                val parts = text.substring(5, text.length - 1).split(",").map { it.trim() }
                if (parts.size != 4) return fallback
                val alpha = (parts[3].toFloat() * 255f + 0.5f).toInt()
                Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            } else {
                Color.parseColor(if (text.startsWith("#")) text else "#$text")
            }
        } catch (e: Exception) {
            fallback
        }
    }
}
