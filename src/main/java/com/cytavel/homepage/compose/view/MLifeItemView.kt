/*
 * Binds one MLifeGoodsItemEntity into a goods card whose child views are looked up once in init.
 * show formats the sale price and picks the label background from the label length. It sizes the
 * image square to fit three cards across the screen and loads it with Glide at that size. A click
 * sends a tracking event carrying the one-based position and then opens the goods jump URL.
 */
package com.cytavel.homepage.compose.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.model.MLifeGoodsItemEntity
import com.cytavel.homepage.utils.setDinText
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import java.math.BigDecimal

class MLifeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var goodsIv: ImageView? = null
    private var priceTv: TextView? = null
    private var priceTag: TextView? = null
    private var goodsName: TextView? = null
    private var brandName: TextView? = null
    private var priceLabel: TextView? = null
    private var container: LinearLayoutCompat? = null

    init {
        inflate(context, R.layout.homepage_item_m_life, this)
        goodsIv = findViewById(R.id.goodsIv)
        priceTv = findViewById(R.id.priceTv)
        priceTag = findViewById(R.id.priceTag)
        goodsName = findViewById(R.id.goodsName)
        brandName = findViewById(R.id.brandName)
        priceLabel = findViewById(R.id.priceLabel)
        container = findViewById(R.id.container)

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, as RecyclerView item params.
        layoutParams = RecyclerView.LayoutParams(-1, -2)
    }

    private fun trackItemClick(item: MLifeGoodsItemEntity?, position: Int) {
        // A null item sends no event, but the click still goes on to open the jump URL.
        item ?: return
        val build = ClickButtonEvent("platform", "app_home_new", "platform_homepage_local_life")
        build.putBusinessInfo("hippo_link", item.goodsJumpUrl)
        // The caller's position is shifted by one, so position 0 is reported as order 1.
        build.putBusinessInfo("hippo_order", position + 1)
        build.putBusinessInfo("skuId", item.skuId)
        HiUBT.getInstance().track(build)
    }

    fun show(goodsItem: MLifeGoodsItemEntity?, position: Int) {
        // Going through BigDecimal drops the zeros a Double would print: 12.5 gives "12.5", and
        // 10.0 gives 1E+1 after stripping, which toPlainString renders as "10". A null item or
        // price shows "0".
        priceTv?.setDinText(BigDecimal.valueOf(goodsItem?.goodsSalePrice ?: 0.0).stripTrailingZeros().toPlainString())
        priceTag?.paint?.apply { isFakeBoldText = true }

        //价格标签
        when {
            // A three-character label gets the wider background, and an empty or null label is
            // hidden.
            goodsItem?.labelName?.length == 3 -> {
                priceLabel?.visible()
                priceLabel?.setBackgroundResource(R.mipmap.homepage_m_life_price_label3)
            }
            goodsItem?.labelName.isNullOrEmpty() -> {
                priceLabel?.gone()
            }
            else -> {
                priceLabel?.visible()
                priceLabel?.setBackgroundResource(R.mipmap.homepage_m_life_price_label2)
            }
        }
        // The text is set in every branch, so a hidden label is cleared to null or empty text.
        priceLabel?.text = goodsItem?.labelName

        goodsName?.apply {
            text = goodsItem?.goodsName
            paint?.apply { isFakeBoldText = true }
        }
        brandName?.text = goodsItem?.goodsBrandName

        // Worked example at 3 px per dp on a 1080 px screen: horPadding is 24, padding is 24*3+48
        // = 120, and the width is (1080-120)/3 - 24 = 296 px, using integer division.
        val horPadding = DeviceUtil.dp2px(context, 8f)
        val padding = horPadding * 3 + DeviceUtil.dp2px(context, 16f)
        val imageWithWidth = (HomeCache.getScreenWidth() - padding) / 3 - horPadding
        goodsIv?.apply {
            // The params object is changed and then assigned back, which makes the view lay itself
            // out again at the new square size.
            layoutParams = layoutParams.apply {
                width = imageWithWidth
                height = imageWithWidth
            }
            // override uses the same computed size, so the decoded bitmap matches the view. The
            // placeholder and error use the same background. dontAnimate shows the image without a
            // transition.
            Glide.with(context).load(goodsItem?.goodsPicUrl).placeholder(R.drawable.homepage_life_item_good_bg)
                .error(R.drawable.homepage_life_item_good_bg)
                .apply(RequestOptions().override(imageWithWidth, imageWithWidth).fitCenter().dontAnimate())
                .into(this)
        }

        // The lambda captures this call's goodsItem and position, and tracking runs before
        // navigation.
        setOnClickListener {
            trackItemClick(goodsItem, position)
            WebStarter.with(context).setUrl(goodsItem?.goodsJumpUrl).start()
        }
    }
}
