/*
 * Shows a matched driver's details on the passenger's pre-order screen, with a section that
 * collapses and expands, and passes user actions to the hosting activity held in callBack. The
 * init block inflates the layout and wires the pull-up, peer-row, drag and self-location
 * listeners. setDetailFromMatch then fills the driver card and attaches the avatar, chat, call,
 * main-button and tag listeners, so those controls do nothing until it runs. setContentViewStatus
 * is the single place that changes the expanded state. Every call into callBack is null-safe, so
 * actions are dropped while it is unset.
 */
package com.cytavel.hitch.business.order.details.pre

import android.content.Context
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.updateLayoutParams

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.contextColor
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatRating
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.showPassengerWarnDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_order_passenger_pre.view.*

class HitchPassengerOrderPre2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr){

    // Starts expanded and is changed only by setContentViewStatus; the pull-up arrow flips it.
    private var contentExpanded: Boolean = true

    // Sent with the click tracking events for the pull-up arrow and the self-location button.
    var ubtParams: HashMap<String, String> = hashMapOf()

    init {
        // Must run before any synthetic view reference below, since those views only exist once
        // the layout is inflated into this view.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_passenger_pre, this)
        initListener()
        tvPercent.typeface = TypefacesTools.getTypeface(context)
        // Links the drag container to rlTop.
        llPreDrag.setLinkedView(rlTop)
    }

    var passengerOrderDetail: PassengerOrderDetail? = null

    // Builds the order-count label as 12sp styled spans. A count of 0 gives one gray literal. Any
    // other value, negatives included, gives three spans with the number in a different color. For
    // example, 5 becomes the gray prefix, a colored "5", then the gray suffix.
    private fun createOrderCountText(context: Context, orderTimes: Int): Spanny {
        val content = Spanny()
        if (orderTimes == 0) {
            content.append(
                "首次接单", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333))
            )
        } else {
            content.append(
                "接单", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333))
            )
            content.append(
                orderTimes.toString(), AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.contextColor(R.color.hitch_color_0b82f1))
            )
            content.append(
                "次", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333))
            )
        }
        return content
    }

    // Only the listeners that need no driver data are set here; the rest are set per driver in
    // setDetailFromMatch.
    private fun initListener() {
        flTriangle.setOnClickListener(this::onPullUpClick)
        rlPreOrderPassenger.setOnClickListener(this::onPassengerRowClick)
        llPreDrag.setListener(object : HitchOrderDragView.OrderDragListener {

            // The drag view reports the detail section's opacity while dragging. Only the exact
            // endpoints change state: 0.0 collapses and 1.0 expands. Values in between only fade
            // llOrderDetail.
            override fun setAlpha(alpha: Double) {
                llOrderDetail.alpha = alpha.toFloat()
                when (alpha) {
                    0.0 -> {
                        setContentViewStatus(false)
                    }
                    1.0 -> {
                        setContentViewStatus(true)
                    }
                }
            }
        })
        curMapPos.setOnClickListener(this::onSelfLocationClick)
    }

    // Opens the driver's user page with the driver id and guid. The page style comes from the
    // passenger order's journeyType.
    private fun onAvatarClick(driverInfo: PassengerMatchOrderInfo, passengerInfo: PassengerOrderDetail, view: View) {
        UserPageStarter.create(context)
                .setIdentity(2)
                .setUserId(driverInfo.driverId)
                .setUserGuid(driverInfo.driverUserGuid)
                .setSourceType(1)
                .setPageStyle(passengerInfo.journeyType)
                .openViewDetails()

    }

    private fun onPullUpClick(view: View) {
        setContentViewStatus(!contentExpanded)
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_PAX_JOURNEY_DETAIL_PULL_UP,
            ubtParams
        )
    }

    // When the driver has already passively accepted, the button asks the activity to take the
    // order. Otherwise it sends an invitation.
    private fun onInviteButtonClick(driverInfo: PassengerMatchOrderInfo, view: View) {
        runDelayed {
            if (driverInfo.passiveReceive?.passiveReceived == true) {
                callBack?.takeOrder()
            } else {
                callBack?.inviteDriver()
            }
        }
    }

    // Shows the trusteeship popup anchored on the tag, and only when the detail text is non-null
    // and non-empty.
    private fun onTrusteeshipTagClick(driverInfo: PassengerMatchOrderInfo, view: View) {
        driverInfo.passiveReceive?.identificationWordDetail?.takeIf { it.isNotEmpty() }
            ?.let {
                HitchPopupWindow.showOrderTrusteeshipTip(context, llOrderTrusteeshipTag, it, true)
            }
    }

    private fun onPassengerRowClick(view: View) {
        runDelayed {
            callBack?.showPeerPassengers()
        }
    }

    private fun onSelfLocationClick(view: View) {
        callBack?.updateRoute()
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_PAX_JOURNEY_DETAIL_SELF_LOCATION,
            ubtParams
        )
    }

    // Clears the unread badge by passing a count of 0 before the chat opens.
    private fun onImClick(view: View) {
        resetRedDot(0)
        callBack?.openIm()
    }

    private fun onCallClick(view: View) {
        showPassengerWarnDialog(context, 1)
    }

    // Keeps the flag, the activity, the drag view and the arrow icon in step. The arrow shows down
    // while expanded and up while collapsed. Alpha is set back to fully opaque after every change,
    // including a collapse reached by dragging.
    private fun setContentViewStatus(isExpand: Boolean) {
        contentExpanded = isExpand
        callBack?.setExpanded(isExpand)
        llPreDrag.setTouchViewExpand(isExpand)
        ivTriangle.setImageResource(
            if (isExpand)
                R.drawable.hitch_ic_order_down
            else
                R.drawable.hitch_ic_order_up
        )
        llOrderDetail.alpha = 1.0f
    }

    var callBack: HitchOrderDetailPassengerPreActivity? = null

    // The badge state comes from HitchIMRedDotViewSetter for the given unread count.
    fun resetRedDot(unReadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(redDot, unReadCount)
    }

    // Binds one matched driver. The listeners set here capture this driverInfo, so calling the
    // method again rebinds them to the new driver.
    fun setDetailFromMatch(driverInfo: PassengerMatchOrderInfo, passengerInfo: PassengerOrderDetail) {
        // Runs first, so the non-passive branch of the button setup below leaves the disabled
        // invited state in place.
        if (driverInfo.isInvite) {
            setInviteSuccess()
        }

        tvOrderTimes.text = createOrderCountText(context, driverInfo.orderTimes)

        tvDriverName.text = driverInfo.name
        ivAvatar.loadAvatar(driverInfo.avatar, driverInfo.avatarIndex)
        ivAvatar.setOnClickListener { onAvatarClick(driverInfo, passengerInfo, it) }
        ivIM.setOnClickListener(this::onImClick)
        ivCall.setOnClickListener(this::onCallClick)

        // The badge starts from the chat manager's unread count for this driver.
        resetRedDot(HitchImManager.getUnreadCount(driverInfo.driverId))

        // A score is shown only for drivers with at least one past order, and the separator dot
        // goes with it.
        if (driverInfo.orderTimes > 0) {
            tvScore.show()
            viewDot.show()
            tvScore.text = context.getString(R.string.hitch_driver_pre_order_score, formatRating(driverInfo.rating))
        } else {
            tvScore.hide()
            viewDot.hide()
        }

        tvCarInfo.text = context.getString(R.string.hitch_show_car_info, driverInfo.vehicleColor, driverInfo.vehicleModelName)

        if (driverInfo.planStartTime.isNotEmpty()) {
            // planStartTime is parsed as a number; an empty value skips the date and keeps any
            // earlier text.
            tvDate.text = HitchDateUtils.formatDate(driverInfo.planStartTime.toLong())
        }
        // True when the start and end city codes differ. If both positions are null, the two nulls
        // compare equal and the result is false. If only one is null, the result is true.
        val isCityOrder = driverInfo.startPosition?.cityCode != driverInfo.endPosition?.cityCode
        tvStartAddress.setCityAddressText(isCityOrder, driverInfo.startPosition?.cityName, driverInfo.startPosition?.shortAddr)
        tvEndAddress.setCityAddressText(isCityOrder, driverInfo.endPosition?.cityName, driverInfo.endPosition?.shortAddr)


        // 上车距离
        if (driverInfo.startDistance >= 0) {
            // A negative distance skips this block and keeps the old text. Values up to and
            // including 1000 use the under-1km resource. Larger values are passed through
            // formatMoney into the km resource.
            if (driverInfo.startDistance <= 1000) {
                tvStartDistance.text = context.getString(R.string.hitch_distance_less_1km)
            } else {
                tvStartDistance.text = context.getString(R.string.hitch_distance_km, driverInfo.startDistance.formatMoney())
            }
        }
        // 下车距离
        if (driverInfo.endDistance >= 0) {
            if (driverInfo.endDistance <= 1000) {
                tvEndDistance.text = context.getString(R.string.hitch_distance_less_1km)
            } else {
                tvEndDistance.text = context.getString(R.string.hitch_distance_km, driverInfo.endDistance.formatMoney())
            }
        }
        // 顺路百分比
        if (driverInfo.hitchPercent > 0) {
            llPercent.show()
            // The ratio is scaled by 100 and truncated, so 0.857 shows as 85. A ratio of 0 or less
            // hides the whole row.
            tvPercent.text = getViewString(R.string.hitch_match_passenger_percent_tips, (driverInfo.hitchPercent * 100).toInt().toString())
        } else {
            llPercent.hide()
        }

        tvButton?.run {
            // In the passive-accept state, the button shows server text and a gradient background,
            // becomes 56dp tall and is re-enabled. This overrides setInviteSuccess if both flags
            // are set.
            if (driverInfo.passiveReceive?.passiveReceived == true) {
                text = driverInfo.passiveReceive?.bottomOfDetailPage
                setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
                context?.run {
                    updateLayoutParams<FrameLayout.LayoutParams> {
                        height = DeviceUtil.dp2px(this@run, 56f)
                    }
                }
                isEnabled = true
            } else if (!driverInfo.isInvite) {
                setText(R.string.hitch_match_passenger_invite)
            }
        }

        tvButton?.setOnClickListener { view ->
            onInviteButtonClick(driverInfo, view)
        }

        // Posted so that llOrderDetail has been laid out first. Read directly here, its height
        // could still be 0.
        llPreDrag.post {
            llPreDrag.setTouchView(
                llAnimate,
                llOrderDetail.height
            )
        }

        llOrderTrusteeshipTag?.setOnClickListener { view ->
            onTrusteeshipTagClick(driverInfo, view)
        }

        // The tag shows only when the text is non-empty and the driver passively accepted. In
        // every other case, including a null passiveReceive, the elvis branch hides it.
        driverInfo.passiveReceive?.identificationWord?.takeIf { it.isNotEmpty() && driverInfo.passiveReceive?.passiveReceived == true }
            ?.let {
                llOrderTrusteeshipTag?.show()
                tvOrderTrusteeshipTag?.text = it
            } ?: llOrderTrusteeshipTag?.hide()

        // The toll fee uses the same rule as the tag: it shows only for a non-empty value under
        // passive acceptance and is hidden otherwise.
        driverInfo.passiveReceive?.highwayTollFees?.takeIf { it.isNotEmpty() && driverInfo.passiveReceive?.passiveReceived == true }
            ?.let {
                tvHighwayFee?.show()
                tvHighwayFee?.text = it
            } ?: tvHighwayFee?.hide()


        // Shown for relativeFriend 1 or peerStatus 2, and only when the text is non-empty; every
        // other case hides it.
        if (driverInfo.relativeFriend == 1 || driverInfo.peerStatus == 2) {
            if (!TextUtils.isEmpty(driverInfo.relativeFriendText)) {
                tvRelativeFriend.show()
                tvRelativeFriend.text = driverInfo.relativeFriendText
            } else {
                tvRelativeFriend.hide()
            }
        } else {
            tvRelativeFriend.hide()
        }
    }

    // Puts the button into its final invited look and disables it, so it ignores clicks until a
    // later passive-accept bind enables it again.
    fun setInviteSuccess() {
        tvButton.text = context.getString(R.string.hitch_passenger_has_invite)
        tvButton.setBackgroundResource(R.drawable.hitch_shape_gray_radis_3_bg)
        tvButton.setTextColor(context.contextColor(R.color.hitch_color_ffffff))
        tvButton.isEnabled = false
    }

    // An empty list hides the peer row and returns before any index is read, so paxList[0] below
    // is always present.
    fun showPeerPassenger(paxList: ArrayList<DriverPaxJourney>) {
        if (paxList.isEmpty()) {
            rlPreOrderPassenger.hide()
            return
        } else {
            rlPreOrderPassenger.show()
        }

        // Keyed by journeyType, so entries of the same type overwrite each other and size() counts
        // distinct types.
        var array = SparseArray<String>()
        paxList.forEach {
            array.put(it.journeyType, it.passengerJourneyGuid)
        }

        if (paxList.size >= 1) {
            // Journey types 1 and 3 get the peer's own avatar. Any other type gets a fixed icon.
            if (paxList[0].journeyType == 1 || paxList[0].journeyType == 3) {
                ivFirstAvatar.loadAvatar(paxList[0].avatar, paxList[0].avatarIndex)
            } else {
                ivFirstAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
        }
        if (paxList.size >= 2) {
            ivSecondAvatar.show()
            if (paxList[1].journeyType == 1 || paxList[1].journeyType == 3) {
                ivSecondAvatar.loadAvatar(paxList[1].avatar, paxList[1].avatarIndex)
            } else {
                ivSecondAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }

        }

        // One distinct type picks the label from the first entry's type. Two entries of type 1
        // give the passenger label, while types 1 and 2 give size 2 and the combined label.
        if (array.size() == 1) {
            tvPax.text = if (paxList[0].journeyType == 1 || paxList[0].journeyType == 3) {
                "同行乘客"
            } else {
                "同行物品"
            }
        } else {
            tvPax.text = "同行行程"
        }

    }
}
