package com.cytavel.hitch.business.main.driver.advert

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.common.priority.PriorityTask
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * The driver home's coupon banner (position driver_coupon_banner): a picture or a line of text that opens its link;
 * hidden while there is none. [setBannerStyle] 0 is the compact banner, 1 the card of the new home
 * ([setGreyNewPage] marks the newer page, which has less space).
 */
class HitchDriverCouponBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PriorityTask {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val text = TextView(context).apply {
        setTextColor(Color.parseColor("#FF5600"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }
    private var style = 0
    private var greyNewPage = false

    init {
        orientation = VERTICAL
        visibility = View.GONE
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, 64.dpToPxInt()))
        addView(text)
    }

    fun setBannerStyle(style: Int) {
        this.style = style
        image.layoutParams = image.layoutParams.also { it.height = (if (style == 1) 80 else 64).dpToPxInt() }
    }

    fun setGreyNewPage(grey: Boolean) {
        greyNewPage = grey
    }

    override suspend fun execute(): Boolean {
        val advert = DriverAdvertLoader.load(DriverAdvertLoader.POSITION_COUPON_BANNER)
        if (advert == null) {
            visibility = View.GONE
            return false
        }
        val url = advert.imageUrl
        if (!url.isNullOrEmpty()) {
            image.visibility = View.VISIBLE
            image.loadImage(url)
        } else {
            image.visibility = View.GONE
        }
        text.text = advert.title
        text.visibility = if (advert.title.isNullOrEmpty() || (greyNewPage && !url.isNullOrEmpty())) View.GONE else View.VISIBLE
        setOnClickListener { advert.jumpUrl?.takeIf { it.isNotEmpty() }?.let { HitchWebStarter.start(context, it) } }
        visibility = View.VISIBLE
        return true
    }
}
