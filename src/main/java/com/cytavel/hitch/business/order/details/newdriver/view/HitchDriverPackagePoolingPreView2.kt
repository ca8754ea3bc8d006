/*
 * A LinearLayout that shows a driver's pre-order view of a pooled package and runs a bottom sheet
 * holding up to two passenger cards. setData fills the header, price and cards, and asks
 * PublicReviewView whether to show a review strip; the answer changes the top spacing. initLayout
 * adds a global-layout listener that measures the compact card heights and sets the sheet's peek
 * height, half-expanded ratio and scroll height. After that, the sheet callback blends the cards
 * between compact and full with expand and collapse, and locateMapButton keeps the map controls
 * above the sheet. The listener removes itself only after a setData call with stopLayout true has
 * received its review result.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PaxPackagePreOrderDetail
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderPassengerInfo
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatDecimal
import com.cytavel.hitch.utils.formatPrice
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.cytavel.vehicle.ui.richtext.RichText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jingyao.freight.R

/**
 * All user actions go out through callBack. The layout logic reads and writes the four measured
 * fields below, which initLayout fills and the sheet callback reads.
 */
class HitchDriverPackagePoolingPreView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pixel top margin given to llOrder while the review strip is shown. It is converted from 36dp
     * once, at construction.
     */
    private val publicReviewHeight: Int

    /**
     * Stays null when the layout has no flOrderDetailDrag; every state change on the sheet is then
     * skipped.
     */
    private var bsBehavior: BottomSheetBehavior<View>? = null
    /**
     * Every use goes through ?., so clicks and tracking events before setCallBack are dropped
     * silently.
     */
    internal var callBack: HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack? = null
    /**
     * Top margin that pax2 gets in the compact state, measured by initLayout; expand moves pax2
     * from here to pax1's full height.
     */
    private var pax1CollapseHeight = 0
    /**
     * Only feeds the two ratio formulas in initLayout.
     */
    private var pax2CollapseHeight = 0
    /**
     * Slide offset above which the sheet counts as expanding. It stays 0 until initLayout measures
     * it, so before then any positive offset calls expand.
     */
    private var halfExpandedRatio = 0f
    /**
     * Set from setData's review result when stopLayout is true; the global-layout listener checks
     * it to remove itself.
     */
    private var layoutCompleted = false

    init {
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pooling_pre_view2, this as ViewGroup)
        publicReviewHeight = DeviceUtil.dp2px(context, 36f)
        findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.let {
            bsBehavior = BottomSheetBehavior.from(it)
            // Starts half expanded; initLayout sets the real ratio for that state later.
            bsBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            bsBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            // Only the fully expanded state reports a slide-up event.
                            callBack?.ubtSlideUp()
                        }
                        BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                            // Collapsed and half-expanded both return the cards to their compact
                            // layout.
                            collapse()
                        }
                        else -> {}
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Every comparison with NaN is false, so a NaN offset would pass the clamp
                    // unchanged and reach expand.
                    if (slideOffset.isNaN()) return
                    // Clamps to [0, 1]; for example, -0.2 becomes 0 and then goes to collapse.
                    val slideOffset: Float = when {
                        slideOffset * 1.0 > 1 -> {
                            1f
                        }
                        slideOffset * 1.0 < 0 -> {
                            0f
                        }
                        else -> {
                            slideOffset
                        }
                    }
                    // Example: with halfExpandedRatio 0.4, offset 0.7 calls expand, which works
                    // out ratio (0.7 - 0.4) / 0.6 = 0.5; offset 0.3 calls collapse.
                    if (slideOffset > halfExpandedRatio) {
                        expand(slideOffset)
                    } else {
                        collapse()
                    }
                    // Runs on every slide step so clTop follows the sheet's moving top.
                    locateMapButton()
                }
            })
        }
        initListener()
        findViewById<TextView>(R.id.tvAllPrice)?.let { it.typeface = TypefacesTools.getTypeface(context) }
    }

    @SuppressLint("SetTextI18n")
    private fun setPaxData(v: View?, order: PaxPackagePreOrderDetail, index: Int, size: Int) {
        // A missing card view leaves that card unchanged.
        v ?: return
        v.findViewById<ImageView>(R.id.ivAvatar)?.let {
            // Missing avatar data falls back to an empty path and index 0, which loadAvatar then
            // handles.
            it.loadAvatar(order.paxUser?.avatar ?: "", order.paxUser?.avatarIndex ?: 0)
        }
        v.findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            setPaxDataClick(order)
        }
        v.findViewById<TextView>(R.id.tvTailTel)?.text = order.paxUser?.passengerName
        // The dotted separator is hidden on the last card; with two passengers, index 1 hides it.
        v.findViewById<View>(R.id.vDottedLine)?.setVisible(index != size - 1)
        // bargainStatus 2 formats the raw startTime; any other status shows detailStartTimeShow. A
        // null order sets null text.
        v.findViewById<TextView>(R.id.tvDate)?.text = order.order?.let {
            when (it.bargainStatus) {
                2 -> HitchDateUtils.formatDate(it.startTime ?: "")
                else -> it.detailStartTimeShow
            }
        }
        v.findViewById<TextView>(R.id.tvPrePay)?.setVisible(order.order?.prePayPriority ?: false)
        // The fare tag is shown only for bargainStatus 2 or 4.
        v.findViewById<TextView>(R.id.tvDiscussFareTag)?.let {
            when (order.order?.bargainStatus) {
                2, 4 -> {
                    it.show()
                    it.text = ""
                }
                else ->  it.hide()
            }
        }
        // This is also true when both city codes are null, so the same-city prefix is used.
        val equalCity = order.order?.startAddress?.cityCode == order.order?.endAddress?.cityCode
        v.findViewById<TextView>(R.id.tvStartAddress)?.text = order.order?.startAddress?.shortAddr  ?: ""
        v.findViewById<TextView>(R.id.tvEndAddress)?.text = order.order?.endAddress?.shortAddr  ?: ""
        v.findViewById<TextView>(R.id.tvStartAddressPrefix)?.let {
            // A same-city trip prefixes with district and business area; a cross-city trip uses
            // city and district. Empty parts are dropped, so ("", "Area") gives "Area", and the
            // prefix is hidden when both parts are empty.
            val prefix = if (equalCity) arrayOf(order.order?.startAddress?.adName  ?: "", order.order?.startAddress?.bizArea  ?: "")
            else arrayOf(order.order?.startAddress?.cityName  ?: "", order.order?.startAddress?.adName  ?: "")
            it.text = prefix.filter { s -> s.isNotEmpty() }.joinToString("")
            it.setVisible(prefix.filter { s -> s.isNotEmpty() }.joinToString("").isNotEmpty())
        }
        v.findViewById<TextView>(R.id.tvEndAddressPrefix)?.let {
            val prefix = if (equalCity) arrayOf(order.order?.endAddress?.adName  ?: "", order.order?.endAddress?.bizArea  ?: "")
            else arrayOf(order.order?.endAddress?.cityName  ?: "", order.order?.endAddress?.adName  ?: "")
            it.text = prefix.filter { s -> s.isNotEmpty() }.joinToString("")
            it.setVisible(prefix.filter { s -> s.isNotEmpty() }.joinToString("").isNotEmpty())
        }
        // Only a positive count is written; otherwise the view keeps whatever text it already has.
        order.order?.passengerCount?.takeIf { it > 0 }?.let { i ->
            v.findViewById<TextView>(R.id.tvPeopleCount)?.let {
                it.text = context?.getString(R.string.hitch_driver_count_new, i)
            }
        }
        // comfortType 1 shows the pool-type label and its separator line; any other value hides
        // both.
        if (order.order?.comfortType == 1) {
            v.findViewById<TextView>(R.id.tvPoolType)?.let {
                it.show()
                it.text = context?.getString(R.string.hitch_carpool_comfortable)
            }
            v.findViewById<View>(R.id.vPoolTypeLine)?.show()
        } else {
            v.findViewById<View>(R.id.vPoolTypeLine)?.hide()
            v.findViewById<TextView>(R.id.tvPoolType)?.hide()
        }
        // bargainStatus 2 shows the driver's bargain price with a unit suffix. Other statuses show
        // pool fare plus bounty: for example, 3000 + 500 is passed to formatPrice as 3500.
        if (order.order?.bargainStatus == 2) {
            v.findViewById<TextView>(R.id.tvPrice)?.let {
                it.text = "${(order.price?.driverBargainPrice  ?: 0).formatPrice()}元"
            }
        } else {
            v.findViewById<TextView>(R.id.tvPrice)?.let {
                it.text = ((order.price?.driverProPoolFarePrice  ?: 0) + (order.price?.totalBounty  ?: 0)).formatPrice()
            }
        }
        // The pre-paid label needs prePayPriority true and a bargainStatus other than 2; otherwise
        // the label and its line are hidden.
        if (order.order?.prePayPriority == true && order.order?.bargainStatus != 2) {
            v.findViewById<TextView>(R.id.tvPayStatus)?.let {
                it.show()
                it.text = context?.getString(R.string.hitch_already_pre_paid)
            }
            v.findViewById<View>(R.id.vPayStatusLine)?.show()
        } else {
            v.findViewById<View>(R.id.vPayStatusLine)?.hide()
            v.findViewById<TextView>(R.id.tvPayStatus)?.hide()
        }

        // Collapsed note: at most three requirements whose priority is set and is not 10
        v.findViewById<TextView>(R.id.tvCollapseNote)?.let {
            context?.let { c ->
                val details = order.order?.requirementDetails?.filter { r -> r?.priority?.let { p -> p != 10 } ?: false }?.take(3)
                it.setVisible(details?.isNullOrEmpty()?.not() ?: false)
                details?.map { r -> r?.requirementDetail }?.filterNotNull()?.map { r ->
                    RichText.build(r.map { content -> RichText.Content(content.text, "", DeviceUtil.sp2px(c, 14f)) })
                }?.let { notes -> it.text = notes.joinTo(SpannableStringBuilder(), "") }
            }
        }

        // Unlike the collapsed note, the expanded note uses every requirement without filtering or
        // limit.
        v.findViewById<TextView>(R.id.tvExpandNote)?.let {
            context?.let { c ->
                it.setVisible(order.order?.requirementDetails?.isNullOrEmpty()?.not() ?: false)
                order.order?.requirementDetails?.map { r -> r?.requirementDetail }?.filterNotNull()?.map { r ->
                    RichText.build(r.map { content -> RichText.Content(content.text, "", DeviceUtil.sp2px(c, 14f)) })
                }?.let { notes -> it.text = notes.joinTo(SpannableStringBuilder(), "") }
            }
        }

        // Clicks are throttled, and clickIm gets no passenger index, so both cards raise the same
        // event.
        v.findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            throttleClick {
                callBack?.clickIm()
            }
        }
    }

    /**
     * Opens the passenger's user page. Missing ids fall back to empty strings, and a missing
     * status or journey type falls back to 10 or 1.
     */
    private fun setPaxDataClick(
        order: PaxPackagePreOrderDetail
    ) {
        context?.let { c ->
            UserPageStarter.create(c)
                .setIdentity(1)
                .setUserId(order.paxUser?.passengerId ?: "")
                .setOrderGuid(order.order?.journeyId ?: "")
                .setUserType(order.order?.orderStatus ?: 10)
                .setUserGuid(order.paxUser?.passengerGuid ?: "")
                .setSourceType(1)
                .setPageStyle(order.order?.journeyType ?: 1)
                .openViewDetails()
        }
    }

    /**
     * Sets clTop's top margin to spaceTop height plus the sheet's top minus clTop's height, so
     * clTop sits just above the sheet. For example, 100 + 800 - 120 gives 780. The cast assumes
     * clTop's parent is a FrameLayout.
     */
    private fun locateMapButton() {
        findViewById<ConstraintLayout>(R.id.clTop)?.let { v ->
            v.layoutParams = (v.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = (findViewById<Space>(R.id.spaceTop)?.height ?: 0) + (findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.top ?: 0) - v.height
            }
        }
    }

    /**
     * ratio maps the range (halfExpandedRatio, 1] onto (0, 1]. The lambda given to
     * setBackIconRotation returns the sheet to half-expanded.
     */
    private fun expand(slideOffset: Float) {
        val ratio = (slideOffset - halfExpandedRatio) / (1 - halfExpandedRatio)
        callBack?.setBackIconRotation(ratio) {
            bsBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        // pax2 slides from its compact margin toward pax1's full height: with a compact margin of
        // 200, a height of 500 and ratio 0.5, the margin is 350.
        findViewById<View>(R.id.pax2)?.let {
            it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = pax1CollapseHeight + (((findViewById<View>(R.id.pax1)?.height ?: 0) - pax1CollapseHeight) * ratio).toInt()
            }
        }
        // Cross-fade: compact-only items (line, pre-pay tag, collapsed note) fade out as 1 -
        // ratio, and full-only items (name, IM button, red dot, clMore) fade in as ratio.
        findViewById<ImageView>(R.id.ivLine)?.alpha = 1 - ratio
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = 1 - ratio
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = 1 - ratio
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = ratio
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = ratio
        findViewById<View>(R.id.pax1)?.findViewById<ImageView>(R.id.ivIm)?.alpha = ratio
        findViewById<View>(R.id.pax2)?.findViewById<ImageView>(R.id.ivIm)?.alpha = ratio
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = ratio
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = ratio
        findViewById<View>(R.id.pax1)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = ratio
        findViewById<View>(R.id.pax2)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = ratio

        // A note is shown only when setPaxData gave it text; an empty note stays hidden at every
        // ratio.
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)?.let {
            if (it.text.toString().isNotEmpty()) {
                it.show()
                it.alpha = 1 - ratio
            } else {
                it.hide()
            }
        }
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)?.let {
            if (it.text.toString().isNotEmpty()) {
                it.show()
                it.alpha = 1 - ratio
            } else {
                it.hide()
            }
        }
        findViewById<LinearLayout>(R.id.llPublicReview)?.let {
            // 1 - 2 * ratio reaches 0 at ratio 0.5; for example, ratio 0.25 gives alpha 0.5. The
            // strip is hidden once alpha hits 0.
            it.alpha = (1 - ratio * 2).run { if(this > 1) 1f else if (this < 0) 0f else this }
            it.setVisible(it.alpha > 0)
        }
        findViewById<LinearLayout>(R.id.llTop)?.let {
            it.alpha = (1 - ratio * 2).run { if(this > 1) 1f else if (this < 0) 0f else this }
            it.setVisible(it.alpha > 0)
        }
    }

    /**
     * Sets the same values expand would give at ratio 0. It runs on every slide step below the
     * threshold and on collapsed or half-expanded state changes, so it must stay cheap and
     * idempotent.
     */
    private fun collapse() {
        callBack?.setBackIconRotation(0f) {
            bsBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        findViewById<View>(R.id.pax2)?.let {
            it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = pax1CollapseHeight
            }
        }
        findViewById<ImageView>(R.id.ivLine)?.alpha = 1f
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = 1f
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = 1f
        // Full-only items only drop to alpha 0 here; their visibility is not changed.
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = 0f
        findViewById<View>(R.id.pax1)?.findViewById<ImageView>(R.id.ivIm)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<ImageView>(R.id.ivIm)?.alpha = 0f
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = 0f
        findViewById<View>(R.id.pax1)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = 0f

        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)?.let {
            if (it.text.toString().isNotEmpty()) {
                it.show()
            } else {
                it.hide()
            }
        }
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)?.let {
            if (it.text.toString().isNotEmpty()) {
                it.show()
            } else {
                it.hide()
            }
        }

        // Alpha is set to 1 first, so the setVisible call always makes these views visible.
        findViewById<LinearLayout>(R.id.llPublicReview)?.let {
            it.alpha = 1f
            it.setVisible(it.alpha > 0)
        }
        findViewById<LinearLayout>(R.id.llTop)?.let {
            it.alpha = 1f
            it.setVisible(it.alpha > 0)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        // The button drops the sheet to its collapsed (peek) state; the throttle limits repeated
        // taps.
        findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            throttleClick {
                bsBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // The price, current-position and navigation taps go straight to callBack without
        // throttling.
        findViewById<LinearLayout>(R.id.llPrice)?.setOnClickListener {
            callBack?.clickPriceDetail()
        }

        findViewById<ImageView>(R.id.ivCurMapPos)?.setOnClickListener {
            callBack?.clickCurMap()
        }

        findViewById<ImageView>(R.id.ivMapNavigation)?.setOnClickListener {
            callBack?.clickPoolingNavigation()
        }
    }

    fun setCallBack(callBack: HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack?) {
        this.callBack = callBack
    }

    fun getCallBack(): HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack? {
        return this.callBack
    }

    /**
     * Only the first two passengers are drawn, into pax1 and pax2; any more are ignored.
     * stopLayout decides whether the review result lets initLayout's listener detach.
     */
    fun setData(packageOrderInfo: PackageOrderInfo, packageDriverInfo: PackageDriverInfo, preOrderDetail: DriverPackagePreOrderDetail, stopLayout: Boolean) {
        findViewById<TextView>(R.id.tvHitchPercent)?.let {
            // The fraction becomes a truncated percentage: 0.856 gives 85.
            it.text = ((packageOrderInfo.hitchPercent ?: 0.0) * 100).toInt().toString()
        }
        preOrderDetail.passengers?.let { passengers ->
            findViewById<TextView>(R.id.tvAllPeopleCount)?.let {
                // Sums only positive passenger counts: counts [2, null, 1] give 3.
                it.text = context?.getString(R.string.hitch_pax_count, passengers.map { p -> p?.order?.passengerCount ?: 0 }.filter { n -> n > 0 }.sum().toString())
            }
        }
        // Shown when any passenger has bargainStatus 2. The block below reads this visibility to
        // choose the tvOtherFee text, so this line must run first.
        findViewById<TextView>(R.id.tvOriginalPriceText)?.setVisible(preOrderDetail.passengers?.any { it?.order?.bargainStatus == 2 } ?: false)
        // A null package price leaves the total empty.
        findViewById<TextView>(R.id.tvAllPrice)?.let { it.text = preOrderDetail.price?.let {p -> p.formatPrice() } ?: "" }

        // With the original-price label shown, tvOtherFee gets three 14sp pieces with the
        // formatted bargain price in the middle; otherwise it uses extraPriceText.
        context?.let { c ->
            findViewById<TextView>(R.id.tvOtherFee)?.text =
                if (findViewById<TextView>(R.id.tvOriginalPriceText)?.isVisible() == true) RichText.build(
                    listOf(
                        RichText.Content(
                            "",
                            "",
                            DeviceUtil.sp2px(c, 14f)
                        ),
                        RichText.Content(
                            preOrderDetail.bargainPrice?.let { it.formatPrice() } ?: "",
                            "",
                            DeviceUtil.sp2px(c, 14f)
                        ),
                        RichText.Content(
                            "",
                            "",
                            DeviceUtil.sp2px(c, 14f)
                        )
                    )
                )
                else preOrderDetail.extraPriceText(c)
        }

        // The full list size is passed so that only the last drawn card hides its dotted line.
        preOrderDetail.passengers?.let {
            it.getOrNull(0)?.let {
                setPaxData(findViewById(R.id.pax1), it, 0, preOrderDetail.passengers?.size ?: 0)
            }
            it.getOrNull(1)?.let {
                setPaxData(findViewById(R.id.pax2), it, 1, preOrderDetail.passengers?.size ?: 0)
            }
        }
        // Sends every passenger's journey id. source is 6 only when the driver type is 1, and null
        // otherwise. hitchRate uses the same truncated percentage as tvHitchPercent.
        findViewById<PublicReviewView>(R.id.publicReviewView)?.let { r ->
            r.getPublicReviewInfo(
                bizType = "hitch",
                orderGuid = packageDriverInfo.driverOrderNo ?: "",
                positionCode = 6,
                userType = 2,
                journeyLineId = packageDriverInfo.journeyLineId ?: "",
                paxOrderIdList = preOrderDetail.passengers?.map { o -> o?.order?.journeyId ?: "" },
                onResult = fun(isPublicReview: Boolean, position: Int, message: String) {
                    // Showing the review strip pushes llOrder down by publicReviewHeight and sets
                    // spaceTop from 52dp; hiding it resets the margin to 0 and uses 88dp.
                    // initLayout measures both values on the next layout pass.
                    if (isPublicReview) {
                        callBack?.ubtExposePublicReview()
                        findViewById<LinearLayout>(R.id.llOrder)?.let {
                            it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply { topMargin = publicReviewHeight }
                        }
                        findViewById<PublicReviewView>(R.id.publicReviewView)?.show()
                        context?.let {
                            findViewById<Space>(R.id.spaceTop)?.let { s ->
                                s.layoutParams = (s.layoutParams as LinearLayout.LayoutParams).apply {
                                    // The status bar height is subtracted only when the dp value
                                    // is larger: for example, 156px with a 72px bar gives 84,
                                    // while a value no larger than the bar is kept as is.
                                    height = DeviceUtil.dp2px(it, 52f).let { h -> if (h > ScreenUtils.getStatusBarHeight(it)) h - ScreenUtils.getStatusBarHeight(it) else h }
                                }
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.llOrder)?.let {
                            it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply { topMargin = 0 }
                        }
                        findViewById<PublicReviewView>(R.id.publicReviewView)?.hide()
                        context?.let {
                            findViewById<Space>(R.id.spaceTop)?.let { s ->
                                s.layoutParams = (s.layoutParams as LinearLayout.LayoutParams).apply {
                                    height = DeviceUtil.dp2px(it, 88f).let { h -> if (h > ScreenUtils.getStatusBarHeight(it)) h - ScreenUtils.getStatusBarHeight(it) else h }
                                }
                            }
                        }
                    }
                    // layoutCompleted is set only here, so without a review result the layout
                    // listener never detaches.
                    if (stopLayout) this@HitchDriverPackagePoolingPreView2.layoutCompleted = true
                },
                onChoose = fun(position: Int, message: String) {
                    // Choosing a review option only sends a tracking event.
                    callBack?.ubtClickPublicReview()
                },
                onViewStateChanged = fun(position: Int) {

                },
                source = packageDriverInfo.type.takeIf { it == 1 }?.run { 6 },
                hitchRate = packageOrderInfo.hitchPercent?.let { (it * 100).toInt() },
                packageId = packageOrderInfo.packageId
            )
        }
    }

    /**
     * The listener runs on every layout pass of clMain and re-measures each time, so changes from
     * setData or the review result are picked up. runCatching swallows any failure, such as a
     * layout-params cast.
     */
    fun initLayout() {
        findViewById<CoordinatorLayout>(R.id.clMain)?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    kotlin.runCatching {
                        // The peek height is llOrder's top margin plus clInfo's height: for
                        // example, 108 + 300 gives 408.
                        val collapseHeight = ((findViewById<LinearLayout>(R.id.llOrder)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                (findViewById<ConstraintLayout>(R.id.clInfo)?.height ?: 0)
                        bsBehavior?.peekHeight = collapseHeight

                        // pax2's compact margin is pax1's clMore top plus 8dp, plus the collapsed
                        // note's height and top margin when the note is visible. The same value is
                        // saved for expand and collapse.
                        findViewById<View>(R.id.pax2)?.let {
                            it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                                topMargin = if (findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)?.isVisible() == true) {
                                    (findViewById<View>(R.id.pax1)?.findViewById<ConstraintLayout>(R.id.clMore)?.top ?: 0) + dpToPxInt(8) +
                                            (findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)?.height ?: 0) +
                                            ((findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                                } else {
                                    (findViewById<View>(R.id.pax1)?.findViewById<ConstraintLayout>(R.id.clMore)?.top ?: 0) + dpToPxInt(8)
                                }
                                pax1CollapseHeight = topMargin
                            }
                        }

                        // Built like pax1's margin but with 12dp; it is the visible part of pax2
                        // in the compact state.
                        pax2CollapseHeight = if (findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)?.isVisible() == true) {
                            (findViewById<View>(R.id.pax2)?.findViewById<ConstraintLayout>(R.id.clMore)?.top ?: 0) + dpToPxInt(12) +
                                    (findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)?.height ?: 0) +
                                    ((findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                        } else {
                            (findViewById<View>(R.id.pax2)?.findViewById<ConstraintLayout>(R.id.clMore)?.top ?: 0) + dpToPxInt(12)
                        }
                        // The fraction of the sheet's travel beyond the peek that is needed to
                        // show both compact cards. For example, a 2400 screen, 200 spaceTop, 200
                        // console and 400 peek give 1600; (300 + 500) / 1600 gives 0.5.
                        halfExpandedRatio = (((findViewById<View>(R.id.pax2)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + pax2CollapseHeight).toFloat() /
                                (context.resources.displayMetrics.heightPixels - (findViewById<Space>(R.id.spaceTop)?.height ?: 0) - (findViewById<FrameLayout>(R.id.flConsole)?.height ?: 0) - collapseHeight)

                        // The same height with the peek added, over the space without subtracting
                        // the peek: (400 + 300 + 500) / 2000 gives 0.6. BottomSheetBehavior
                        // rejects ratios outside (0, 1), hence the guard.
                        val halfRatio = (collapseHeight + ((findViewById<View>(R.id.pax2)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + pax2CollapseHeight).toFloat() /
                                (context.resources.displayMetrics.heightPixels - (findViewById<Space>(R.id.spaceTop)?.height ?: 0) - (findViewById<FrameLayout>(R.id.flConsole)?.height ?: 0))
                        if (halfRatio > 0 && halfRatio < 1) bsBehavior?.setHalfExpandedRatio(halfRatio)

                        // The scroll area fills what is left of the screen: for example, 2400 -
                        // 200 - 300 - 108 - 200 gives 1592.
                        findViewById<NestedScrollView>(R.id.nsvOrder)?.let {
                            it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply {
                                height = ((context.resources.displayMetrics.heightPixels - (findViewById<Space>(R.id.spaceTop)?.height ?: 0) - (findViewById<ConstraintLayout>(R.id.clInfo)?.height ?: 0) -
                                        ((findViewById<LinearLayout>(R.id.llOrder)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)) - (findViewById<FrameLayout>(R.id.flConsole)?.height ?: 0))
                            }
                        }
                        // The margins just changed, so clTop is placed again.
                        locateMapButton()
                        // Until layoutCompleted is set, the listener stays attached and keeps
                        // measuring.
                        if (this@HitchDriverPackagePoolingPreView2.layoutCompleted) {
                            findViewById<CoordinatorLayout>(R.id.clMain)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * A value below 1000 yields no number; a larger value is divided by 1000 and formatted with
     * pattern "#", for example 12345 becomes formatDecimal of 12.345.
     */
    fun setAllDistance(distance: Float) {
        findViewById<TextView>(R.id.tvAllDistance)?.let {
            it.text = "${if (distance < 1000) "" else (distance / 1000.0).formatDecimal("#")}"
        }
    }

    /**
     * Durations below 60 show "1"; larger ones are divided by 60 and formatted, for example 150
     * becomes formatDecimal of 2.5. pax2's text also carries a fixed prefix.
     */
    fun setPaxDistanceInfo(pax1Distance: Float, pax1Duration: Long, pax2Distance: Float, pax2Duration: Long) {
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvDistanceInfo)?.let {
            it.text = "${if (pax1Distance < 1000) "" else (pax1Distance / 1000.0).formatDecimal("#")}" +
                    "${if (pax1Duration < 60) "1" else (pax1Duration / 60.0).formatDecimal("#")}"
        }
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvDistanceInfo)?.let {
            it.text = "距上一乘客起点" + "${if (pax2Distance < 1000) "" else (pax2Distance / 1000.0).formatDecimal("#")}" +
                    "${if (pax2Duration < 60) "1" else (pax2Duration / 60.0).formatDecimal("#")}"
        }
    }

    /**
     * A null entry, or one missing passengerId or journeyId, is skipped. Index 0 maps to pax1's
     * red dot and index 1 to pax2's; later indexes are ignored. The count is the first value of
     * the pair from getUnreadCounts.
     */
    fun setImData(paxInfos: List<PackageOrderPassengerInfo?>) {
        paxInfos.forEachIndexed { index, e ->
             when {
                 e == null || e.passengerId.isNullOrEmpty() || e.journeyId.isNullOrEmpty() -> false
                 else -> true
             }.takeIf { it }?.run {
                 when (index) {
                     0 -> findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvRedDot)
                     1 -> findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvRedDot)
                     else -> null
                 }
             }?.let {
                 resetRedDot(it, HitchImManager.getUnreadCounts(e?.passengerId ?: "", e?.journeyId ?: "").first.toLong())
             }
        }
    }

    /**
     * Kept internal so other code in the module can refresh a single red dot through the shared
     * setter.
     */
    internal fun resetRedDot(tv: TextView, count: Long) {
        HitchIMRedDotViewSetter.resetRedDot(tv, count)
    }
}
