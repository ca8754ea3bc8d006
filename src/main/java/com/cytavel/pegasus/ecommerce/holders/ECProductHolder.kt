/*
 * Fills one product row. It shows a rounded cover image loaded through a URL replacer, an optional
 * promo tag, a bold name, a sale price in two font sizes and a struck-through original price.
 * Every view it touches is set on both branches, so a recycled row keeps nothing from the previous
 * item. A row tap first reports the item and its adapter position to the optional listener, then
 * opens the product's detail page.
 */
package com.cytavel.pegasus.ecommerce.holders

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.magiccube.parser.spans.LineThroughSpan
import com.cytavel.pegasus.ecommerce.adapter.ECProductListAdapter
import com.cytavel.pegasus.ecommerce.exts.toDp
import com.cytavel.pegasus.ecommerce.model.entity.ECActivityProduct
import com.cytavel.pegasus.ecommerce.utils.CustomTypefaceSpan
import com.cytavel.pegasus.ecommerce.utils.FakeBoldSpan
import com.cytavel.pegasus.ecommerce.utils.TypefaceUtils
import com.cytavel.pegasus.ecommerce.utils.formatMoney
import com.cytavel.pegasus.ecommerce.utils.strategy.IImageUrlReplacer
import com.cytavel.pegasus.ecommerce.utils.strategy.ImageUrlReplacerFactory
import com.jingyao.freight.R
import com.makeramen.roundedimageview.RoundedImageView

class ECProductHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Built once per holder and shared by every bind, so the rounded-corner strategy is not
     * rebuilt for each item.
     */
    private val imageStrategy = ImageStrategy.Builder()
        .radius(8.toDp)
        .build()

    /**
     * Created on first access, so the factory runs once per holder, with the item view's context,
     * when the first image is bound.
     */
    private val imageUrlReplacer: Lazy<IImageUrlReplacer> = lazy {
        ImageUrlReplacerFactory.create(itemView.context)
    }

    private fun getImageUrlReplacer() = imageUrlReplacer.value

    /**
     * Index 0 of the result is always the yuan sign, which bindData relies on when it sizes that
     * first character separately from the digits.
     */
    private fun formatPrice(price: Double?): String {
        return "¥${price.formatMoney()}"
    }


    private fun onProductClick(
        onProductListClickListener: ECProductListAdapter.OnProductListClickListener?,
        item: ECActivityProduct,
        holder: ECProductHolder,
        view: View
    ) {
        // The listener runs before navigation. adapterPosition is RecyclerView.NO_POSITION (-1) if
        // the holder is no longer attached to adapter data.
        onProductListClickListener?.onClick(
            item,
            holder.adapterPosition
        )
        WebStarter.with(holder.itemView.context).setUrl(item.detailPageUrl).start()
    }

    fun bindData(
        item: ECActivityProduct,
        onProductListClickListener: ECProductListAdapter.OnProductListClickListener?
    ) {
        //图片
        itemView.findViewById<RoundedImageView>(R.id.ivCover).run {
            // bindView is called on each bind before replaceUrl, and the rewritten URL is the one
            // that gets loaded.
            getImageUrlReplacer().bindView(this)
            loadImage(getImageUrlReplacer().replaceUrl(item.productUrl), imageStrategy)
        }

        //tag标签
        if (item.promoTag.isNullOrBlank()) {
            // A null, empty or whitespace-only tag hides the view.
            itemView.findViewById<AppCompatTextView>(R.id.tvTag).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvTag).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvTag).text = item.promoTag
        }

        //商品名称
        val name = item.productName.orEmpty()
        // An empty name gives a zero-length span from 0 to 0, which setSpan accepts.
        itemView.findViewById<AppCompatTextView>(R.id.tvName).text = SpannableString(name).apply {
            setSpan(FakeBoldSpan(), 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // The listener is replaced on every bind so a click always reports the item currently
        // bound.
        itemView.setOnClickListener {
            onProductClick(
                onProductListClickListener,
                item,
                this,
                it
            )
        }

        //现价
        val currentPrice = formatPrice(item.salePrice)
        // Suppose formatMoney returns "12.50". The text is then "¥12.50": range 0–1 makes "¥"
        // 12dp, and range 1–6 makes "12.50" 18dp in the DINAlternate typeface.
        val spannableCurrentPrice = SpannableString(currentPrice)
            .apply {
                setSpan(
                    AbsoluteSizeSpan(12, true),
                    0,
                    1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(18, true),
                    1,
                    currentPrice.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    CustomTypefaceSpan(
                        TypefaceUtils.loadTypeface(
                            itemView.context,
                            "DINAlternate"
                        )
                    ),
                    1,
                    currentPrice.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

        itemView.findViewById<AppCompatTextView>(R.id.tvCurrentPrice).text =
            spannableCurrentPrice

        //原价
        if (item.originalPrice != null && !(item.originalPrice!! <= 0)) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOriginPrice).visibility =
                View.VISIBLE
            val originPrice = formatPrice(item.originalPrice)
            val spannableOriginPrice = SpannableString(originPrice)
                .apply {
                    //设字号
                    setSpan(
                        AbsoluteSizeSpan(
                            11
                            , true
                        ),
                        0,
                        originPrice.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // The strike-through covers the whole string, including the currency sign.
                    setSpan(
                        LineThroughSpan(), 0, originPrice.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            itemView.findViewById<AppCompatTextView>(R.id.tvOriginPrice).text =
                spannableOriginPrice

        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvOriginPrice).visibility =
                View.GONE
        }
    }
}
