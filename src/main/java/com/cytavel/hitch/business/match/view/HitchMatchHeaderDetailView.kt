/*
 * A header panel that shows a trip's date, start and end addresses, a count line and a pooling
 * line, filled either from driver fields or from a passenger order. Every constructor leads into
 * init, which inflates the layout, applies the amount-row attribute and makes the up arrow hide
 * the panel. Callers then call setDriverHeaderData or setPassengerHeaderData, and can use
 * startTranslation to slide the inner container in. The passenger path also builds styled span
 * text for the pooling refund and coupon amounts.
 */
package com.cytavel.hitch.business.match.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.slideInFromTopWide
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_match_header_detail.view.*

class HitchMatchHeaderDetailView : FrameLayout {
    // Chains to the three-argument constructor, so init runs exactly once whichever constructor is
    // used.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    // Builds two spans: a fixed label, then the coupon amount from formatMoney with the 元 suffix.
    // Both are 11dp, since the true flag makes AbsoluteSizeSpan use dip units, but they use
    // different colors. It is only called when discount is above zero.
    private fun getPassengerMatchCouponPrice(context: Context, coupon: Int): Spanny {
        val itemPrice = Spanny()
        itemPrice.append(
            "券已抵扣",
            AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_999999))
        )
        itemPrice.append(
            "${formatMoney(coupon)}元",
            AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(
                context.getColorCompat(R.color.hitch_color_ff5600)
            )
        )
        return itemPrice
    }

    // Has the same label-then-amount layout as the coupon text, but for the pooling difference
    // fee. It is only reached when that fee is above zero and payPoolPrice is not true.
    private fun getPassengerMatchPoolPrice(context: Context, poolDiffencePrice: Int): Spanny {
        val itemPrice = Spanny()
        itemPrice.append(
            "拼成返",
            AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_999999))
        )
        itemPrice.append(
            "${formatMoney(poolDiffencePrice)}元",
            AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(
                context.getColorCompat(R.color.hitch_color_ff5600)
            )
        )

        return itemPrice
    }


    // Picks the date text from three fields. If both range strings are empty, planStartTime is
    // formatted. If only the end is set, the end is formatted with a suffix. Otherwise a range is
    // shown, and any string that is empty or not a number becomes 0L. For example, a set start
    // with an empty end gives a range from start to 0.
    private fun getStartTimeShowGray(passengerOrderDetail: PassengerOrderDetail): String {

        return when {

            passengerOrderDetail.endPlanStartTime
                .isEmpty() && passengerOrderDetail.startPlanStartTime
                .isEmpty() ->
                HitchDateUtils.formatDate(
                    passengerOrderDetail.planStartTime
                )


            passengerOrderDetail.endPlanStartTime
                .isNotEmpty() && passengerOrderDetail.startPlanStartTime
                .isEmpty() ->
                "${HitchDateUtils.formatDate(
                    passengerOrderDetail.endPlanStartTime
                )} 前随时可走"

            else ->
                HitchDateUtils.formatTimeRange(
                    passengerOrderDetail.startPlanStartTime.toLongOrNull() ?: 0L,
                    passengerOrderDetail.endPlanStartTime.toLongOrNull() ?: 0L
                )

        }

    }


    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_header_detail, this)
        // With no attrs, the amount row keeps the visibility it has in the inflated layout.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                com.cytavel.hellobikeatlas.R.styleable.HitchMatchHeaderDetailView, defStyle, 0
            )

            // 1 shows the amount row, 2 hides it
            val amountVisibility = typedArray.getInteger(0, 1)
            // Any value other than 1 or 2 leaves the row as it is.
            when (amountVisibility) {
                1 -> rlAmount.show()
                2 -> rlAmount.hide()
            }
            typedArray.recycle()
        }
        // The arrow hides the whole view, not just the inner container.
        ivArrowUp.setOnClickListener { hide() }
    }

    // Replaces any earlier click listener on the root. It hides the view before running the
    // callback and returns this so calls can be chained.
    fun rootClick(view: () -> Unit): HitchMatchHeaderDetailView {
        setOnClickListener {
            hide()
            view()
        }
        return this
    }

    fun setDriverHeaderData(
        date: Long,
        startAddr: HitchRouteAddr?,
        endAddr: HitchRouteAddr?,
        freeSeat: Int,
        vehicleLicensePlateNum: String,
        vehicleModelName: String,
        vehicleColor: String
    ) {
        tvDate.text = HitchDateUtils.formatDate(date)
        // City names appear only when the city codes differ. When both addresses are null, both
        // codes are null and count as equal, so the names stay hidden.
        val isCityNameVisible = startAddr?.cityCode != endAddr?.cityCode
        tvStartAddress.setCityAddressText(isCityNameVisible, startAddr?.cityName, startAddr?.shortAddr)
        tvEndAddress.setCityAddressText(isCityNameVisible, endAddr?.cityName, endAddr?.shortAddr)
        tvPeopleCount.text = context.getString(R.string.hitch_passenger_count, freeSeat)
        tvPoolingStatus.text =
            context.getString(
                R.string.hitch_match_header_car_info,
                vehicleLicensePlateNum,
                vehicleColor,
                vehicleModelName
            )


    }

    fun setPassengerHeaderData(info: PassengerOrderDetail) {
        tvDate.text = getStartTimeShowGray(info)
        val isCityNameVisible =
            info.startPosition?.cityCode != info.endPosition?.cityCode

        tvStartAddress.setCityAddressText(
            isCityNameVisible,
            info.startPosition?.cityName,
            info.startPosition?.shortAddr
        )
        tvEndAddress.setCityAddressText(
            isCityNameVisible,
            info.endPosition?.cityName,
            info.endPosition?.shortAddr
        )
        // A null priceInfo sets the text to null, which leaves the amount blank.
        tvAmount.text = info.priceInfo?.let { formatMoney(it.passengerProPayPrice) }
        tvPeopleCount.text = context.getString(R.string.hitch_driver_count, info.passengerCount)
        // Only a poolStatus of 1 counts as not pooling. Any other value, including 0, shows the
        // pooling text.
        if (info.poolStatus != 1) {
            tvPoolingStatus.text = context.getString(R.string.hitch_pooling_text)
            // A true payPoolPrice hides the refund line whatever the fee is.
            if (info.priceInfo?.payPoolPrice == true) {
                tvPooling.hide()
            } else if (info.priceInfo?.poolDifferenceFee ?: 0 > 0) {
                tvPooling.show()
                tvPooling.text =
                    getPassengerMatchPoolPrice(
                        context,
                        info.priceInfo?.poolDifferenceFee ?: 0
                    )
            } else {
                tvPooling.hide()
            }
        } else {
            tvPoolingStatus.text = context.getString(R.string.hitch_no_pooling_text)
        }

        // A discount that is null or 0 or less hides the coupon line.
        if (info.priceInfo?.discount ?: 0 > 0) {
            tvCoupon.show()
            tvCoupon.text =
                getPassengerMatchCouponPrice(
                    context,
                    info.priceInfo?.discount ?: 0
                )
        } else {
            tvCoupon.hide()
        }

    }

    // Animates only rlHeaderDetail, the inner container, and not this FrameLayout.
    fun startTranslation() = slideInFromTopWide(rlHeaderDetail)
}
