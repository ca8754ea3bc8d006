/*
 * Fills the passenger order-detail header from the order detail held by passengerViewModel,
 * showing route addresses, start time, seat count, pooling status and, for one status, the fare.
 * It opens a price-breakdown web page when the fare row is tapped. onCreate sets up two
 * independent paths. A LiveData observer redraws the header on each non-null emission. A click
 * flow on the fare row reads the current order value at tap time, builds the page URL, starts it
 * and sends a tracking event. The tracking view model is built from passengerViewModel, so the
 * lazy chain always creates that one first.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HolidayServiceFeeInfo
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.getPoolingStatusText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicleplatform.utils.dp2px
import com.jingyao.freight.R
import java.net.URLEncoder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OrderDetailTitleInfo(activity: AppCompatActivity) : AssociateActivity(activity) {

    val passengerViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }

    /**
     * Created on first access; building its factory forces passengerViewModel to be created first,
     * so both read the same order detail.
     */
    private val ubtViewModel by lazy {
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(passengerViewModel)).get(OrderDetailUbtViewModel::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The background image is loaded once at create time and never depends on the order data.
        activity.findViewById<ImageView>(R.id.ivInfoBg)?.loadImage("https://cdn.example/hitch_passenger_title_bg.webp")
        // Null emissions are ignored, so the header keeps whatever it last showed.
        passengerViewModel.passengerOrderDetail.observe(this, Observer {
            if (it != null) {
                activity.findViewById<ConstraintLayout>(R.id.clTitleInfo).show()
                setAddresses(it)
                activity.findViewById<TextView>(R.id.tvStartTime).setText(HitchDateUtils.formatTime(it.planStartTime))
                activity.findViewById<TextView>(R.id.tvSeatCount).setText(it.passengerCount.toString() + "人")
                activity.findViewById<TextView>(R.id.tvPoolStatus).setText(getPoolingStatusText(getContext(), it.poolStatus))

                // Only status 60 shows the fare row; any other status hides it, so the row follows
                // status changes between emissions.
                if (it.status == 60) {
                    activity.findViewById<LinearLayout>(R.id.llAmount).show()
                    TypefacesTools.getTypeface(getContext())?.let { numFt ->
                        activity.findViewById<TextView>(R.id.tvAmount).setTypeface(numFt)
                    }
                    // Pre-paid orders with no post-payment show paxProPayPrice; otherwise the fare
                    // price is shown if positive, else the pre-pay price. For example, hasPostPay
                    // 1, fare 0 and pre-pay 3000 shows 3000 formatted.
                    activity.findViewById<TextView>(R.id.tvAmount).setText(
                        if (it.hasPostPay == 0 && it.prePayFlag) it.paxProPayPrice.formatMoney()
                        else {
                            // The elvis binds tighter than the comparison, so a missing priceInfo
                            // or fare counts as 0 and falls through to the pre-pay price.
                            if (it.priceInfo?.passengerFarePrice ?: 0 > 0) {
                                it.priceInfo?.passengerFarePrice?.formatMoney()
                            } else {
                                it.priceInfo?.passengerProPayPrice?.formatMoney()
                            }
                        }
                    )
                } else {
                    activity.findViewById<LinearLayout>(R.id.llAmount).hide()
                }
            }
        })
        // The click flow is collected in lifecycleScope.
        activity.findViewById<LinearLayout>(R.id.llAmount).clicks()
            .onEach {
                // This is read at tap time and may be null; every parameter below then falls back
                // to 0 or an empty string.
                val orderInfo = passengerViewModel.passengerOrderDetailValue
                // This uses the same fare-or-pre-pay choice as the header, but without the
                // pre-paid branch.
                var totalFee =
                    if (orderInfo?.priceInfo?.passengerFarePrice ?: 0 > 0) orderInfo?.priceInfo?.passengerFarePrice
                    else orderInfo?.priceInfo?.passengerProPayPrice
                //已拼成但未按拼成价支付时，总价扣除拼车差价
                if (orderInfo?.poolStatus == 4 && orderInfo.priceInfo?.payPoolPrice == false) {
                    // This replaces the fare choice entirely. For example, pre-pay 3000 and pool
                    // difference 500 give a totalFee of 2500, even when a positive fare price
                    // exists.
                    totalFee =
                        (orderInfo.priceInfo?.passengerProPayPrice ?: 0) -
                            (orderInfo.priceInfo?.poolDifferenceFee ?: 0)
                }
                // When both city codes are null, or the order is null, they compare equal and the
                // page gets "0".
                val isCrossCity = if (orderInfo?.startPosition?.cityCode == orderInfo?.endPosition?.cityCode) "0" else "1"
                // Only the free-text values (ruleUrl, holidayFeeText, holidayFeeIcon) are
                // URL-encoded as UTF-8; the numeric values are passed as plain strings.
                val url = HitchH5Helper.getH5Url("hitch-price-detail")
                    .appendCommonParams()
                    .appendParams(
                        listOf(
                            "role" to "1",
                            "distance" to (orderInfo?.distance ?: 0).toString(),
                            "status" to (orderInfo?.status ?: 0).toString(),
                            "poolStatus" to (orderInfo?.poolStatus ?: 0).toString(),
                            "peopleNum" to (orderInfo?.passengerCount ?: 0).toString(),
                            "mileageNoLongDisPrice" to (orderInfo?.priceInfo?.mileageNoLongDisPrice
                                    ?: 0).toString(),
                            "thanksFee" to (orderInfo?.priceInfo?.thanksFee ?: 0).toString(),
                            "discountFee" to (orderInfo?.priceInfo?.discount ?: 0).toString(),
                            "totalFee" to (totalFee ?: 0).toString(),
                            "poolDifferenceFee" to (orderInfo?.priceInfo?.poolDifferenceFee
                                    ?: 0).toString(),
                            "ruleUrl" to URLEncoder.encode(orderInfo?.priceInfo?.ruleUrl ?: "", "UTF-8"),
                            "paxIsCrossCity" to isCrossCity,
                            "passengerJourneyGuid" to (orderInfo?.orderGuid ?: ""),
                            "driverHolidayServiceFee" to (orderInfo?.priceInfo?.holidayServiceFeeInfo?.driverHolidayServiceFee?:0).toString(),
                            "holidayFeeText" to URLEncoder.encode(orderInfo?.priceInfo?.holidayServiceFeeInfo?.holidayFeeText ?: "", "UTF-8"),
                            "showHolidayFee" to HolidayServiceFeeInfo.showHolidayFee(orderInfo?.priceInfo?.holidayServiceFeeInfo?.showHolidayFee),
                            "holidayFeeIcon" to URLEncoder.encode(orderInfo?.priceInfo?.holidayServiceFeeInfo?.holidayFeeIcon ?: "", "UTF-8"),
                            "paxHolidayServiceFee" to (orderInfo?.priceInfo?.holidayServiceFeeInfo?.paxHolidayServiceFee?:0).toString(),
                        )
                    )
                // The page is started before the tracking event is built, so a tracking failure
                // cannot stop navigation.
                HitchWebStarter.start(getContext(), url)
                // The tracked price is not the totalFee sent to the page. It is paxProPayPrice for
                // pre-paid orders with no post-payment, otherwise the fare price or 0. It has no
                // pre-pay fallback and no pool deduction.
                ubtViewModel.getBusinessInfo().apply {
                    put(
                        "price",
                        (passengerViewModel.passengerOrderDetailValue
                            ?.let {
                                if (it.hasPostPay == 0 && it.prePayFlag) it.paxProPayPrice
                                else it.priceInfo?.passengerFarePrice ?: 0
                            } ?: 0).toString()
                    )
                }.let {
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PRICE_INFO_AFTER.putAllBusinessInfo(it)
                }.also {
                    // putAllBusinessInfo may yield null, and only a non-null result is tracked.
                    if (it != null) {
                        HiUBT.getInstance().track(it)
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Both address lines share one width cap and one cross-city flag, so the start and end render
     * in the same style.
     */
    private fun setAddresses(it: PassengerOrderDetail) {
        // The cap is the screen width minus 50dp, leaving room for the surrounding layout.
        val maxWidth = DeviceUtil.getScreenWidth(activity) - 50.dp2px()
        // Both city codes null compare equal, which counts as same-city.
        val isCrossCity = it.startPosition?.cityCode != it.endPosition?.cityCode
        activity.findViewById<TextView>(R.id.tvStartAddress).apply {
            this.maxWidth = maxWidth
            setCityAddressText(
                isCrossCity,
                it.startPosition?.cityName, it.startPosition?.shortAddr
            )
        }
        activity.findViewById<TextView>(R.id.tvEndAddress).apply {
            this.maxWidth = maxWidth
            setCityAddressText(
                isCrossCity,
                it.endPosition?.cityName, it.endPosition?.shortAddr
            )
        }
    }
}
