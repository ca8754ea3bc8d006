/*
 * Text view whose every instance draws its text with the font file at weather/iconfont.ttf in the
 * app assets.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class IconView : AppCompatTextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // All three constructors chain to this one, so views built in code and views inflated from
        // XML both get the asset font; createFromAsset throws if the asset is absent, which fails
        // construction.
        val typeface = Typeface.createFromAsset(context.assets, "weather/iconfont.ttf")
        typeface?.let {
            this.setTypeface(it)
        }
    }
}
