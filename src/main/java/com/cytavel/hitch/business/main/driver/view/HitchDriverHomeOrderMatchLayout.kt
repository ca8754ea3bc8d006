/*
 * A home-screen card that shows a driver one of several states, chosen by the ApiResult subtype
 * passed to refresh: a stack of order cards, a three-column grid of area or city names, or an
 * error message with an icon. refresh first switches visibility among errorLayout, orderLayout and
 * mRecyclerView. It then applies the compliance adjustments and the bottom text, and only after
 * that fills the visible content. Each order becomes a freshly inflated card, picked by
 * buildOrderCard and filled by bindTaxiView or bindView, and every click goes through
 * throttleClick to IHitchDriverHomeOrderMatchClickListener. Grid clicks travel from MyAdapter's
 * own listener through the lazy relay in myAdapter to that same outer listener.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Html
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.CommercialArea
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.applySpan
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitch.utils.getColorInt
import com.cytavel.hitch.utils.toDisplayText
import com.cytavel.hitch.utils.toKmString
import com.cytavel.hitchplatform.utils.buildHitchPercentSpan
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.magiccube.utils.notVoid
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R

class HitchDriverHomeOrderMatchLayout : LinearLayout {

    /**
     * Holds the result most recently passed to refresh. It is written on every call, including the
     * one made from init.
     */
    private var data: ApiResult? = null

    /**
     * Receives order, bottom-button, commercial-area and city-wide clicks. While it is null every
     * click is dropped by the safe calls, so it can be set at any time after construction.
     */
    var iHitchDriverHomeOrderMatchClickListener: IHitchDriverHomeOrderMatchClickListener? = null
    /**
     * Created on first access, which is the adapter assignment in init. The relay reads
     * iHitchDriverHomeOrderMatchClickListener when the click happens, not when the adapter is
     * built, so a listener set later still receives grid clicks.
     */
    private val myAdapter by lazy {
        MyAdapter().apply {
            mIItemOnClickListener = object : MyAdapter.IItemOnClickListener {
                override fun onCommercialAreaClick(info: CommercialArea) {
                    iHitchDriverHomeOrderMatchClickListener?.onCommercialAreaClick(info)
                }

                override fun onCityWideClick(info: CityWidePassengers) {
                    iHitchDriverHomeOrderMatchClickListener?.onCityWideClick(info)
                }
            }
        }
    }

    /**
     * Every constructor only delegates to LinearLayout. The init block below then runs for each of
     * them, so all three produce the same inflated, initially refreshed view.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Fills a card inflated from the taxi layout (journeyType 4). The card must contain
     * ivNewOrderMark and ivSaw, because they are looked up without a null check. Unlike bindView,
     * this method has no cross-city branch and no bargaining state.
     */
    private fun bindTaxiView(vg: ViewGroup, info: DriverMatchOrderInfo) {
        vg.findViewById<View>(R.id.tvMainInfoLayout)?.setPadding(0, 0, 0, 5.dpToPxInt())
        vg.findViewById<View>(R.id.rlUnAuth)?.run {
            // The unauthorized banner appears only when authState is false.
            visibility = if (info.authState) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // The seen state wins over the new tag. With hasSee=true and hasNewTag=true, only ivSaw
        // shows. With hasSee=false and hasNewTag=true, only ivNewOrderMark shows.
        if (info.hasSee) {
            vg.findViewById<View>(R.id.ivNewOrderMark).visibility = View.GONE
            vg.findViewById<View>(R.id.ivSaw).visibility = View.VISIBLE

        } else {
            if (info.hasNewTag) {
                vg.findViewById<View>(R.id.ivNewOrderMark).visibility = View.VISIBLE
            } else {
                vg.findViewById<View>(R.id.ivNewOrderMark).visibility = View.GONE
            }
            vg.findViewById<View>(R.id.ivSaw).visibility = View.GONE
        }
        // Taxi cards always show the taxi mark and always use the no-pooling text, whatever the
        // order's pooling fields hold.
        vg.findViewById<View>(R.id.tvDriverTaxiMark)?.run {
            visibility = View.VISIBLE
        }
        vg.findViewById<TextView>(R.id.tvDriverPooling)?.let {
            it.text = vg.resources.getString(R.string.hitch_no_pooling_text_new)
        }

        //时间标题显示
        val instantType = info.instantType
        vg.findViewById<TextView>(R.id.tvDateTitle)?.let {
            // When instantType is 6, a fixed resource string replaces the formatted startTime.
            if (instantType == 6) {
                it.text = vg.resources.getString(R.string.hitch_taxi_date)
            } else {
                it.text = HitchDateUtils.formatTime(info.startTime)
            }
        }

        //在城内
        vg.findViewById<View>(R.id.startLayoutCrossCity)?.visibility = View.GONE
        vg.findViewById<View>(R.id.startLayoutInCity)?.visibility = View.VISIBLE
        // In this layout tvStartDistance holds the start short address, and the distance text goes
        // into tvStartAddress below.
        vg.findViewById<TextView>(R.id.tvStartDistance)?.let {
            it.text = info.startAddr?.shortAddr ?: ""
        }
        // The view starts hidden and is shown only when startDistance parses as an Int. For
        // example, "850" gives the under-1km string, "2300" gives the km string built from
        // 2300.toKmString(), and "12.5" or "abc" make toIntOrNull return null, so the view stays
        // hidden.
        vg.findViewById<TextView>(R.id.tvStartAddress)?.let {
            it.visibility = View.GONE
            if (!TextUtils.isEmpty(info.startDistance)) {
                val distance = info.startDistance?.toIntOrNull()
                if (distance != null) {
                    it.visibility = View.VISIBLE
                    it.text = if (distance <= 1000) {
                        vg.resources.getString(R.string.hitch_distance_less_1km_new)
                    } else {
                        vg.resources.getString(R.string.hitch_distance_km_new, distance.toKmString())
                    }
                }
            }
        }
        vg.findViewById<View>(R.id.endLayoutInCity)?.visibility = View.VISIBLE
        vg.findViewById<View>(R.id.endLayoutCrossCity)?.visibility = View.GONE

        vg.findViewById<TextView>(R.id.tvEndAddress)?.let {
            it.visibility = View.VISIBLE
            // There are three cases. If adName and endPositionName are both blank, shortAddr is
            // shown. If only endPositionName is blank, adName is shown. Otherwise both are joined
            // with " · ", and a missing part becomes empty, so a blank adName with endPositionName
            // "Y" shows " · Y".
            it.text = when {
                info.endAddr?.adName.isNullOrBlank() && info.endPositionName.isNullOrBlank() -> info.endAddr?.shortAddr ?: ""
                info.endAddr?.adName.notVoid() && info.endPositionName.isNullOrBlank() -> info.endAddr?.adName ?: ""
                else -> "${info.endAddr?.adName ?: ""} · ${info.endPositionName ?: ""}"
            }
        }
        // maxEms is set to the text's own character count, so the view is never wider than that
        // many ems.
        vg.findViewById<TextView>(R.id.tvRegionDescribe)?.let {
            val descAddr = info.endAddr?.shortAddr ?: ""
            if (TextUtils.isEmpty(descAddr)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = info.endAddr?.shortAddr ?: ""
                it.maxEms = it.text?.length ?: 0
            }
        }
        // The displayed amount is price plus totalBounty, formatted with fen2Yuan, in the typeface
        // from TypefacesTools.
        vg.findViewById<TextView>(R.id.tvAmount)?.let {
            it.typeface = TypefacesTools.getTypeface(vg.context)
            it.text = (info.price + info.totalBounty).fen2Yuan()
        }
        // showTag counts the tags already shown, and showTagTips caps the later ones. Coupon and
        // bounty show whenever they are positive. The dynamic price and the thanks fee show only
        // while fewer than 2 tags are visible, so a card never shows more than two. For example,
        // with a discount and a bounty, both later tags hide. With only a dynamic price and a tip,
        // both show.
        var showTag = 0
        val showTagTips = 2
        if (info.driverDiscount > 0) {
            showTag++
            vg.findViewById<TextView>(R.id.tvCoupon)?.visibility = View.VISIBLE
            val sourceText = vg.context.getString(R.string.hitch_match_taxi_card_coupon_tips, info.driverDiscount.fen2Yuan())
            // applySpan colors only the formatted amount inside the sentence, so the amount must
            // appear in the resource text exactly as fen2Yuan prints it.
            vg.findViewById<TextView>(R.id.tvCoupon)?.text = sourceText.applySpan(
                info.driverDiscount.fen2Yuan(), ForegroundColorSpan(vg.context.getColorInt(R.color.hitch_color_FF840D))
            )
        } else {
            vg.findViewById<TextView>(R.id.tvCoupon)?.visibility = View.GONE
        }

        if (info.bounty > 0) {
            showTag++
            vg.findViewById<TextView>(R.id.tvBounty)?.visibility = View.VISIBLE
            val sourceText = vg.context.getString(R.string.hitch_match_taxi_card_bounty_tips, info.bounty.fen2Yuan())
            vg.findViewById<TextView>(R.id.tvBounty)?.text = sourceText.applySpan(
                info.bounty.fen2Yuan(), ForegroundColorSpan(vg.context.getColorInt(R.color.hitch_color_FF840D))
            )
        } else {
            vg.findViewById<TextView>(R.id.tvBounty)?.visibility = View.GONE
        }

        // This tag is checked after coupon and bounty, so it shows only if at most one of them was
        // shown.
        if (info.taxiDriverDynamicPrice > 0 && showTag < showTagTips) {
            showTag++
            vg.findViewById<TextView>(R.id.tvTempPrice)?.visibility = View.VISIBLE
            val sourceText = vg.context.getString(R.string.hitch_match_taxi_card_temp_fee_tips, info.taxiDriverDynamicPrice.fen2Yuan())
            vg.findViewById<TextView>(R.id.tvTempPrice)?.text = sourceText.applySpan(
                info.taxiDriverDynamicPrice.fen2Yuan(), ForegroundColorSpan(vg.context.getColorInt(R.color.hitch_color_FF840D))
            )
        } else {
            vg.findViewById<TextView>(R.id.tvTempPrice)?.visibility = View.GONE
        }

        // This branch does not increment showTag because it is the last capped tag. By the time it
        // is reached the count can be at most 2, so the tip shows only when the count is 0 or 1.
        if (info.tipPrice > 0 && showTag < showTagTips) {
            vg.findViewById<TextView>(R.id.tvThanksFee)?.visibility = View.VISIBLE
            val sourceText = vg.context.getString(R.string.hitch_match_find_order_thanks_fee_tips, info.tipPrice.fen2Yuan())
            vg.findViewById<TextView>(R.id.tvThanksFee)?.text = sourceText.applySpan(
                info.tipPrice.fen2Yuan(), ForegroundColorSpan(vg.context.getColorInt(R.color.hitch_color_FF840D))
            )
        } else {
            vg.findViewById<TextView>(R.id.tvThanksFee)?.visibility = View.GONE
        }

    }

    /**
     * Fills a card inflated from the non-taxi layout. It adds a bargaining status, an express
     * (journeyType 2) variant and separate cross-city and in-city address layouts. Each refresh
     * inflates a new card, so the views touched here never carry state over from another order.
     */
    private fun bindView(vg: ViewGroup, info: DriverMatchOrderInfo) {
        vg.findViewById<View>(R.id.tvMainInfoLayout)?.setPadding(0, 0, 0, 5.dpToPxInt())
        vg.findViewById<View>(R.id.rlUnAuth)?.run {
            visibility = if (info.authState) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // For bargainStatus 2 or 4, the literal label and background of tvDiscussTag mark the
        // state, and both the new and seen markers are hidden. For any other status the discuss
        // tag hides, and the markers follow hasSee and hasNewTag with the same precedence as the
        // taxi card.
        when (info.bargainStatus) {
            2, 4 -> {
                //议价中、议价失败
                vg.findViewById<TextView>(R.id.tvDiscussTag)?.let { it ->
                    it.visibility = View.VISIBLE
                    // Only 2 and 4 can reach this inner when, because the outer branch admits no
                    // other value.
                    when (info.bargainStatus) {
                        2 -> {
                            it.text = "协商中"
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffb300)
                        }
                        4 -> {
                            it.text = "协商失败"
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_879099)
                        }
                    }
                }

                vg.findViewById<View>(R.id.ivNewOrderMark)?.visibility = View.GONE
                vg.findViewById<View>(R.id.ivSaw)?.visibility = View.GONE
            }
            else -> {
                if (info.hasSee) {
                    vg.findViewById<TextView>(R.id.tvDiscussTag)?.visibility = View.GONE
                    vg.findViewById<View>(R.id.ivNewOrderMark).visibility = View.GONE
                    vg.findViewById<View>(R.id.ivSaw).visibility = View.VISIBLE
                } else {
                    if (info.hasNewTag) {
                        vg.findViewById<TextView>(R.id.tvDiscussTag)?.visibility = View.GONE
                        vg.findViewById<View>(R.id.ivNewOrderMark).visibility = View.VISIBLE
                    } else {
                        vg.findViewById<TextView>(R.id.tvDiscussTag)?.visibility = View.GONE
                        vg.findViewById<View>(R.id.ivNewOrderMark).visibility = View.GONE
                    }
                    vg.findViewById<View>(R.id.ivSaw).visibility = View.GONE
                }
            }
        }
        // Cross-city means the two city codes differ. If both addresses or both codes are null,
        // the card counts as in-city. If only one side is null, it counts as cross-city, since
        // null never equals a present code.
        val isCrossCity = info.startAddr?.cityCode != info.endAddr?.cityCode
        // For journeyType 2, the people-count view holds the goods type name and the pooling view
        // holds the goods weight string. A missing weight is formatted as an empty string.
        if (info.journeyType == 2) {
            vg.findViewById<View>(R.id.tvDriverExpressMark)?.run {
                visibility = View.VISIBLE
            }
            vg.findViewById<TextView>(R.id.tvDriverPeopleCount).also {
                it.text = info.goodsInfo?.goodsTypeName
            }
            vg.findViewById<TextView>(R.id.tvDriverPooling)?.also {
                it.text = vg.resources.getString(R.string.hitch_express_goods_weight, info.goodsInfo?.goodsWeight ?: "")
            }
            vg.findViewById<TextView>(R.id.tvSendTime)?.also {
                it.visibility = View.VISIBLE
                // An empty deliveryDurationText gives the immediate-send string. Otherwise the
                // formatted resource is parsed with Html.fromHtml, so any markup in that resource
                // is rendered instead of shown as text.
                it.text = if (TextUtils.isEmpty(info.deliveryDurationText)) {
                    vg.resources.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    val sourceStr = vg.resources.getString(R.string.hitch_express_order_send_time_new, info.deliveryDurationText)
                    Html.fromHtml(sourceStr)
                }
            }
        } else {
            vg.findViewById<View>(R.id.tvDriverExpressMark)?.run {
                visibility = View.GONE
            }
            vg.findViewById<View>(R.id.tvSendTime)?.run {
                visibility = View.GONE
            }
            vg.findViewById<TextView>(R.id.tvDriverPeopleCount)?.let {
                // The view is only ever hidden here, never shown, so it keeps its layout default
                // when passengerCount is positive.
                if (info.passengerCount > 0) {
                    it.text = vg.resources.getString(R.string.hitch_driver_count_new, info.passengerCount)
                } else {
                    it.visibility = View.GONE
                }
            }
            vg.findViewById<TextView>(R.id.tvDriverPooling)?.let {
                // The first match wins. A cross-city order with comfortType 1 gets the
                // comfortable-carpool text even when isCarPool is 1. Only after that does
                // isCarPool 1 select the pooling text.
                it.text = when {
                    isCrossCity && 1 == info.comfortType -> vg.resources.getString(R.string.hitch_carpool_comfortable)
                    1 == info.isCarPool -> vg.resources.getString(R.string.hitch_pooling_text_new)
                    else -> vg.resources.getString(R.string.hitch_no_pooling_text_new)
                }
            }
        }

        vg.findViewById<TextView>(R.id.tvDate)?.also {
            //议价状态下，时间为实际的planArriveTime, 否则为startTime
            it.text = if (info.bargainStatus != 2) {
                // When planArriveTime is null, an empty string is passed to formatTime.
                info.getStartTimeShowGray(vg.context, true)
            } else {
                HitchDateUtils.formatTime(info.planArriveTime ?: "").toDisplayText()
            }
        }

        // The percentage span is built only for a positive hitchPercent. At 0 or below the view is
        // hidden.
        vg.findViewById<TextView>(R.id.tvHitchPercent)?.let {
            if (info.hitchPercent > 0) {
                it.text = buildHitchPercentSpan(it.context, info.hitchPercent, false)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // The cross-city label is cityName, then " · ", then adName. If adName is non-null but
        // empty, cityName is appended a second time, so city "A" with adName "" gives "A · A". A
        // null adName gives just "A", and a null city with adName "B" gives "B".
        if (isCrossCity) {
            vg.findViewById<View>(R.id.startLayoutCrossCity)?.visibility = View.VISIBLE
            vg.findViewById<View>(R.id.startLayoutInCity)?.visibility = View.GONE

            vg.findViewById<TextView>(R.id.tvStartAddressCross)?.let {
                val builder = StringBuilder()
                info.startAddr?.cityName?.let { city ->
                    builder.append(city)
                }
                info.startAddr?.adName?.let { adName ->
                    if (builder.isNotEmpty()) {
                        builder.append(" · ")
                    }
                    if (TextUtils.isEmpty(adName)) {
                        info.startAddr?.cityName?.let { cityName ->
                            builder.append(cityName)
                        }
                    } else {
                        builder.append(adName)
                    }
                }
                it.text = builder
            }

            // minWidth grows from 30dp to 60dp once the short address has more than 5 characters,
            // so a 6-character address gets 60dp. maxEms then caps the width at its character
            // count.
            vg.findViewById<TextView>(R.id.tvStartRegionDescribeCross)?.let {
                if (info.startAddr?.shortAddr.isNullOrEmpty()) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = info.startAddr?.shortAddr ?: ""
                    it.minWidth = (if (it.text.length > 5) 60 else 30).dpToPxInt()
                    it.maxEms = it.text.length
                }
            }

            // The distance rules match the in-city start distance, where 1000 or less gives the
            // under-1km text. The strings differ: the cross-city under-1km variant and
            // hitch_distance_km without the _new suffix.
            vg.findViewById<TextView>(R.id.tvStartDistanceCross)?.let {
                it.visibility = View.GONE
                if (!TextUtils.isEmpty(info.startDistance)) {
                    val distance = info.startDistance?.toIntOrNull()
                    if (distance != null) {
                        it.visibility = View.VISIBLE
                        it.text = if (distance <= 1000) {
                            vg.resources.getString(R.string.hitch_distance_less_1km_new_cross_city)
                        } else {
                            vg.resources.getString(R.string.hitch_distance_km, distance.toKmString())
                        }
                    }
                }
            }

            vg.findViewById<View>(R.id.endLayoutCrossCity)?.visibility = View.VISIBLE
            vg.findViewById<View>(R.id.endLayoutInCity)?.visibility = View.GONE
            // Built the same way as the start label: the city, then " · ", then adName, or the
            // city a second time when adName is empty.
            vg.findViewById<TextView>(R.id.tvEndAddressCross)?.let {
                val builder = StringBuilder()
                info.endAddr?.cityName?.let { city ->
                    builder.append(city)
                }
                info.endAddr?.adName?.let { adName ->
                    if (builder.isNotEmpty()) {
                        builder.append(" · ")
                    }
                    if (TextUtils.isEmpty(adName)) {
                        info.endAddr?.cityName?.let { cityName ->
                            builder.append(cityName)
                        }
                    } else {
                        builder.append(adName)
                    }
                }
                it.text = builder
            }

            vg.findViewById<TextView>(R.id.tvEndRegionDescribeCross)?.let {
                val descAddr = info.endAddr?.shortAddr ?: ""
                if (TextUtils.isEmpty(descAddr)) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = info.endAddr?.shortAddr ?: ""
                    it.maxEms = it.text?.length ?: 0
                }
            }

            // endDistance is hidden unless it parses as an Int, and uses the same 1000 threshold
            // and strings as the cross-city start distance.
            vg.findViewById<TextView>(R.id.tvEndDistanceCross)?.let {
                it.visibility = View.GONE
                if (!TextUtils.isEmpty(info.endDistance)) {
                    val distance = info.endDistance?.toIntOrNull()
                    if (distance != null) {
                        it.visibility = View.VISIBLE
                        it.text = if (distance <= 1000) {
                            vg.resources.getString(R.string.hitch_distance_less_1km_new_cross_city)
                        } else {
                            vg.resources.getString(R.string.hitch_distance_km, distance.toKmString())
                        }
                    }
                }
            }
        } else {
            // In-city cards show the start short address in tvStartRegionDescribe and the parsed
            // start distance in tvStartAddress.
            vg.findViewById<View>(R.id.startLayoutCrossCity)?.visibility = View.GONE
            vg.findViewById<View>(R.id.startLayoutInCity)?.visibility = View.VISIBLE
            vg.findViewById<TextView>(R.id.tvStartRegionDescribe)?.let {
                it.text = info.startAddr?.shortAddr ?: ""
            }

            vg.findViewById<TextView>(R.id.tvStartAddress)?.let {
                it.visibility = View.GONE
                if (!TextUtils.isEmpty(info.startDistance)) {
                    val distance = info.startDistance?.toIntOrNull()
                    if (distance != null) {
                        it.visibility = View.VISIBLE
                        it.text = if (distance <= 1000) {
                            vg.resources.getString(R.string.hitch_distance_less_1km_new)
                        } else {
                            vg.resources.getString(R.string.hitch_distance_km_new, distance.toKmString())
                        }
                    }
                }
            }


            vg.findViewById<View>(R.id.endLayoutInCity)?.visibility = View.VISIBLE
            vg.findViewById<View>(R.id.endLayoutCrossCity)?.visibility = View.GONE

            // Uses the same three-case rule as the taxi card: shortAddr when both names are blank,
            // adName alone when only the position name is blank, otherwise the two joined with " ·
            // ".
            vg.findViewById<TextView>(R.id.tvEndAddress)?.let {
                it.visibility = View.VISIBLE
                it.text = when {
                    info.endAddr?.adName.isNullOrBlank() && info.endPositionName.isNullOrBlank() -> info.endAddr?.shortAddr ?: ""
                    info.endAddr?.adName.notVoid() && info.endPositionName.isNullOrBlank() -> info.endAddr?.adName ?: ""
                    else -> "${info.endAddr?.adName ?: ""} · ${info.endPositionName ?: ""}"
                }
            }

            vg.findViewById<TextView>(R.id.tvEndRegionDescribe)?.let {
                val descAddr = info.endAddr?.shortAddr ?: ""
                if (TextUtils.isEmpty(descAddr)) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    it.text = info.endAddr?.shortAddr ?: ""
                    it.maxEms = it.text?.length ?: 0
                }
            }

            // The in-city end distance uses the same strings as the cross-city branch, while the
            // in-city start distance above uses the _new variants.
            vg.findViewById<TextView>(R.id.tvEndDistance)?.let {
                it.visibility = View.GONE
                if (!TextUtils.isEmpty(info.endDistance)) {
                    val distance = info.endDistance?.toIntOrNull()
                    if (distance != null) {
                        it.visibility = View.VISIBLE
                        it.text = if (distance <= 1000) {
                            vg.resources.getString(R.string.hitch_distance_less_1km_new_cross_city)
                        } else {
                            vg.resources.getString(R.string.hitch_distance_km, distance.toKmString())
                        }
                    }
                }
            }

        }

        // The amount shown is price plus totalBounty, the same as on the taxi card.
        vg.findViewById<TextView>(R.id.tvAmount)?.let {
            it.typeface = TypefacesTools.getTypeface(vg.context)
            it.text = (info.price + info.totalBounty).fen2Yuan()
        }

        // The negotiated price appears only at bargainStatus 2. It is built from three RichText
        // parts at a 12dp text size, with the middle part colored. If driverBargainPrice is null,
        // the middle part is empty and only the surrounding labels remain.
        vg.findViewById<TextView>(R.id.tvDiscussPrice)?.let {
            if (info.bargainStatus != 2) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                vg.context?.let { context ->
                    val textSize = DeviceUtil.dp2px(context, 12f)
                    val colorGrey = "#879099"
                    it.text = RichText.build(
                        listOf(
                            RichText.Content("协商价", colorGrey, textSize),
                            RichText.Content(info.driverBargainPrice?.fen2Yuan() ?: "", "#FE7619", textSize),
                            RichText.Content("元", colorGrey, textSize)
                        )
                    )
                }
            }
        }

        // The thanks fee and the total bounty are both hidden while bargainStatus is 2. Unlike the
        // taxi card, this bounty uses totalBounty, a different string and a different highlight
        // color, and it has no two-tag cap.
        vg.findViewById<TextView>(R.id.tvThanksFee)?.let {
            if (info.bargainStatus != 2 && info.tipPrice > 0) {
                it.visibility = View.VISIBLE
                it.text = vg.resources.getString(R.string.hitch_match_find_order_thanks_fee_tips, info.tipPrice.fen2Yuan()).applySpan(
                    info.tipPrice.fen2Yuan(), ForegroundColorSpan(vg.context.getColorInt(R.color.hitch_color_FE7619))
                )
            } else {
                it.visibility = View.GONE
            }
        }

        vg.findViewById<TextView>(R.id.tvBounty)?.let {
            if (info.bargainStatus != 2 && info.totalBounty > 0) {
                it.visibility = View.VISIBLE
                it.text = vg.resources.getString(R.string.hitch_match_find_order_total_bounty, info.totalBounty.fen2Yuan()).applySpan(
                    info.totalBounty.fen2Yuan(), ForegroundColorSpan(vg.context.getColorInt(R.color.hitch_color_FE7619))
                )
            } else {
                it.visibility = View.GONE
            }
        }

        // The pay mark shows only when all three hold: the status is not 2, prePayPriority is
        // true, and tipPrice and totalBounty are not both positive. With tip 500, totalBounty 0
        // and prePayPriority true it shows. With tip 500 and totalBounty 300 it hides.
        vg.findViewById<View>(R.id.tvPay)?.let {
            it.visibility = if (info.bargainStatus == 2 || !info.prePayPriority || ((info.tipPrice > 0) && (info.totalBounty > 0))) {
                View.GONE
            } else {
                View.VISIBLE
            }

        }
    }

    /**
     * journeyType 4 gets the taxi layout and every other type gets the hitch-percent layout.
     * refresh tests the same value to pick bindTaxiView or bindView, so each layout always meets
     * its own binder. Passing root with attachToRoot false gives the view matching layout params
     * without adding it, and a non-ViewGroup result comes back as null.
     */
    private fun buildOrderCard(root: LinearLayout, journeyType: Int): ViewGroup? {
        return if (journeyType == 4) {
            LayoutInflater.from(context).inflate(R.layout.hitch_item_match_driver_order_taxi, root, false) as? ViewGroup
        } else {
            LayoutInflater.from(context).inflate(R.layout.hitch_item_match_driver_order_hitch_percent, root, false) as? ViewGroup
        }
    }

    /**
     * Changes the content margin only when its params are LinearLayout.LayoutParams. The params
     * are edited in place, which does not trigger layout by itself, so requestLayout is needed for
     * the new margin to apply.
     */
    private fun contentLayoutTopMargin(topMargin: Int) {
        (findViewById<FrameLayout>(R.id.contentLayout)?.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.topMargin = topMargin
            findViewById<FrameLayout>(R.id.contentLayout)?.requestLayout()
        }
    }

    /**
     * The order of steps matters. The subtype branches set visibility first, and the compliance
     * block then overrides topLine and conditionLayout for every subtype. Next come the bottom
     * text and the content. The bottom listener is reattached on each call and replaces the
     * previous one.
     */
    fun refresh(data: ApiResult) {
        this.data = data
        when (data) {
            is ApiResult.ApiResultCitywideOk -> {
                if (data.citywidePassengers.isEmpty()) {
                    findViewById<TextView>(R.id.errorLayout)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
                    findViewById<TextView>(R.id.errorLayout)?.text = "暂无相关订单"
                    findViewById<TextView>(R.id.errorLayout)?.setCompoundDrawablesWithIntrinsicBounds(
                        null, resources.getDrawable(R.drawable.hitch_ic_error_empty, null), null, null
                    )
                } else {
                    findViewById<TextView>(R.id.errorLayout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.VISIBLE
                }
            }
            is ApiResult.ApiResultNearOk -> {
                if (data.commercialAreas.isEmpty()) {
                    findViewById<TextView>(R.id.errorLayout)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
                    findViewById<TextView>(R.id.errorLayout)?.text = "暂无相关订单"
                    findViewById<TextView>(R.id.errorLayout)?.setCompoundDrawablesWithIntrinsicBounds(
                        null, resources.getDrawable(R.drawable.hitch_ic_error_empty, null), null, null
                    )
                } else {
                    findViewById<TextView>(R.id.errorLayout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.VISIBLE
                }
            }
            is ApiResult.ApiResultFailLocation -> {
                findViewById<TextView>(R.id.errorLayout)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
                findViewById<TextView>(R.id.errorLayout)?.text = "定位失败"
                findViewById<TextView>(R.id.errorLayout)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.drawable.hitch_ic_error_location, null), null, null
                )
            }
            is ApiResult.ApiResultFailNetwork -> {
                findViewById<TextView>(R.id.errorLayout)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
                findViewById<TextView>(R.id.errorLayout)?.text = "网络异常"
                findViewById<TextView>(R.id.errorLayout)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.drawable.hitch_ic_error_network, null), null, null
                )
            }
            is ApiResult.ApiResultOk -> {
                // The visibility set here is always replaced by the compliance block below, which
                // handles the same two views.
                findViewById<View>(R.id.topLine)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.conditionLayout)?.visibility = View.VISIBLE
                if (data.orderList.isNotEmpty()) {
                    findViewById<TextView>(R.id.errorLayout)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.errorLayout)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.orderLayout)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
                    findViewById<TextView>(R.id.errorLayout)?.text = "暂无相关订单"
                    findViewById<TextView>(R.id.errorLayout)?.setCompoundDrawablesWithIntrinsicBounds(
                        null, resources.getDrawable(R.drawable.hitch_ic_error_empty, null), null, null
                    )
                }
            }
        }
        // A compliant result pulls the content up by 10dp and hides the top line and condition
        // bar. A non-compliant one resets the margin to 0 and shows them.
        if (data.isCompliance) {
            contentLayoutTopMargin((-10).dpToPxInt())
            findViewById<View>(R.id.topLine)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.conditionLayout)?.visibility = View.GONE
        } else {
            contentLayoutTopMargin(0)
            findViewById<View>(R.id.topLine)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.conditionLayout)?.visibility = View.VISIBLE
        }
        // When the result is compliant, takeIf returns null and the elvis supplies the generic
        // literal instead. For example, a count of 120 shows the count in parentheses only when
        // not compliant. A count of 0 or less always gives the other-orders text. A count from 1
        // to 50 drops the count.
        findViewById<TextView>(R.id.bottomText)?.let {
            val isCompliance = data.isCompliance
            it.text = when {
                data.matchOrderCount > 50 -> "查看全部订单(${data.matchOrderCount})".takeIf { !isCompliance } ?: "查看更多"
                data.matchOrderCount <= 0 -> "查看其他订单"
                else -> "查看全部订单".takeIf { !isCompliance } ?: "查看更多"
            }
        }
        // Only an ApiResultOk with orders rebuilds the stack. removeAllViews discards the previous
        // cards first. An empty result leaves the old cards in place but hidden.
        if (data is ApiResult.ApiResultOk && data.orderList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.orderLayout)?.apply {
                removeAllViews()

                data.orderList.forEach { info ->
                    buildOrderCard(this, info.journeyType)?.let { orderCardView ->
                        if (info.journeyType == 4) {
                            bindTaxiView(orderCardView, info)
                        } else {
                            bindView(orderCardView, info)
                        }
                        // The tag stores the order so the click handler reads it back from the
                        // view. Clicking hides the new-order mark at once, before the listener is
                        // notified.
                        orderCardView.tag = info
                        val lp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        addView(orderCardView, lp)
                        orderCardView.setOnClickListener {
                            throttleClick {
                                (orderCardView.tag as? DriverMatchOrderInfo)?.let { orderInfo ->
                                    orderCardView.findViewById<View>(R.id.ivNewOrderMark)?.visibility = View.GONE
                                    iHitchDriverHomeOrderMatchClickListener?.onOrderClick(orderInfo)
                                }
                            }
                        }
                    }
                }
            }
        } else if (data is ApiResult.ApiResultNearOk && data.commercialAreas.isNotEmpty()) {
            // refresh1 and refresh2 rely on their default type values, 1 and 2, which decide which
            // list the adapter counts and binds.
            myAdapter.refresh1(data = data.commercialAreas)
        } else if (data is ApiResult.ApiResultCitywideOk && data.citywidePassengers.isNotEmpty()) {
            myAdapter.refresh2(data = data.citywidePassengers)
        }
        // throttleClick wraps the callback, and the listener is looked up only when the click
        // happens.
        findViewById<FrameLayout>(R.id.bottomButton)?.setOnClickListener {
            throttleClick { iHitchDriverHomeOrderMatchClickListener?.onBottomButtonClick() }
        }
    }

    /**
     * Implemented by the host. The layout calls it for order cards, the bottom button and both
     * kinds of grid item.
     */
    interface IHitchDriverHomeOrderMatchClickListener {
        fun onOrderClick(info: DriverMatchOrderInfo)

        fun onBottomButtonClick()

        fun onCommercialAreaClick(info: CommercialArea)

        fun onCityWideClick(info: CityWidePassengers)
    }


    /**
     * Wraps a bare TextView built in onCreateViewHolder, so no inflation is needed for grid items.
     */
    class MyViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)

    /**
     * A single adapter serves two lists, and type selects which one is counted and bound. Each
     * refresh call replaces one list but leaves the other in memory.
     */
    class MyAdapter : RecyclerView.Adapter<MyViewHolder>() {

        internal var commercialAreas: List<CommercialArea> = emptyList()

        internal var cityWidePassengers: List<CityWidePassengers> = emptyList()

        internal var type: Int = 0

        var mIItemOnClickListener: IItemOnClickListener? = null

        /**
         * Sets type before the list and then calls notifyDataSetChanged, so every visible item is
         * rebound against the new list.
         */
        fun refresh1(type: Int = 1, data: List<CommercialArea>) {
            this.type = type
            commercialAreas = data
            notifyDataSetChanged()
        }

        fun refresh2(type: Int = 2, data: List<CityWidePassengers>) {
            this.type = type
            cityWidePassengers = data
            notifyDataSetChanged()
        }

        /**
         * Type 0, the starting value, yields no items, so the grid stays empty until refresh1 or
         * refresh2 runs.
         */
        override fun getItemCount(): Int {
            return when (type) {
                1 -> commercialAreas.size
                2 -> cityWidePassengers.size
                else -> 0
            }
        }

        /**
         * The text comes from poiName for type 1 and from cityName for type 2. The click listener
         * keeps the position it had at bind time and reads that index from the current list when
         * clicked.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            (holder.itemView as? TextView)?.apply {
                text = when (type) {
                    1 -> commercialAreas[position].poiName
                    2 -> cityWidePassengers[position].cityName
                    else -> ""
                }
            }
            holder.itemView.setOnClickListener {
                throttleClick {
                    when (type) {
                        1 -> mIItemOnClickListener?.onCommercialAreaClick(commercialAreas[position])
                        2 -> mIItemOnClickListener?.onCityWideClick(cityWidePassengers[position])
                    }
                }
            }
        }

        /**
         * Every item is a single-line, centered, 12sp TextView with 8dp padding, an ellipsis at
         * the end, and the shared color parsed once in the companion.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(TextView(parent.context).apply {
                this.setBackgroundResource(R.drawable.hitch_condition_check_box_bg)
                this.gravity = Gravity.CENTER
                val padding = 8.dpToPxInt()
                this.setPadding(padding, padding, padding, padding)
                this.textSize = 12f
                this.isSingleLine = true
                this.setTextColor(mColor)
                this.ellipsize = TextUtils.TruncateAt.END
            })
        }

        interface IItemOnClickListener {
            fun onCommercialAreaClick(info: CommercialArea)

            fun onCityWideClick(info: CityWidePassengers)
        }
    }

    /**
     * Inflates the layout into this view, then sets the background and vertical orientation.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_order_match_layout, this, true)
        setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_ffffff)
        orientation = VERTICAL
        // An empty, compliant ApiResultOk shows the empty message, hides the top line and
        // condition bar, and with a count of 0 sets the other-orders bottom text. It never touches
        // myAdapter, because its order list is empty.
        refresh(ApiResult.ApiResultOk().also { it.isCompliance = true })
        findViewById<RecyclerView>(R.id.mRecyclerView)?.run {
            // Three columns, with 4dp of inset on every side of each item, so neighboring items
            // sit 8dp apart.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val space = 4.dpToPxInt()
                    outRect.set(space, space, space, space)
                }
            })
            adapter = myAdapter
        }

    }

    /**
     * Every field lives in the base class with a mutable default, and the subtypes add none. The
     * subtype only decides which fields refresh reads: orderList for ApiResultOk, commercialAreas
     * for ApiResultNearOk and citywidePassengers for ApiResultCitywideOk. Every subtype uses
     * matchOrderCount and isCompliance for the bottom text and the compliance adjustments.
     */
    sealed class ApiResult(
        var orderList: List<DriverMatchOrderInfo> = emptyList(),
        var matchOrderCount: Int = 0,
        var matchDriverInfo: MatchDriverInfo? = null,
        var commercialAreas: List<CommercialArea> = emptyList(),
        var citywidePassengers: List<CityWidePassengers> = emptyList(),
        var isCompliance: Boolean = false
    ) {
        class ApiResultOk : ApiResult()
        class ApiResultNearOk : ApiResult()
        class ApiResultCitywideOk : ApiResult()

        class ApiResultFailNetwork : ApiResult()

        class ApiResultFailLocation : ApiResult()
    }

    companion object {
        /**
         * Parsed on first use and shared by every adapter instance for all grid item text.
         */
        private val mColor by lazy { Color.parseColor("#F88500") }
    }
}
