/*
 * Renders one matched express-delivery order as a list row in the driver's match list, reading
 * every value from the entity's orderInfo. onBindViewHolder fills the row's views in a fixed
 * order: goods, send time, addresses, distances, carpool markers, price and the extra-fee labels.
 * It then hands the end-address street info to initRegionDescribeView, which can override the
 * end-distance visibility. Taps go out through the CallBack set by the owner. When orderInfo is
 * null, no view is touched, so a recycled row keeps whatever the previous bind left on it.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.text.Html
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.contextColor
import com.cytavel.hitch.utils.fenToYuan
import com.cytavel.hitch.utils.formatKilometers
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.utils.buildHitchPercentSpan
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * Each view is looked up with findViewById on every bind. No view state is cached in fields apart
 * from the two public properties set by the owner.
 */
class ExpressViewHolder(view:View): BaseViewHolder(view) {
    /**
     * Stays null until the owner assigns it. Until then, clicks on the row do nothing.
     */
    var callBack: CallBack?=null

    /**
     * Only -1 is treated specially: it hides the tvExpress label. Any other value, including the
     * default 1, shows it.
     */
    var multiOrderType: Int = 1

    override fun onBindViewHolder(
        entity: HitchMatchDriverEntity?,
        position: Int
    ) {
        val info = entity?.orderInfo
        // The listener is reassigned on each bind, so it always reports the position given to the
        // latest bind. A row with no orderInfo ignores taps.
        itemView.setOnClickListener {
            info?.let {
                callBack?.onItemClick(it,position)
            }
        }

        info?.apply {
            if (multiOrderType != -1) {
                itemView.findViewById<TextView>(R.id.tvExpress).show()
            } else {
                itemView.findViewById<TextView>(R.id.tvExpress).hide()
            }
            // The two nullable goodsInfo reads fall back differently. The name becomes null, which
            // leaves an empty TextView, while the weight below passes an empty string into the
            // format.
            itemView.findViewById<TextView>(R.id.tvName)?.text = this.goodsInfo?.goodsTypeName
            itemView.findViewById<ImageView>(R.id.ivAvatar)?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            itemView.findViewById<TextView>(R.id.tvWeight)?.text = itemView.context.getString(R.string.hitch_express_goods_weight, this.goodsInfo?.goodsWeight?.toString() ?: "")
            // An empty or null deliveryDurationText shows the fixed "right now" text. Otherwise
            // the duration goes into a string resource that is parsed as HTML, so markup in that
            // resource is rendered.
            if (TextUtils.isEmpty(this.deliveryDurationText)) {
                itemView.findViewById<TextView>(R.id.tvSendTime)?.text = itemView.context.getString(R.string.hitch_express_order_send_time_right_now)
            } else {
                itemView.findViewById<TextView>(R.id.tvSendTime)?.text = Html.fromHtml(itemView.context.getString(R.string.hitch_express_order_send_time, this.deliveryDurationText))
            }
            itemView.findViewById<TextView>(R.id.tvTime)?.let { tv ->
                tv.text = this.getStartTimeShowGray(itemView.context)
            }
            // True whenever the two city codes differ, including when only one side is null. With
            // both null it is false. The same flag goes to both address views so they make the
            // same choice about showing the city name.
            val isEnd = this.startAddr?.cityCode != this.endAddr?.cityCode
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.setCityAddressText(
                isEnd,
                this.startAddr?.cityName,
                this.startAddr?.shortAddr ?: ""
            )
            itemView.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddressText(
                isEnd,
                this.endAddr?.cityName,
                this.endAddr?.shortAddr ?: ""
            )
            // An empty value clears the view's text. A non-numeric value makes toInt
            // throw NumberFormatException.
            if(this.startDistance.isNotEmpty()){
                // The value is read as metres: anything up to 1000 uses the fixed "less than 1 km"
                // text. For example, 2500 goes to formatKilometers(2500) and fills the km
                // resource.
                if(this.startDistance.toInt() <= 1000){
                    itemView.findViewById<TextView>(R.id.tvStartDistance)?.text = itemView.context.getString(R.string.hitch_distance_less_1km)
                }else{
                    itemView.findViewById<TextView>(R.id.tvStartDistance)?.text = itemView.context.getString(R.string.hitch_distance_km, formatKilometers(this.startDistance.toInt()))
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvStartDistance)?.text = ""
            }
            // Same rule as the start distance. This text is set even when street info exists,
            // because initRegionDescribeView, which runs next, only hides the view and does not
            // clear it.
            if(this.endDistance.isNotEmpty()){
                if(this.endDistance.toInt() <= 1000){
                    itemView.findViewById<TextView>(R.id.tvEndDistance)?.text = itemView.context.getString(R.string.hitch_distance_less_1km)
                }else{
                    itemView.findViewById<TextView>(R.id.tvEndDistance)?.text = itemView.context.getString(R.string.hitch_distance_km, formatKilometers(this.endDistance.toInt()))
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvEndDistance)?.text = ""
            }
            // Runs after the end distance is set so its visibility choice is the one that sticks.
            initRegionDescribeView(this)
            // The divider and the pooling label share the same isCarPool == 1 test, so they appear
            // and disappear together.
            itemView.findViewById<View>(R.id.secondLine)?.visibility =
                if (this.isCarPool == 1) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tvDriverPooling)?.visibility =
                if (this.isCarPool == 1) View.VISIBLE else View.GONE
            if (this.hitchPercent > 0) {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvHitchPercent)?.text = buildHitchPercentSpan(
                    itemView.context,
                    this.hitchPercent,
                    false
                )
            } else {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tvAmount)?.typeface = TypefacesTools.getTypeface(itemView.context)
            // Both values are passed to fenToYuan, and the bounty is added into the amount shown.
            // For example, price 3000 with totalBounty 500 formats 3500.
            itemView.findViewById<TextView>(R.id.tvAmount)?.text = fenToYuan(this.price + this.totalBounty)
            // The multiplier label needs both a multiplier above 1 and a carpool order. If either
            // fails, the label is hidden.
            if(this.multiplePrice > 1 && this.isCarPool == 1){
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.visibility = View.VISIBLE
                val text = itemView.context.getString(
                    R.string.hitch_match_driver_multiple_price,
                    this.multiplePrice.toString()
                )
                // The multiplier string is looked up inside the formatted text, and the colour
                // span is applied to that matching part.
                val builder = text.highlightText(
                    this.multiplePrice.toString(),
                    ForegroundColorSpan(itemView.context.contextColor(R.color.hitch_color_ff5600))
                )
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.text = builder
            }else{
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.visibility = View.GONE
            }
            // The tip and bounty labels share one pattern: the amount is formatted once into the
            // string resource, and the same formatted amount is then searched for and coloured.
            if(this.tipPrice > 0){
                itemView.findViewById<TextView>(R.id.tvThanksFee).visibility = View.VISIBLE
                val text = itemView.context.getString(
                    R.string.express_match_thanks_fee_tips,
                    fenToYuan(this.tipPrice)
                )
                val builder = text.highlightText(
                    fenToYuan(this.tipPrice),
                    ForegroundColorSpan(itemView.context.contextColor(R.color.hitch_color_ff5600))
                )
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.text = builder
            }else{
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.visibility = View.GONE
            }

            // The bounty shows here as its own label even though it is already included in
            // tvAmount above.
            if(this.totalBounty > 0){
                itemView.findViewById<TextView>(R.id.tvBounty)?.visibility = View.VISIBLE
                val text = itemView.context.getString(
                    R.string.hitch_match_total_bounty,
                    fenToYuan(this.totalBounty)
                )
                val builder = text.highlightText(
                    fenToYuan(this.totalBounty),
                    ForegroundColorSpan(itemView.context.contextColor(R.color.hitch_color_ff5600))
                )
                itemView.findViewById<TextView>(R.id.tvBounty)?.text = builder
            }else{
                itemView.findViewById<TextView>(R.id.tvBounty)?.visibility = View.GONE
            }
        }
    }

    private fun initRegionDescribeView(item: DriverMatchOrderInfo?){
        // A null item, null endAddr or null streetInfo all count as empty, which keeps the
        // distance view and hides the region view.
        val isShowRegionDescribe = (item?.endAddr?.streetInfo?:"").isNotEmpty()
        itemView.findViewById<TextView>(R.id.tvRegionDescribe)?.visibility = if (isShowRegionDescribe) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvEndDistance)?.visibility = if (isShowRegionDescribe) View.GONE else View.VISIBLE

        if (isShowRegionDescribe) {
            val clEndAddressItem = itemView.findViewById<ConstraintLayout>(R.id.clEndAddressItem)
            val tvEndAddress = itemView.findViewById<TextView>(R.id.tvEndAddress)
            val tvRegionDescribe = itemView.findViewById<TextView>(R.id.tvRegionDescribe)
            val regionDescribe = item?.endAddr?.streetInfo?:""
            // If any of the three views is missing from the layout, the street info is never
            // written, although the visibility above is still switched.
            if (clEndAddressItem != null && tvEndAddress != null && tvRegionDescribe != null) {
                // Fill in the street info once the end address row is about to be drawn
                val listener = object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removes itself first, so each listener writes the text at most once.
                        // Returning true lets the pending draw go ahead.
                        clEndAddressItem.viewTreeObserver.removeOnPreDrawListener(this)
                        tvRegionDescribe.text = regionDescribe
                        return true
                    }
                }
                clEndAddressItem.viewTreeObserver.addOnPreDrawListener(listener)
            }
        }
    }

    /**
     * Implemented by the list's owner. It receives the non-null order and the adapter position
     * recorded when the row was bound.
     */
    interface CallBack {
        fun onItemClick(
            orderInfo: DriverMatchOrderInfo,
            position: Int
        )
    }
}
