package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitch.utils.loadImage

/** The banner for passengers new to carpooling (a picture) with a close mark in its corner. */
class HitchNewUserBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val banner = ImageView(context).apply { adjustViewBounds = true }
    private val close = TextView(context).apply {
        text = "×"
        textSize = 18f
        setTextColor(Color.WHITE)
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
    }

    init {
        addView(banner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
    }

    fun setBannerUrl(url: String) {
        if (url.isNotEmpty()) banner.loadImage(url)
    }

    /** [callback] runs when the user closes the banner. */
    fun setCloseCallback(callback: () -> Unit) {
        close.setOnClickListener { callback() }
    }
}
