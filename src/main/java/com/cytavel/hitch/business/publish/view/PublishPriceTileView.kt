/*
 * Renders a trip price tile with a main price, a label under it, optional extra lines for a coupon
 * discount and a pool-failure fallback price, and a tap target that opens a price-detail web page.
 * There are two ways to fill it. setPrice works from a HitchRoutePrice and builds the detail URL
 * from its fields. updatePriceView works from a ValuateCardConfigs and switches between a
 * horizontal and a vertical extra-price row. Both resize tvPrice and send coupon amounts through
 * showCouponFee or showCouponFeeNew, which store the shown amount in couponFee. Whenever both
 * extra lines of a row end up visible, both lines and their row are hidden.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cytavel.hitch.business.model.model.entity.HitchRoutePrice
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_publish_price_tile.view.*
import java.net.URLEncoder

class PublishPriceTileView : FrameLayout {
    private var paxFeeNoPool: Int = 0
    private var paxPoolUnSuccessFee: Int = 0
    /**
     * Coupon amount last shown by showCouponFee or showCouponFeeNew, or 0 when none was shown. The
     * setPrice click listener reads this field when tapped, so it reflects the most recent call.
     */
    private var couponFee: Int = 0
    /**
     * Set true only when showCouponFeeNew shows the taxi-style coupon line. It is reset to false
     * when there is no coupon, when the horizontal line is used, or when handleExtraPrice hides
     * the vertical lines.
     */
    var isTwoLine = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        // Inflates the layout into this view. The synthetic view accessors used below rely on this
        // happening before any other method runs.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_publish_price_tile, this)
    }

    fun setPrice(
            hitchRoutePrice: HitchRoutePrice,
            isCarpool: Boolean,
            carpoolType: Int,
            peopleCount: Int,
            isInCity: Boolean,
            poolPriceTextType: Int = 1,
            isAnim: Boolean = false,
            isComfortShow: Boolean = false
    ) {
        llExtraPrice.show()
        tvPrice.typeface = TypefacesTools.getTypeface(context)
        val params = tvPrice.layoutParams as LinearLayout.LayoutParams
        // Comfort mode uses a 15sp price with no side margins. Otherwise the price is 18sp with
        // padding_3 margins. updatePriceView applies the same pair of styles.
        if (isComfortShow) {
            params.leftMargin = 0
            params.rightMargin = 0
            tvPrice.layoutParams = params
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hitch_15sp))
        } else {
            params.leftMargin = resources.getDimension(R.dimen.padding_3).toInt()
            params.rightMargin = resources.getDimension(R.dimen.padding_3).toInt()
            tvPrice.layoutParams = params
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hitch_18sp))
        }
        // Fixed-price pooling never shows the refund line. For carpool, carpoolType 0 selects the
        // pool fee and pool coupon, and any other value selects the comfort fee and comfort
        // coupon.
        if (hitchRoutePrice.hasPoolFixdPrice) {
            tvBackMoney.hide()
            //小拼、使用固定价
            if (isCarpool) {
                    tvPrice.text = formatMoney(if (carpoolType == 0) hitchRoutePrice.paxPoolFee else hitchRoutePrice.paxComfortFee)
                    showCouponFee(if (carpoolType == 0) hitchRoutePrice.poolCouponFee else hitchRoutePrice.comfortCouponFee)
            }
            // 非小拼
            else {
                    showCouponFee(hitchRoutePrice.couponFee)
                    tvPrice.text = formatMoney(hitchRoutePrice.paxFeeNoPool)
            }
            tvPriceDes.text = getViewString(R.string.hitch_pooling_fix_price)
        } else {
            // The coupon is the pool-unsuccess coupon only for an in-city carpool. For example,
            // isInCity true with isCarpool false uses couponFee.
            showCouponFee(if (isInCity && isCarpool) hitchRoutePrice.poolUnSuccessCouponFee else hitchRoutePrice.couponFee)
            //小拼、使用非固定价
            if (isCarpool) {
                    tvPrice.text = formatMoney(if (carpoolType == 0) hitchRoutePrice.paxPoolFee else hitchRoutePrice.paxComfortFee)
                    // The fallback line needs an in-city trip, poolDifferenceFee > 0 and
                    // paxPoolUnSuccessFee > 0. If the difference is positive but the fallback fee
                    // is 0, the label still reads as a pooling price but no line is shown.
                    if (isInCity && hitchRoutePrice.poolDifferenceFee > 0) {
                        if (hitchRoutePrice.paxPoolUnSuccessFee > 0) {
                            tvBackMoney.text = Html.fromHtml(getViewString(R.string.hitch_price_back_free, formatMoney(hitchRoutePrice.paxPoolUnSuccessFee)))
                            tvBackMoney.show()
                        } else {
                            tvBackMoney.hide()
                        }
                        tvPriceDes.text = getViewString(R.string.hitch_pooling_price)
                        paxFeeNoPool = hitchRoutePrice.paxFeeNoPool
                        paxPoolUnSuccessFee = hitchRoutePrice.paxPoolUnSuccessFee
                    } else {
                        tvPriceDes.text = getViewString(R.string.hitch_pooling_person)
                        tvBackMoney.hide()
                    }
            }
            // 非小拼
            else {
                    tvPrice.text = formatMoney(hitchRoutePrice.paxFeeNoPool)
                tvPriceDes.text = getViewString(R.string.hitch_single_price)
                tvBackMoney.hide()
            }
        }
        // When both the refund line and the coupon line are visible, the whole horizontal row is
        // dropped. setPrice therefore ends with at most one extra line showing.
        if (tvBackMoney.isVisible() && tvCouponPrice.isVisible()) {
            llExtraPrice.hide()
            tvBackMoney.hide()
            tvCouponPrice.hide()
        }
        // Each call replaces the listener. The listener captures this call's arguments but reads
        // the couponFee field at tap time.
        llTotalPrice.setOnClickListener {
            var normalUrl = HitchH5Helper.getH5Url("hitch-pax-pre-price-detail")
            normalUrl = normalUrl.appendCommonParams()
            val isPool = if (isCarpool) "1" else "0"
            // In showFee, a cross-city non-carpool trip uses paxFeeNoPool. Otherwise carpoolType 0
            // gives showPoolUnSuccessFee for an in-city carpool and showFee for anything else, and
            // any other carpoolType gives paxComfortFee. For example, in-city, not carpool, type 0
            // gives showFee.
            normalUrl = normalUrl.appendParams(listOf(
                    "role" to "1",
                    "distance" to "${hitchRoutePrice.distance}",
                    "peopleNum" to "$peopleCount",
                    "mileageNoLongDisPrice" to "${if (isInCity && isCarpool) hitchRoutePrice.mileagePoolUnSuccessNoLongDisFee else hitchRoutePrice.mileageNoLongDisFee}",
                    "thanksFee" to "${hitchRoutePrice.thanksFee}",
                    "discountFee" to "${if (isInCity && isCarpool) hitchRoutePrice.poolUnSuccessCouponFee else couponFee}",
                    "totalFee" to "${hitchRoutePrice.showFee}",
                    "isAcceptPooling" to "${isPool}",
                    "poolDifferenceFee" to "${if (isInCity && isCarpool) hitchRoutePrice.poolUnSuccessDifferenceFee else hitchRoutePrice.poolDifferenceFee}",
                    "mileagePoolFee" to "${if (carpoolType == 0) hitchRoutePrice.mileagePoolFee else hitchRoutePrice.mileageComfortFee}",//小拼价格
                    "mileageNoPoolFee" to "${if (isInCity && isCarpool) hitchRoutePrice.mileagePoolUnSuccessFee else hitchRoutePrice.mileageNoPoolFee}",//拼单失败价格/拼单价格
                    "showFee" to "${if(!isInCity && !isCarpool) hitchRoutePrice.paxFeeNoPool else (if(carpoolType == 0) (if (isInCity && isCarpool) hitchRoutePrice.showPoolUnSuccessFee else hitchRoutePrice.showFee) else hitchRoutePrice.paxComfortFee)}",
                    "couponFee" to "${if (isInCity && isCarpool) hitchRoutePrice.poolUnSuccessCouponFee else couponFee}",//优惠金额
                    "isCrossCity" to "${if (isInCity) "0" else "1"}",
                    "ruleUrl" to URLEncoder.encode(hitchRoutePrice.ruleUrl, "UTF-8"),//规则
                    "hasPoolFixdPrice" to "${if (hitchRoutePrice.hasPoolFixdPrice) "1" else "0"}",//是否是固定价格拼车
                    "isComfortPool" to "${if(isCarpool && carpoolType==1) "1" else "0"}"//是否是舒适版小拼
            ))
            HitchWebStarter.start(context, normalUrl)
        }
    }

    /**
     * Any amount of 0 or less counts as no coupon, and couponFee is reset to 0.
     */
    private fun showCouponFee(couponFee: Int) {
        if (couponFee > 0) {
            tvCouponPrice.text = Html.fromHtml(getViewString(R.string.hitch_price_amount, formatMoney(couponFee)))
            tvCouponPrice.show()
            this.couponFee = couponFee
        } else {
            tvCouponPrice.hide()
            this.couponFee = 0
        }
    }

    /**
     * Both views get their text, but only one is shown: tvCouponFee for the taxi card,
     * tvCouponPrice otherwise. The view not chosen keeps whatever visibility it already had.
     */
    private fun showCouponFeeNew(couponFee: Int,showTaxiCard: Boolean) {
        if (couponFee > 0) {
            tvCouponPrice.text = Html.fromHtml(getViewString(R.string.hitch_price_amount, formatMoney(couponFee)))
            tvCouponFee.text = Html.fromHtml(getViewString(R.string.hitch_price_amount_taxi, formatMoney(couponFee)))
            if (showTaxiCard) {
                tvCouponFee.show()
                isTwoLine = true
            } else {
                tvCouponPrice.show()
                isTwoLine = false
            }
            this.couponFee = couponFee
        } else {
            tvCouponPrice.hide()
            tvCouponFee.hide()
            isTwoLine = false
            this.couponFee = 0
        }
    }

    /**
     * showTaxiCard picks the vertical extra row. The large 18sp price is used only when neither
     * the comfort card nor the taxi card is shown.
     */
    fun updatePriceView(cardConfig: ValuateCardConfigs, ruleUrl: String,showTaxiCard: Boolean,showComfortCard: Boolean) {
        if (showTaxiCard) {
            llExtraPrice.hide()
            llExtraPriceVertical.show()
        } else {
            llExtraPriceVertical.hide()
            llExtraPrice.show()
        }
        //小拼未展示选中态，恢复默认大号文字
        if(!showComfortCard && !showTaxiCard){
            val params = tvPrice.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = resources.getDimension(R.dimen.padding_3).toInt()
            params.rightMargin = resources.getDimension(R.dimen.padding_3).toInt()
            tvPrice.layoutParams = params
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hitch_18sp))
        }else{
            val params = tvPrice.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = 0
            params.rightMargin = 0
            tvPrice.layoutParams = params
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hitch_15sp))
        }
        tvPrice.typeface = TypefacesTools.getTypeface(context)
        tvPrice.text = formatMoney(cardConfig.paxFee)
        // Fixed price or cardType 4 takes the fixed-price label. Types 1 and 2 take the fallback
        // branch only when poolUnSuccessInfo exists. Type 3 takes the single-ride label. For
        // example, cardType 2 with null poolUnSuccessInfo falls through to the pooling-person
        // label.
        if (cardConfig.hasPoolFixdPrice || cardConfig.cardType == 4) {
            showNoPoolFee(false)
            tvPriceDes.text = getViewString(R.string.hitch_pooling_fix_price)
            showCouponFeeNew(cardConfig.couponInfo?.discount ?: 0,showTaxiCard)
        } else if ((cardConfig.cardType == 2 || cardConfig.cardType == 1) && cardConfig.poolUnSuccessInfo != null) {
                // In this branch the coupon amount comes from poolUnSuccessInfo.discount, not from
                // couponInfo, and the fallback text is written to both the horizontal and the
                // taxi-style view.
                cardConfig.poolUnSuccessInfo?.let { poolUnSuccessCardConfig ->
                    if (poolUnSuccessCardConfig.paxFee > 0) {
                        tvBackMoney.text = Html.fromHtml(getViewString(R.string.hitch_price_back_free, formatMoney(poolUnSuccessCardConfig.paxFee)))
                        //出租车卡片样式
                        tvNoPoolFee.text = Html.fromHtml(getViewString(R.string.hitch_price_back_free, formatMoney(poolUnSuccessCardConfig.paxFee)))
                        showNoPoolFee(true,showTaxiCard)
                    } else {
                        showNoPoolFee(false)
                    }
                    tvPriceDes.text = getViewString(R.string.hitch_pooling_price)
                    showCouponFeeNew(poolUnSuccessCardConfig.discount ,showTaxiCard)
                    paxPoolUnSuccessFee = poolUnSuccessCardConfig.paxFee
                }
        } else if (cardConfig.cardType == 3) {
            tvPriceDes.text = getViewString(R.string.hitch_single_price)
            showNoPoolFee(false)
            showCouponFeeNew(cardConfig.couponInfo?.discount ?: 0,showTaxiCard)
        } else {
            tvPriceDes.text = getViewString(R.string.hitch_pooling_person)
            showNoPoolFee(false)
            showCouponFeeNew(cardConfig.couponInfo?.discount ?: 0,showTaxiCard)
        }

        // Runs after every line's visibility has been set, so it sees the final state of both
        // extra lines.
        handleExtraPrice(showTaxiCard)

        // Unlike setPrice, the detail URL comes ready-made from the card config, and only the
        // encoded rule URL is appended.
        llTotalPrice.setOnClickListener {
            val url = cardConfig.valuateInfoUrl.appendParams(listOf(
                    "ruleUrl" to URLEncoder.encode(ruleUrl, "UTF-8")
            ))
            HitchWebStarter.start(context, url)
        }
    }

    /**
     * With show false, both fallback views are hidden. With show true, only the view matching
     * showTaxiCard is shown, and the other keeps its current visibility.
     */
    private fun showNoPoolFee(show: Boolean,showTaxiCard: Boolean = false) {
        if (!show) {
            tvBackMoney.hide()
            tvNoPoolFee.hide()
        } else {
            if (showTaxiCard) tvNoPoolFee.show() else tvBackMoney.show()
        }
    }

    /**
     * Acts only when both extra lines of the current orientation are visible, and then hides them
     * together with their container. For example, in taxi mode with tvNoPoolFee visible and
     * tvCouponFee hidden, it returns without changing anything.
     */
    private fun handleExtraPrice(showTaxiCard: Boolean) {
        if (showTaxiCard) {
            if (!tvNoPoolFee.isVisible()) return
            if (!tvCouponFee.isVisible()) return
            llExtraPriceVertical.hide()
            tvNoPoolFee.hide()
            tvCouponFee.hide()
            isTwoLine = false
        } else {
            if (!tvBackMoney.isVisible()) return
            if (!tvCouponPrice.isVisible()) return
            llExtraPrice.hide()
            tvBackMoney.hide()
            tvCouponPrice.hide()
        }
    }
}
