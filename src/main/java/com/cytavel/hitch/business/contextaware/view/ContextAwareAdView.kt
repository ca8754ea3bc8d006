package com.cytavel.hitch.business.contextaware.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessPromRes
import com.cytavel.hitch.business.contextaware.model.TaxiPassengerPlatformAwarenessPromRes
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

/**
 * The promotion strip of the scene-aware card: the hitch or taxi promotion's picture and text (a tap opens its
 * page), the plain hitch background when the hitch-only card has none, hidden when a taxi card has none.
 */
class ContextAwareAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(ContextCompat.getColor(context, R.color.hitch_color_ff333333))
        textSize = 13f
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
    }
    private var containsTaxiBiz = false
    private var compact = false

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setContainsTaxiBiz(contains: Boolean) {
        containsTaxiBiz = contains
    }

    /** The smaller text of the newer card style. */
    fun adjustStyle() {
        compact = true
        textView.textSize = 12f
    }

    fun setData(data: HitchPassengerPlatformAwarenessPromRes?) {
        show(data?.promoText, data?.imageUrl, data?.jumpUrl)
    }

    fun setData(data: TaxiPassengerPlatformAwarenessPromRes?) {
        show(data?.promoText, data?.imageUrl, data?.jumpUrl)
    }

    /** No promotion: nothing is shown. */
    fun setData(data: Nothing?) {
        show(null, null, null)
    }

    /** No hitch promotion on a hitch-only card: its plain background shows. */
    fun showHitchBg() {
        visibility = View.VISIBLE
        textView.text = ""
        imageView.setImageResource(R.drawable.hitch_bg_context_aware_ad)
        setOnClickListener(null)
    }

    private fun show(text: String?, imageUrl: String?, jumpUrl: String?) {
        if (text.isNullOrEmpty() && imageUrl.isNullOrEmpty()) {
            visibility = View.GONE
            setOnClickListener(null)
            return
        }
        visibility = View.VISIBLE
        textView.text = text ?: ""
        if (imageUrl.isNullOrEmpty()) imageView.setImageResource(R.drawable.hitch_bg_context_aware_ad)
        else imageView.loadImage(imageUrl, R.drawable.hitch_bg_context_aware_ad)
        setOnClickListener(if (jumpUrl.isNullOrEmpty()) null else OnClickListener { HitchWebStarter.start(context, jumpUrl) })
    }
}
