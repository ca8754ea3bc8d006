/*
 * Shows a driver's pooled package order as a draggable bottom sheet over a map, with a compact
 * list of passengers and a detailed one. The sheet's slide offset drives a cross-fade between the
 * two lists, fades the top rows, pulls the compact list upward, re-places the map buttons and
 * reports a shadow colour through `callBack`. `setData` fills the header, builds one compact row
 * and one detailed row per passenger in the same order, and asks the public review view for data.
 * The review result sets spacing and raises `layoutCompleted`. Until that flag is set, the
 * listener registered by `initLayout` keeps recomputing the peek height and the scroll area's
 * height on every layout pass. `setImData` refreshes unread badges by child position, so it
 * depends on the row order that `setData` builds.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderPassengerInfo
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatKm
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.yuan
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlin.math.roundToInt

/**
 * Holds no order data of its own: every value is written straight into child views, and each user
 * action goes either to `bsBehavior` or to `callBack`.
 */
class HitchDriverPackagePoolingPreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 36dp in pixels. It becomes the top margin of `llOrder` when the public review strip is
     * shown, and through that margin it feeds the peek height and scroll height in `initLayout`.
     */
    private val publicReviewHeight = DeviceUtil.dp2px(context, 36F)

    /**
     * Receives clicks, tracking events, shadow updates and IM requests. While it is null, all of
     * these are dropped and the view still drags and fills normally.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack? = null
    /**
     * Null when the layout has no `flOrderDetailDrag`; every expand, collapse and peek-height
     * write then does nothing.
     */
    private var bsBehavior: BottomSheetBehavior<View>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pooling_pre_view, this)
        // `BottomSheetBehavior.from` throws unless this view's layout params come from a
        // `CoordinatorLayout` and carry a `BottomSheetBehavior`, so the layout must declare one on
        // this frame.
        bsBehavior = findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.run {
            BottomSheetBehavior.from<View>(this)
        }
        bsBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // A NaN offset is ignored outright, so no alpha or margin is ever computed from an
                // undefined value.
                if (slideOffset.isNaN()) {
                    return
                }
                var sOffset = slideOffset
                // Clamps the offset to 0..1, so any drag below the peek position looks the same as
                // fully collapsed, and nothing can overshoot past fully expanded.
                sOffset = when {
                    sOffset * 1.0 > 1 -> 1F
                    sOffset * 1.0 < 0 -> 0F
                    else -> sOffset
                }
                // Linear cross-fade: at offset 0.25 the compact list has alpha 0.75 and the
                // detailed list has alpha 0.25.
                findViewById<LinearLayout>(R.id.llCollapse)?.alpha = 1 - sOffset
                findViewById<LinearLayout>(R.id.llExpand)?.alpha = sOffset

                // Fades twice as fast and reaches 0 at the halfway point. For example, offset 0.25
                // gives 1 - 0.5 = 0.5, and offset 0.6 gives -0.2, which falls to the else branch
                // as 0. With the clamped offset, the first range only matches at exactly offset 0.
                val alphaOffset = when (val alphaT = 1 - 2 * sOffset) {
                    in 1F..Float.POSITIVE_INFINITY -> 1F
                    in 0F..1F -> alphaT
                    else -> 0F
                }
                // Once alpha reaches 0 (offset 0.5 or more), `setVisible` gets false. The review
                // strip and the top row are then switched off for the whole upper half of the
                // slide, not just made transparent.
                findViewById<LinearLayout>(R.id.llPublicReview)?.apply {
                    this.alpha = alphaOffset
                    this.setVisible(this.alpha > 0)
                }
                findViewById<LinearLayout>(R.id.llTop)?.apply {
                    this.alpha = alphaOffset
                    this.setVisible(this.alpha > 0)
                }
                // The margin is -offset × (compact list height + detailed list top margin). With a
                // height of 300 px, a margin of 20 px and offset 0.5, it becomes round(-160) =
                // -160. At offset 1 the compact list has moved up by its whole height plus that
                // margin, so in a vertical parent the detailed list starts where the compact list
                // began.
                findViewById<LinearLayout>(R.id.llCollapse)?.apply {
                    this.layoutParams =
                        (this.layoutParams as LinearLayout.LayoutParams).apply {
                            topMargin =
                                (-sOffset * ((this@HitchDriverPackagePoolingPreView.findViewById<LinearLayout>(R.id.llCollapse)?.height
                                    ?: 0) + (this@HitchDriverPackagePoolingPreView.findViewById<LinearLayout>(R.id.llExpand)?.run {
                                        val params = this.layoutParams
                                        (params as? MarginLayoutParams)?.topMargin ?: 0
                                    } ?: 0))).roundToInt()
                        }
                }
                // The sheet's top has just moved, so the map buttons are re-placed on every slide
                // event.
                locateMapButton()
                // The shadow alpha is 60 × offset truncated, so offset 0.5 gives 30. The first
                // argument is false only when fully collapsed. The trailing block lets the
                // callback re-place the map buttons again after it has applied the shadow.
                callBack?.setShadowBackground(sOffset != 0F, Color.argb((60 * sOffset).toInt(), 0, 0, 0)) {
                    locateMapButton()
                }
            }

            // Only reaching the fully expanded state is reported; collapsing, dragging and
            // settling raise no event.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    callBack?.ubtSlideUp()
                }
            }
        })
        initListener()
        // 价格字体
        findViewById<TextView>(R.id.tvPrice)?.typeface = TypefacesTools.getTypeface(context)
    }

    /**
     * Wires the clicks once at construction. Each handler reads `bsBehavior` and `callBack` when
     * clicked, so a callback assigned later still receives the events.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            throttleClick {
                // Any state other than expanded (collapsed, dragging, settling) is sent to
                // expanded, so the button only collapses a sheet that is already fully open.
                if (bsBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bsBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    bsBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        findViewById<LinearLayout>(R.id.llPrice)?.setOnClickListener {
            callBack?.clickPriceDetail()
        }
        findViewById<ImageView>(R.id.ivCurMapPos)?.setOnClickListener {
            callBack?.clickCurMap()
        }
        findViewById<ImageView>(R.id.ivMapNavigation)?.setOnClickListener {
            callBack?.clickPoolingNavigation()
        }
        // Tapping the area outside the sheet always collapses it, whatever its current state.
        findViewById<FrameLayout>(R.id.flSpace)?.setOnClickListener {
            bsBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Sets the top margin to spaceTop height + sheet top - clTop height, which puts the bottom
     * edge of `clTop` level with that sum. For example, a spaceTop of 100, a sheet top of 800 and
     * a clTop of 120 give a margin of 780. The heights read are from the last layout, so before
     * the first layout they are 0.
     */
    private fun locateMapButton() {
        findViewById<ConstraintLayout>(R.id.clTop)?.let { clTop ->
            clTop.layoutParams = (clTop.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = (findViewById<Space>(R.id.spaceTop)?.height ?: 0) +
                        (findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.top ?: 0) - clTop.height
            }
        }
    }

    /**
     * Every badge change in this view goes through here, whether it sets a real count or clears
     * the badge to 0 after a tap.
     */
    fun resetRedDot(tv: TextView, unReadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(tv, unReadCount)
    }

    /**
     * Fills one compact row. Row 0 has no divider and no top margin above its avatar; every later
     * row shows the divider and gets 20dp above the avatar, so rows are spaced but the list itself
     * starts flush.
     */
    private fun setCollapseOrderData(v: View?, order: PackageOrderPassengerInfo, index: Int) {
        v?.apply {
            v.findViewById<View>(R.id.vDivider)?.apply {
                this.setVisible(index != 0)
            }
            context?.let { ctx ->
                v.findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.apply {
                    this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            topMargin = if (index == 0) {
                                0
                            } else {
                                DeviceUtil.dp2px(ctx, 20F)
                            }
                        }
                }
            }

            v.findViewById<ImageView>(R.id.ivAvatar)?.apply {
                this.loadAvatar(
                    order.getAvatar() ?: "",
                    order.getAvatarIndex() ?: 0
                )
            }
            // Opens the passenger's user page. A null order status is replaced by 10, a null
            // journey type by 1, and null ids by empty strings.
            v.findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.apply {
                this.setOnClickListener {
                    context?.apply {
                        UserPageStarter.create(this)
                            .setIdentity(1)
                            .setUserId(order.getPassengerId() ?: "")
                            .setOrderGuid(order.getJourneyId() ?: "")
                            .setUserType(order.getOrderStatus() ?: 10)
                            .setUserGuid(order.getPassengerGuid() ?: "")
                            .setSourceType(1)
                            .setPageStyle(order.getJourneyType() ?: 1)
                            .openViewDetails()
                    }
                }
            }
            v.findViewById<TextView>(R.id.tvTailTel)?.apply {
                this.text = order.getPassengerName()
            }
            v.findViewById<TextView>(R.id.tvDate)?.apply {
                this.text = order.getDetailStartTimeShow()
            }
            // True whenever the two city codes differ, including when only one of them is null;
            // when both are null it is false. Start and end address formatting receive the same
            // flag.
            val isInCity = order.getStartAddr()?.getCityCode() != order.getEndAddr()?.getCityCode()
            v.findViewById<TextView>(R.id.tvStartAddress)?.apply {
                this.setCityAddressText(
                    withFormat = isInCity,
                    city = order.getStartAddr()?.getCityName(),
                    address = order.getStartAddr()?.getShortAddr()
                )
                this.ellipsize = TextUtils.TruncateAt.END
                context?.let {
                    // The address width is capped at screen width minus 210dp and long text ends
                    // with an ellipsis; detailed rows reserve only 110dp.
                    this.maxWidth = ScreenUtils.getScreenWidth(it) - DeviceUtil.dp2px(it, 210F)
                }
            }
            v.findViewById<TextView>(R.id.tvEndAddress)?.apply {
                this.setCityAddressText(
                    withFormat = isInCity,
                    city = order.getEndAddr()?.getCityName(),
                    address = order.getEndAddr()?.getShortAddr()
                )
                this.ellipsize = TextUtils.TruncateAt.END
                context?.let {
                    this.maxWidth = ScreenUtils.getScreenWidth(it) - DeviceUtil.dp2px(it, 210F)
                }
            }
            // Null or empty distances leave the text view untouched. Non-numeric text becomes 0
            // and shows the under-1km text. "850" also shows the under-1km text, while "2300" is
            // passed through `formatKm` into the km string.
            order.getStartDistance()?.apply {
                this.ifEmpty {
                    null
                }?.apply {
                    this.toIntOrDefault(0).let { meter ->
                        v.findViewById<TextView>(R.id.tvStartDistance)?.text = if (meter < 1000) {
                            context?.getString(R.string.hitch_distance_less_1km)
                        } else {
                            context?.getString(
                                R.string.hitch_distance_km,
                                meter.formatKm()
                            )
                        }
                    }
                }
            }
            order.getEndDistance()?.apply {
                this.ifEmpty {
                    null
                }?.apply {
                    this.toIntOrDefault(0).let { meter ->
                        v.findViewById<TextView>(R.id.tvEndDistance)?.text = if (meter < 1000) {
                            context?.getString(R.string.hitch_distance_less_1km)
                        } else {
                            context?.getString(
                                R.string.hitch_distance_km,
                                meter.formatKm()
                            )
                        }
                    }
                }
            }
            // The view is shown only when there are requirements. Each inner list becomes one
            // rich-text run, with font sizes converted from sp to px, and the runs are joined with
            // a full-width semicolon: two groups give "A；B".
            v.findViewById<TextView>(R.id.tvNote)?.apply {
                context?.let { ctx ->
                    this.setVisible(!(order.getRequirements().isNullOrEmpty()))
                    order.getRequirements()?.let { requirements ->
                        requirements.map {
                            RichText.build(it.map {
                                RichText.Content(
                                    text = it.getText(),
                                    color = it.getColor(),
                                    size = DeviceUtil.sp2px(
                                        ctx,
                                        it.getFontSize()
                                    )
                                )
                            })
                        }.joinTo(SpannableStringBuilder(), "；").run {
                            this@apply.text = this
                        }
                    }
                }
            }
            // The initial badge count is read by journey id; a null or empty journey id leaves the
            // badge as it was.
            v.findViewById<TextView>(R.id.tvRedDot)?.apply {
                order.getJourneyId()?.takeIf { it.isNotEmpty() }?.let {
                    this@HitchDriverPackagePoolingPreView.resetRedDot(
                        this,
                        HitchImManager.getUnreadCount(it)
                    )
                }
            }
            // A tap clears the badge to 0 before asking the callback to open IM. Both steps sit
            // inside the badge lookup, so a row without `tvRedDot` never reaches
            // `poolingDriverIM`.
            v.findViewById<ImageView>(R.id.ivIm)?.apply {
                this.setOnClickListener {
                    throttleClick {
                        v.findViewById<TextView>(R.id.tvRedDot)?.apply {
                            this@HitchDriverPackagePoolingPreView.resetRedDot(this, 0L)
                            this@HitchDriverPackagePoolingPreView.callBack?.poolingDriverIM(
                                order.getJourneyId() ?: ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills one detailed row with the same avatar, address, distance, note and badge handling as
     * the compact row. It adds the match percentage, seat count, comfort tag, fare, prepayment tag
     * and rating.
     */
    private fun setExpandOrderData(v: View?, order: PackageOrderPassengerInfo, index: Int) {
        v?.apply {
            v.findViewById<View>(R.id.vDivider)?.apply {
                this.setVisible(index != 0)
            }
            context?.let { ctx ->
                v.findViewById<TextView>(R.id.tvDate)?.apply {
                    this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            // The date sits 2dp below the top in the first row and 20dp in later
                            // rows; the divider is likewise shown only from the second row on.
                            topMargin = DeviceUtil.dp2px(ctx, if (index == 0) 2F else 20F)
                        }
                }
            }
            v.findViewById<TextView>(R.id.tvDate)?.apply {
                this.text = order.getDetailStartTimeShow()
            }
            // The fraction is shown as a truncated whole percent: 0.876 gives "87", and null gives
            // "0".
            v.findViewById<TextView>(R.id.tvHitchPercent)?.apply {
                this.text =
                    ((order.getHitchPercent() ?: 0.0) * 100).toInt().toString()
            }
            val isInCity = order.getStartAddr()?.getCityCode() != order.getEndAddr()?.getCityCode()
            v.findViewById<TextView>(R.id.tvStartAddress)?.apply {
                this.setCityAddressText(
                    withFormat = isInCity,
                    city = order.getStartAddr()?.getCityName(),
                    address = order.getStartAddr()?.getShortAddr()
                )
                this.ellipsize = TextUtils.TruncateAt.END
                context?.let {
                    this.maxWidth = ScreenUtils.getScreenWidth(it) - DeviceUtil.dp2px(it, 110F)
                }
            }
            v.findViewById<TextView>(R.id.tvEndAddress)?.apply {
                this.setCityAddressText(
                    withFormat = isInCity,
                    city = order.getEndAddr()?.getCityName(),
                    address = order.getEndAddr()?.getShortAddr()
                )
                this.ellipsize = TextUtils.TruncateAt.END
                context?.let {
                    this.maxWidth = ScreenUtils.getScreenWidth(it) - DeviceUtil.dp2px(it, 110F)
                }
            }
            order.getStartDistance()?.apply {
                this.ifEmpty {
                    null
                }?.apply {
                    this.toIntOrDefault(0).let { meter ->
                        v.findViewById<TextView>(R.id.tvStartDistance)?.text = if (meter < 1000) {
                            context?.getString(R.string.hitch_distance_less_1km)
                        } else {
                            context?.getString(
                                R.string.hitch_distance_km,
                                meter.formatKm()
                            )
                        }
                    }
                }
            }
            order.getEndDistance()?.apply {
                this.ifEmpty {
                    null
                }?.apply {
                    this.toIntOrDefault(0).let { meter ->
                        v.findViewById<TextView>(R.id.tvEndDistance)?.text = if (meter < 1000) {
                            context?.getString(R.string.hitch_distance_less_1km)
                        } else {
                            context?.getString(
                                R.string.hitch_distance_km,
                                meter.formatKm()
                            )
                        }
                    }
                }
            }
            // The seat count is written only when it is above 0; null or 0 leaves the layout's own
            // text.
            order.getPassengerCount()?.run {
                takeIf { it > 0 }?.apply {
                    v.findViewById<TextView>(R.id.tvPeopleCount)?.apply {
                        this.text =
                            this@HitchDriverPackagePoolingPreView.context?.getString(
                                R.string.hitch_driver_count_new,
                                this@run
                            )
                    }
                }
            }
            // Only comfort type 1 shows the tag and its separator; every other value, null
            // included, hides both, so a reused view never keeps a stale tag.
            if (order.getComfortType() == 1) {
                v.findViewById<TextView>(R.id.tvPoolType)?.apply {
                    this.show()
                    this.text =
                        this@HitchDriverPackagePoolingPreView.context?.getString(R.string.hitch_carpool_comfortable)
                }
                v.findViewById<View>(R.id.vPoolTypeLine)?.apply {
                    this.show()
                }
            } else {
                v.findViewById<View>(R.id.vPoolTypeLine)?.apply {
                    this.hide()
                }
                v.findViewById<TextView>(R.id.tvPoolType)?.apply {
                    this.hide()
                }
            }

            // 价格
            val price: Int =
                (order.getDriverProPoolFarePrice() ?: 0) + (order.getTotalBounty() ?: 0)
            // Null fare or bounty counts as 0, so fare 3000 and bounty 500 give 3500 before
            // `yuan()` formats it and the currency character is appended.
            v.findViewById<TextView>(R.id.tvPrice)?.apply {
                this.text = "${price.yuan()}元"
            }
            // The prepayment tag and its separator line are shown or hidden together, the same way
            // as the comfort tag.
            if (order.getPrePayPriority()) {
                v.findViewById<TextView>(R.id.tvPayStatus)?.apply {
                    this.show()
                    this.text =
                        this@HitchDriverPackagePoolingPreView.context?.getString(R.string.hitch_already_pre_paid)
                }
                v.findViewById<View>(R.id.vPayStatusLine)?.apply {
                    this.show()
                }
            } else {
                v.findViewById<View>(R.id.vPayStatusLine)?.apply {
                    this.hide()
                }
                v.findViewById<TextView>(R.id.tvPayStatus)?.apply {
                    this.hide()
                }
            }

            // Builds the same semicolon-joined requirement text as the compact row, into the
            // detailed row's own note view.
            v.findViewById<TextView>(R.id.tvlNote)?.apply {
                context?.let { ctx ->
                    this.setVisible(!(order.getRequirements().isNullOrEmpty()))
                    order.getRequirements()?.let { requirements ->
                        requirements.map {
                            RichText.build(it.map {
                                RichText.Content(
                                    text = it.getText(),
                                    color = it.getColor(),
                                    size = DeviceUtil.sp2px(
                                        ctx,
                                        it.getFontSize()
                                    )
                                )
                            })
                        }.joinTo(SpannableStringBuilder(), "；").run {
                            this@apply.text = this
                        }
                    }
                }
            }
            v.findViewById<ImageView>(R.id.ivAvatar)?.apply {
                this.loadAvatar(
                    order.getAvatar() ?: "",
                    order.getAvatarIndex() ?: 0
                )
            }
            v.findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.apply {
                this.setOnClickListener {
                    context?.apply {
                        UserPageStarter.create(this)
                            .setIdentity(1)
                            .setUserId(order.getPassengerId() ?: "")
                            .setOrderGuid(order.getJourneyId() ?: "")
                            .setUserType(order.getOrderStatus() ?: 10)
                            .setUserGuid(order.getPassengerGuid() ?: "")
                            .setSourceType(1)
                            .setPageStyle(order.getJourneyType() ?: 1)
                            .openViewDetails()
                    }
                }
            }
            v.findViewById<TextView>(R.id.tvTailTel)?.apply {
                this.text = order.getPassengerName()
            }

            // Score and star appear only when the passenger has at least one past order; a null
            // rating then shows as empty text, and null order times counts as 0.
            if ((order.getOrderTimes() ?: 0) > 0) {
                v.findViewById<TextView>(R.id.tvScore)?.apply {
                    this.show()
                    this.text = order.getRating() ?: ""
                }
                v.findViewById<ImageView>(R.id.ivStar)?.apply {
                    this.show()
                }
            } else {
                v.findViewById<ImageView>(R.id.ivStar)?.apply {
                    this.hide()
                }
                v.findViewById<TextView>(R.id.tvScore)?.apply {
                    this.hide()
                }
            }

            // Same badge setup as the compact row: the count is read by journey id, and a tap
            // clears it before notifying `callBack`.
            v.findViewById<TextView>(R.id.tvRedDot)?.apply {
                order.getJourneyId()?.takeIf { it.isNotEmpty() }?.let {
                    this@HitchDriverPackagePoolingPreView.resetRedDot(
                        this,
                        HitchImManager.getUnreadCount(it)
                    )
                }
            }
            v.findViewById<ImageView>(R.id.ivIm)?.apply {
                this.setOnClickListener {
                    throttleClick {
                        v.findViewById<TextView>(R.id.tvRedDot)?.apply {
                            this@HitchDriverPackagePoolingPreView.resetRedDot(
                                this,
                                0L
                            )
                            this@HitchDriverPackagePoolingPreView.callBack?.poolingDriverIM(
                                order.getJourneyId() ?: ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Set only by the public review result in `setData`. It decides when the global layout
     * listener in `initLayout` may unregister itself.
     */
    private var layoutCompleted = false
    /**
     * Must be called for the sheet to get a peek height. On each layout pass, peek = clInfo height
     * + compact list height + llOrder top margin; for example 120 + 300 + 108 = 528 px. The scroll
     * area height = screen height − spaceTop − clInfo − llOrder margin − console height; for
     * example 2200 − 200 − 120 − 108 − 160 = 1612 px.
     */
    fun initLayout() {
        findViewById<CoordinatorLayout>(R.id.clMain)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bsBehavior?.apply {
                    this.peekHeight = (findViewById<ConstraintLayout>(R.id.clInfo)?.height
                        ?: 0) + (findViewById<LinearLayout>(R.id.llCollapse)?.height
                        ?: 0) + (findViewById<LinearLayout>(R.id.llOrder)?.run {
                        val params = this.layoutParams
                        (params as? MarginLayoutParams)?.topMargin ?: 0
                    } ?: 0)
                }
                findViewById<NestedScrollView>(R.id.nsvOrder)?.apply {
                    this.layoutParams = (this.layoutParams as LinearLayout.LayoutParams)
                        .apply {
                            this.height =
                                this@HitchDriverPackagePoolingPreView.context.resources.displayMetrics.heightPixels - (this@HitchDriverPackagePoolingPreView.findViewById<Space>(
                                    R.id.spaceTop
                                )?.height
                                    ?: 0) - (this@HitchDriverPackagePoolingPreView.findViewById<ConstraintLayout>(R.id.clInfo)?.height
                                    ?: 0) - (this@HitchDriverPackagePoolingPreView.findViewById<LinearLayout>(R.id.llOrder)?.run {
                                    val params = this.layoutParams
                                    (params as? MarginLayoutParams)?.topMargin ?: 0
                                } ?: 0) - (this@HitchDriverPackagePoolingPreView.findViewById<FrameLayout>(R.id.flConsole)?.height
                                    ?: 0)
                        }
                }
                locateMapButton()
                // The listener stays attached until the review result has changed the margins and
                // the spacer. It removes itself only on a pass that has already computed with
                // those new sizes. Before that flag is set, every layout pass, slide included,
                // re-runs these calculations.
                if (layoutCompleted) {
                    findViewById<CoordinatorLayout>(R.id.clMain)
                        ?.viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * 拼车订单
     */
    fun setData(
        packageOrderInfo: PackageOrderInfo,
        packageDriverInfo: PackageDriverInfo
    ) {
        // Fills the header first, with the match percent shown as a truncated whole number, as in
        // the rows. The per-passenger rows and the public review request follow.
        findViewById<TextView>(R.id.tvHitchPercent)?.apply {
            this.text = ((packageOrderInfo.hitchPercent ?: 0.0) * 100).toInt().toString()
        }
        //订单数
        packageOrderInfo.passengers?.size?.run {
            // The order count is the number of passenger entries, written only when there is at
            // least one.
            takeIf { it > 0 }?.apply {
                findViewById<TextView>(R.id.tvOrderCount)?.apply {
                    this.text = context?.getString(
                        R.string.hitch_order_count, this@run.toString()
                    )
                }
            }
        }
        //乘客数
        packageOrderInfo.passengers?.map {
            it.getPassengerCount() ?: 0
        }?.filter { it > 0 }?.fold(0) { acc, i ->
            acc + i
        }?.run {
            // Null counts become 0 and non-positive counts are dropped before summing, so [2,
            // null, 1] gives 3. An empty passenger list still reaches here and shows 0.
            findViewById<TextView>(R.id.tvPeopleCount)?.apply {
                this.text = context?.getString(
                    R.string.hitch_pax_count, this@run.toString()
                )
            }
        }

        //价格
        findViewById<TextView>(R.id.tvPrice)?.apply {
            // A null price clears the text instead of keeping an earlier value.
            packageOrderInfo.price?.let {
                it.yuan()
            }?.let {
                this.text = it
            } ?: kotlin.run {
                this.text = ""
            }
        }
        context?.apply {
            findViewById<TextView>(R.id.tvOtherFee)?.text = packageOrderInfo.extraPriceText(this)
        }

        // Both lists are emptied before rebuilding, so calling `setData` again does not stack
        // rows. Afterwards, child i of each list belongs to passenger i, which `setImData` relies
        // on.
        findViewById<LinearLayout>(R.id.llCollapse)?.apply { removeAllViews() }
        findViewById<LinearLayout>(R.id.llExpand)?.apply { removeAllViews() }
        packageOrderInfo.passengers?.forEachIndexed { index, passengerOrderInfo ->
            context?.apply {
                val collapse = findViewById<LinearLayout>(R.id.llCollapse)
                collapse?.apply {
                    // Inflated with no parent, so the item root's own layout_ attributes are
                    // dropped and `addView` gives it the list's default layout params.
                    View.inflate(context, R.layout.hitch_driver_pooling_pre_view_item_collapse, null)
                        ?.apply {
                            setCollapseOrderData(this, passengerOrderInfo, index)
                            collapse.addView(this)
                        }
                }
                val expand = findViewById<LinearLayout>(R.id.llExpand)
                expand?.apply {
                    View.inflate(context, R.layout.hitch_driver_pooling_pre_view_item_expand, null)
                        ?.apply {
                            setExpandOrderData(this, passengerOrderInfo, index)
                            expand.addView(this)
                        }
                }
            }
        }
        // Runs when the public review view reports whether it shows. When shown: an exposure
        // event, a 36dp top margin on llOrder and a 52dp spacer. When hidden: margin 0 and an 88dp
        // spacer. The navigation bar height is taken off the spacer only when it is smaller: at 3×
        // density, 52dp = 156 px minus a 126 px bar leaves 30 px. Either way it raises
        // `layoutCompleted`.
        val publicReviewCheck = { isVis: Boolean, expId: Int, coachType: String ->
            if (isVis) {
                callBack?.ubtExposePublicReview()
                // 这里给LinearLayout增加一个margin
                findViewById<LinearLayout>(R.id.llOrder)?.apply {
                    this.layoutParams = (this.layoutParams as FrameLayout.LayoutParams)
                        .apply {
                            topMargin = publicReviewHeight
                        }
                }

                // 这个会影响高度，所以重新要设置一下距离
                findViewById<PublicReviewView>(R.id.publicReviewView)?.apply {
                    this.show()
                }
                context?.let { ctx ->
                    findViewById<Space>(R.id.spaceTop)?.apply {
                        this.layoutParams = (this.layoutParams as LinearLayout.LayoutParams)
                            .apply {
                                var spaceHeight = DeviceUtil.dp2px(ctx, 52F)
                                val navigationBarHeight = ScreenUtils.getNavigationBarHeight(ctx)
                                if (spaceHeight > navigationBarHeight) {
                                    spaceHeight -= navigationBarHeight
                                }
                                this.height = spaceHeight
                            }
                    }
                }
            } else {
                // 这里给LinearLayout增加一个margin
                findViewById<LinearLayout>(R.id.llOrder)?.apply {
                    this.layoutParams = (this.layoutParams as FrameLayout.LayoutParams)
                        .apply {
                            topMargin = 0
                        }
                }

                // 这个会影响高度，所以重新要设置一下距离
                findViewById<PublicReviewView>(R.id.publicReviewView)?.apply {
                    this.hide()
                }
                context?.let { ctx ->
                    findViewById<Space>(R.id.spaceTop)?.apply {
                        this.layoutParams = (this.layoutParams as LinearLayout.LayoutParams)
                            .apply {
                                var spaceHeight = DeviceUtil.dp2px(ctx, 88F)
                                val navigationBarHeight = ScreenUtils.getNavigationBarHeight(ctx)
                                if (spaceHeight > navigationBarHeight) {
                                    spaceHeight -= navigationBarHeight
                                }
                                this.height = spaceHeight
                            }
                    }
                }
            }
            layoutCompleted = true
        }
        // Any choice in the review strip only sends a click event; both arguments are ignored.
        val publicReviewClick: (Int, String) -> Unit = { _, _ ->
            callBack?.ubtClickPublicReview()
        }
        // The passenger journey ids are sent in passenger order, with null ids as empty strings.
        // The source is 6 only for driver type 1 and null otherwise, and the hitch rate is the
        // truncated whole percent, or null when there is none.
        findViewById<PublicReviewView>(R.id.publicReviewView)?.apply {
            this.getPublicReviewInfo(
                bizType = "hitch",
                orderGuid = packageDriverInfo.getDriverOrderNo() ?: "",
                positionCode = 6,
                userType = 2,
                journeyLineId = packageDriverInfo.getJourneyLineId() ?: "",
                paxOrderIdList = packageOrderInfo.passengers?.map {
                    it.getJourneyId() ?: ""
                },
                onResult = publicReviewCheck,
                onChoose = publicReviewClick,
                onViewStateChanged = {},
                source = if (packageDriverInfo.getType() == 1)
                    6
                else null,
                hitchRate = packageOrderInfo.hitchPercent?.let {
                    (it * 100).toInt()
                },
                packageId = packageOrderInfo.packageId
            )
        }
    }

    //    红点
    fun setImData(paxInfos: List<PackageOrderPassengerInfo>) {
        // Badges are found by position: entry i updates child i of both lists, which holds only
        // while the list matches the one last passed to `setData`. Entries without a passenger id
        // or journey id are skipped and keep their current badge. The first value of the count
        // pair is used.
        for (index in paxInfos.indices) {
            val order = paxInfos[index]
            if (order.getPassengerId().isNullOrEmpty() || order.getJourneyId().isNullOrEmpty()) {
                continue
            }
            findViewById<LinearLayout>(R.id.llCollapse)?.run {
                this.getChildAt(index)?.run {
                    this.findViewById<TextView>(R.id.tvRedDot)?.apply {
                        this@HitchDriverPackagePoolingPreView.resetRedDot(
                            this,
                            HitchImManager.getUnreadCounts(
                                order.getPassengerId() ?: "",
                                order.getJourneyId() ?: ""
                            ).first.toLong()
                        )
                    }
                }
            }
            findViewById<LinearLayout>(R.id.llExpand)?.run {
                this.getChildAt(index)?.run {
                    this.findViewById<TextView>(R.id.tvRedDot)?.apply {
                        this@HitchDriverPackagePoolingPreView.resetRedDot(
                            this,
                            HitchImManager.getUnreadCounts(
                                order.getPassengerId() ?: "",
                                order.getJourneyId() ?: ""
                            ).first.toLong()
                        )
                    }
                }
            }
        }
    }


}
