package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

/**
 * The passenger home's coupon market: a row of goods cards (picture and name; a tap opens the
 * goods' page) ending with a "more" card that opens the market.
 */
class HitchCouponMarketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var cards: List<CouponMarketInfo> = emptyList()
    private var moreLink: String = ""

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = CardAdapter()
    }

    fun setCardData(list: ArrayList<CouponMarketInfo>, moreLink: String) {
        cards = list
        this.moreLink = moreLink
        adapter?.notifyDataSetChanged()
    }

    private class CardHolder(val root: LinearLayout, val image: ImageView, val name: TextView) : ViewHolder(root)

    private inner class CardAdapter : Adapter<CardHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            val size = (96 * resources.displayMetrics.density).toInt()
            val pad = (6 * resources.displayMetrics.density).toInt()
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val name = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#333333"))
                maxLines = 1
            }
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad)
                layoutParams = LayoutParams(size + 2 * pad, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(image, LinearLayout.LayoutParams(size, size))
                addView(name, LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return CardHolder(root, image, name)
        }

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            if (position == cards.size) {
                holder.image.setImageDrawable(null)
                holder.name.setText(R.string.hitch4_pax_coupon_more)
                holder.root.setOnClickListener { HitchWebStarter.start(context, moreLink) }
                return
            }
            val card = cards[position]
            holder.image.setImageDrawable(null)
            card.goodsImage?.takeIf { it.isNotEmpty() }?.let { holder.image.loadImage(it) }
            holder.name.text = card.goodsName
            holder.root.setOnClickListener { HitchWebStarter.start(context, card.jumpUrl) }
        }

        /** The goods, then the "more" card when there is a market page. */
        override fun getItemCount(): Int = cards.size + if (moreLink.isNotEmpty() && cards.isNotEmpty()) 1 else 0
    }
}
