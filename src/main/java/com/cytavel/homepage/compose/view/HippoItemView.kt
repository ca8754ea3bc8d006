/*
 * Binds one HippoItemEntity into an inflated goods-card layout whose child views are looked up
 * once in init and reused on every show call. show loads the image fit-centered, hides or fills
 * the badge, writes the price and bolds the price tag. It also installs a click listener that
 * first sends a tracking event and then opens the element URL in a web page.
 */
package com.cytavel.homepage.compose.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.homepage.model.HippoItemEntity
import com.cytavel.homepage.utils.setDinText
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.jingyao.freight.R

class HippoItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var goodsIv: ImageView? = null
    private var priceTv: TextView? = null
    private var priceTag: TextView? = null
    private var badgeTextView: TextView? = null

    init {
        inflate(context, R.layout.homepage_item_life_goods, this)
        goodsIv = findViewById(R.id.goodsIv)
        priceTv = findViewById(R.id.priceTv)
        priceTag = findViewById(R.id.priceTag)
        badgeTextView = findViewById(R.id.badgeTextView)
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and the type is RecyclerView's
        // so the view can be returned directly as a list item.
        layoutParams = RecyclerView.LayoutParams(-1, -2)
    }

    private fun trackItemClick(item: HippoItemEntity?) {
        // A null item sends no event, but the listener still goes on to start the web page.
        item ?: return
        val build = ClickButtonEvent("platform", "app_home_new", "platform_homepage_hippo")
        build.putBusinessInfo("hippo_link", item.elementURL)
        build.putBusinessInfo("hippo_order", item.index)
        build.putBusinessInfo("hippo_type", item.elementType)
        HiUBT.getInstance().track(build)
    }

    /**
     * Can be called again on a recycled view; each call replaces the click listener. A null item
     * still loads a null image URL, hides the badge and shows an empty price.
     */
    fun show(goodsItem: HippoItemEntity?) {
        goodsIv?.apply {
            val builder = ImageStrategy.Builder()
                .scale(Config.SCALE.FIT_CENTER)
                .build()
            val requestStrategy = ImageRequestStrategy.Builder2(goodsItem?.elementImageURL, builder).build()
            ImageLoaderManager.load(requestStrategy, this)
        }

        badgeTextView?.apply {
            val elementTag = goodsItem?.elementTag
            // GONE rather than INVISIBLE, so a card without a tag leaves no blank space for it.
            if (elementTag.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = elementTag
                visibility = View.VISIBLE
            }
        }

        priceTv?.setDinText(goodsItem?.elementPrice ?: "")
        priceTag?.paint?.apply { isFakeBoldText = true }

        // The lambda captures this call's goodsItem, so the click always reports and opens the
        // last bound item.
        setOnClickListener {
            trackItemClick(goodsItem)
            WebStarter.with(context).setUrl(goodsItem?.elementURL).start()
        }
    }
}
