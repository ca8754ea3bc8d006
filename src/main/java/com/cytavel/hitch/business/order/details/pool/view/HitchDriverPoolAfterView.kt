/*
 * Drives a pooled-ride driver order panel: a bottom sheet whose slide position fades between a
 * collapsed per-passenger summary and an expanded detail view, while the host is told through
 * HitchDriverPoolAfterCallBack how to rotate the back icon, tint the top bar, fade the console and
 * re-centre the map. setData stores the order, fills titles, price and up to two passenger cards,
 * picks operation buttons, then switches visibility by packageJourneyDetailStatus. Heights exist
 * only after layout, so adjustLayout and locateMapButton post runnables that compute the peek
 * height, the half-expanded ratio and the map button margin, and detaching cancels them. All
 * visual helpers read the shared detail field and sheet state, so detail must be stored before
 * they run, and host feedback only flows once setCallBack has been called.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.bigDecimalToPrice
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.vehicle.dp2px
import com.cytavel.vehicle.sp2px
import com.cytavel.vehicle.ui.richtext.RichText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jingyao.freight.R
import java.net.URLDecoder

class HitchDriverPoolAfterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Last order passed to setData; null until then, so status-based branches in expand, collapse
     * and onStateChanged fall to their default cases before data arrives.
     */
    private var detail: DriverOrderDetail? = null
    /**
     * Null until setCallBack, so every callBack?. call made during init (including the initial
     * setBehaviorState) only changes local views and informs no host.
     */
    private var callBack: HitchDriverPoolAfterCallBack? = null
    /**
     * Behavior of flOrderDetailDrag; stays null if the inflated layout lacks that view, and then
     * every sheet-related call here becomes a no-op.
     */
    private var bsBehavior: BottomSheetBehavior<View>? = null

    /**
     * Slide offset at which the sheet sits half expanded, recomputed by adjustLayoutRunnable;
     * onSlide treats offsets above it as the expanded range and offsets at or below it as
     * collapsed.
     */
    private var halfExpandedRatio = 0.5f

    // 阈值
    private val orderCardThreshold = 0.3f
    /**
     * In expand, llMapOperation and ivLine fade linearly from fully visible at ratio 0 to
     * invisible at this ratio.
     */
    private val mapOperationThreshold = 0.7f
    /**
     * Above this ratio the title background alpha drops linearly from 255 to 0 at ratio 1, e.g.
     * ratio 0.95 gives (1 - 0.05 / 0.1) * 255 = 127.
     */
    private var titleThreshold = 0.9f
    /**
     * For statuses 40 and 60 the console fades from 1 at ratio 0 to 0 at this ratio, e.g. ratio
     * 0.1 gives alpha 0.5.
     */
    private val consoleThreshold: Float = 0.2f

    /**
     * Scroll distance in pixels over which the title card fades out and the host top title fades
     * in; beyond it both stay at their end values.
     */
    private val topTitleThreshold: Int = dp2px(20)

    /**
     * Added to the title height to form the peek height, so the collapsed sheet leaves this much
     * extra room below clTitle.
     */
    private val consoleHeight = dp2px(80)

    // Must be initialized before init, which posts it
    private val adjustLayoutRunnable = Runnable {
        // runCatching swallows any exception from the lookups or setters, so a failed pass leaves
        // the previous peek height and ratios in place. Example: title 60, console 80 gives head
        // 140; with clMain 1000 and llCollapseOrder 258, halfExpandedRatio is 258 / 860 = 0.3 and
        // the behavior's half-expanded ratio is 398 / 1000 = 0.398.
        runCatching {
            val titleHeight = findViewById<ShadowConstraintLayout>(R.id.clTitle)?.height ?: 0
            val validHeadHeight = titleHeight + consoleHeight;
            bsBehavior?.setPeekHeight(validHeadHeight);
            // Slide offsets run from 0 at the peek to 1 fully expanded across the clMain height
            // minus the peek, so the collapse-card height divided by that span is the offset where
            // the sheet shows exactly the title, console room and collapse card.
            this.halfExpandedRatio =
                (findViewById<LinearLayout>(R.id.llCollapseOrder)?.height ?: 0) / (((findViewById<CoordinatorLayout>(R.id.clMain)?.height
                    ?: 0) - validHeadHeight).toFloat());
            // The behavior measures its half-expanded ratio against the whole parent height, so
            // here the head and collapse card are summed and divided by the full clMain height.
            val halfExpandRatio =
                (validHeadHeight + (findViewById<LinearLayout>(R.id.llCollapseOrder)?.height
                    ?: 0)) / (findViewById<CoordinatorLayout>(R.id.clMain)?.height
                    ?: 0).toFloat();
            // The range check keeps invalid values out of the behavior; before clMain is laid out
            // its height is 0, the quotient is not finite and the call is skipped.
            if (halfExpandRatio > 0f && halfExpandRatio < 1f) bsBehavior?.setHalfExpandedRatio(halfExpandRatio);

            // Requests a new layout so the changed peek height takes effect; the map button is
            // then positioned by a separately posted runnable that runs after this pass.
            findViewById<CoordinatorLayout>(R.id.clMain)?.requestLayout();

            locateMapButton();
        }
    }

    /**
     * Puts llMapOperation directly above the sheet by making its top margin equal to the sheet's
     * top minus its own height, e.g. sheet top 900 and button height 120 give a margin of 780.
     */
    private val locateMapButtonRunnable = Runnable {
        runCatching {
            val llMapOperation = findViewById<LinearLayout>(R.id.llMapOperation) ?: return@Runnable
            // If the view's params are not this layout's LayoutParams type, nothing is moved.
            val layoutParams = llMapOperation.layoutParams as? LayoutParams ?: return@Runnable
            layoutParams.topMargin =
                (findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.top ?: 0) - llMapOperation.height
            llMapOperation.layoutParams = layoutParams
        }
    }

    /**
     * Passed to both expanded passenger cards in setOperations; it only reports the chosen journey
     * to the host, and does nothing while no callback is set.
     */
    val moreOperationCallback: (DriverPaxJourney) -> Unit = {
        callBack?.ubtMoreOperation(it)
    }

    init {
        // Inflation must come first because every later step looks up children of the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pool_after_view, this)

        findViewById<TextView>(R.id.tvTotalPrice)?.let {
            it.typeface = TypefacesTools.getTypeface(context)
        }
        findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.let {
            bsBehavior = BottomSheetBehavior.from(it)
            bsBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Offsets are clamped to 0..1 and NaN is dropped. Offsets above halfExpandedRatio
                // are rescaled so the half-expanded point maps to 0 and full expansion to 1, e.g.
                // with 0.3 an offset of 0.65 gives (0.65 - 0.3) / 0.7 = 0.5. The map button is
                // repositioned on every slide frame because it follows the sheet's top.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (slideOffset.isNaN())
                        return
                    val newSlideOffset = when {
                        slideOffset > 1f -> 1f
                        slideOffset < 0f -> 0f
                        else -> slideOffset
                    }
                    if (newSlideOffset > halfExpandedRatio) {
                        expand((newSlideOffset - halfExpandedRatio) / (1 - halfExpandedRatio))
                    } else {
                        collapse()
                    }
                    locateMapButton()
                }

                // Settled states apply the final visuals, and the map is re-centred through
                // locate. Only the half-expanded tracking event depends on the order status (70 or
                // 80); other states are not reported.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> collapse()
                        BottomSheetBehavior.STATE_EXPANDED -> expand(1f)
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> collapse()
                    }
                    locate()
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> callBack?.ubtSlide("1")
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> when (detail?.packageJourneyDetailStatus) {
                            70, 80 -> callBack?.ubtSlide("2")
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> callBack?.ubtSlide("2")
                        else -> {
                        }
                    }
                }
            })
            // Starts half expanded. At this point callBack is still null, so only the view changes
            // in collapse are applied.
            setBehaviorState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
        // Scrolling the order list fades clTitle out while the host top title fades in, e.g.
        // scrollY at half of topTitleThreshold sets host ratio 0.5 and title alpha 0.5.
        findViewById<NestedScrollView>(R.id.nsvOrder)?.let {
            it.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (scrollY > topTitleThreshold) {
                    callBack?.setTopTitle(1f)
                    findViewById<ShadowConstraintLayout>(R.id.clTitle)?.alpha = 0f
                } else {
                    val ratio = scrollY.toFloat() / topTitleThreshold
                    callBack?.setTopTitle(ratio)
                    findViewById<ShadowConstraintLayout>(R.id.clTitle)?.alpha = 1f - ratio
                }
            }
        }
        initListener()
        // Posted, so it runs after the first layout pass when view heights are known.
        adjustLayout()
    }

    /**
     * set data
     */
    fun setData(detail: DriverOrderDetail) {
        // Stored first because the status helpers, setOperations and the sheet callbacks all read
        // this field rather than the parameter.
        this.detail = detail
        // Each title segment becomes one rich-text piece with its own colour; main titles use 20sp
        // and subtitles 14sp, converted to pixels.
        detail.aggregateTitle?.let {
            findViewById<TextView>(R.id.tvTitle)?.let { tv ->
                val contentList: MutableList<RichText.Content> = ArrayList<RichText.Content>()
                for (text in it.mainTitle) {
                    contentList.add(
                        RichText.Content(
                            text.text,
                            text.color,
                            sp2px(20)
                        )
                    )
                }

                tv.text = RichText.build(contentList)
            }
            findViewById<TextView>(R.id.tvSubTitle)?.let { tv ->
                val contentList: MutableList<RichText.Content> = ArrayList<RichText.Content>()
                for (text in it.subTitle) {
                    contentList.add(
                        RichText.Content(
                            text.text,
                            text.color,
                            sp2px(14)
                        )
                    )
                }

                tv.text = RichText.build(contentList)
            }
        }

        findViewById<View>(R.id.clPrice)?.let {
            // The price block is shown only for status 90; the price text below is filled for
            // every status.
            it.setVisible(detail.packageJourneyDetailStatus == 90)
        }
        findViewById<TextView>(R.id.tvTotalPrice)?.let {
            it.text = detail.aggregateOilFee?.bigDecimalToPrice()
        }

        // The two fare lines are hidden when their built rich text is empty, so an empty segment
        // list leaves no blank row.
        detail.aggregateTitle?.let {
            val size = sp2px(14)
            findViewById<TextView>(R.id.tvFareArriveDate)?.let { tv ->
                val richText =
                    RichText.build(it.transferStatusTitle.map { richText -> RichText.Content(richText.text, richText.color, size) })
                tv.text = richText
                tv.setVisible(richText.isNotEmpty())
            }
            findViewById<TextView>(R.id.tvFareArriveTips)?.let { tv ->
                val richText =
                    RichText.build(it.secondTitle.map { richText -> RichText.Content(richText.text, richText.color, size) })
                tv.text = richText
                tv.setVisible(richText.isNotEmpty())
            }
        }

        // Only the first two passenger journeys are bound, each to an expanded and a collapsed
        // card; further journeys are ignored, and with one journey the second cards keep whatever
        // they showed before.
        detail.paxJourneys.forEachIndexed { index, paxJourney ->
            if (index == 0) {
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setData(detail, paxJourney)
                findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.setData(detail, paxJourney)
            } else if (index == 1) {
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setData(detail, paxJourney)
                findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.setData(detail, paxJourney)
            }
        }
        // Operations are rebuilt on every setData because the chosen action sets depend on the
        // current status and on which passenger is picked up first.
        setOperations(detail)

        // Status decides which cards, spacers and buttons are visible; statuses not listed leave
        // visibility as the previous call set it.
        when (detail.packageJourneyDetailStatus) {
            10, 20 -> beforeDeparture()
            30 -> receiveFirstPax()
            40 -> waitFirstPaxGetOnCar()
            50 -> receiveSecondPax()
            60 -> waitSecondPaxGetOnCar()
            70, 80 -> sendPax()
            90 -> finishOrder()
        }
        // Visibility changes above alter the collapse card height, so the peek height and
        // half-expanded ratio are recomputed after the next layout.
        adjustLayout()
    }

    /**
     * Needs setData first, since journeys come from detail. A passenger whose journey guid has no
     * entry in the map is skipped. The second badge count is the sum of unread virtual-number and
     * voice-call messages, e.g. 2 and 1 give 3.
     */
    fun setUnReadNum(list: HashMap<String, UnreadMessageBean>?) {
        if (list == null) return
        detail?.let {
            it.paxJourneys.forEachIndexed { index, paxJourney ->
                if (index == 0) {
                    val unReadMessageBean = list[paxJourney.passengerJourneyGuid] ?: return@forEachIndexed
                    findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.setUnReadNum(
                        unReadMessageBean.unreadImText.toLong(),
                        (unReadMessageBean.unreadVirtualNumber + unReadMessageBean.unreadVoiceCall).toLong()
                    )
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setUnReadNum(
                        unReadMessageBean.unreadImText.toLong(),
                        (unReadMessageBean.unreadVirtualNumber + unReadMessageBean.unreadVoiceCall).toLong()
                    )
                } else if (index == 1) {
                    val unReadMessageBean = list[paxJourney.passengerJourneyGuid] ?: return@forEachIndexed
                    findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.setUnReadNum(
                        unReadMessageBean.unreadImText.toLong(),
                        (unReadMessageBean.unreadVirtualNumber + unReadMessageBean.unreadVoiceCall).toLong()
                    )
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax2).setUnReadNum(
                        unReadMessageBean.unreadImText.toLong(),
                        (unReadMessageBean.unreadVirtualNumber + unReadMessageBean.unreadVoiceCall).toLong()
                    )
                }
            }
        }
    }


    /**
     * Only collapsed, half-expanded and expanded are accepted; other states are ignored. The
     * visuals are applied directly instead of waiting for onStateChanged.
     */
    fun setBehaviorState(state: Int) {
        when (state) {
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_EXPANDED -> {
                bsBehavior?.state = state
                // The list is reset to its top only while the sheet can be dragged.
                if (bsBehavior?.isDraggable == true) findViewById<NestedScrollView>(R.id.nsvOrder)?.smoothScrollTo(0, 0)
                when (state) {
                    BottomSheetBehavior.STATE_EXPANDED -> expand(1f)
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> collapse()
                }
            }
        }
    }

    fun getBehaviorState(): Int? = bsBehavior?.state

    /**
     * While draggable, back returns the sheet to half expanded; once dragging is disabled it only
     * scrolls the list to the top.
     */
    fun topBack() {
        if (bsBehavior?.isDraggable == true) {
            setBehaviorState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        } else findViewById<NestedScrollView>(R.id.nsvOrder)?.smoothScrollTo(0, 0)
    }

    /**
     * Hands the same callback to all passenger card views so their actions reach the same host.
     */
    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.setCallBack(callBack)
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.setCallBack(callBack)
        findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setCallBack(callBack)
        findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setCallBack(callBack)
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax).setCallBack(callBack)
    }

    /**
     * Shows the single waiting-for-boarding card bound to the first pickup passenger and hides
     * both collapsed cards, the navigation button and vBottom.
     */
    private fun waitFirstPaxGetOnCar() {
        findViewById<Space>(R.id.spaceTop)?.show()
        findViewById<Space>(R.id.spaceBottom)?.show()
        findViewById<Space>(R.id.spaceMiddle)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.hide()
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.let { confirmPax ->
            confirmPax.show()
            confirmPax.setData(detail, detail?.poolFirstReceivePax())
        }
        findViewById<ImageView>(R.id.ivNavigation)?.hide()
        findViewById<View>(R.id.vBottom)?.hide()
    }
    /**
     * Same layout as waitFirstPaxGetOnCar, but the waiting card is bound to the second pickup
     * passenger.
     */
    private fun waitSecondPaxGetOnCar() {
        findViewById<Space>(R.id.spaceTop)?.show()
        findViewById<Space>(R.id.spaceBottom)?.show()
        findViewById<Space>(R.id.spaceMiddle)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.hide()
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.let { confirmPax ->
            confirmPax.show()
            confirmPax.setData(detail, detail?.poolSecondReceivePax())
        }
        findViewById<ImageView>(R.id.ivNavigation)?.hide()
        findViewById<View>(R.id.vBottom)?.hide()
    }

    /**
     * Shows both collapsed passenger cards, all three spacers, the navigation button and vBottom,
     * and hides the waiting card.
     */
    private fun beforeDeparture() {
        findViewById<Space>(R.id.spaceTop)?.show()
        findViewById<Space>(R.id.spaceBottom)?.show()
        findViewById<Space>(R.id.spaceMiddle)?.show()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.show()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.show()
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.hide()
        findViewById<ImageView>(R.id.ivNavigation)?.show()
        findViewById<View>(R.id.vBottom)?.show()
    }

    /**
     * Shows only the collapsed card whose journey guid matches the first pickup passenger. If
     * neither of the first two journeys matches, the card visibility is left unchanged.
     */
    private fun receiveFirstPax() {
        findViewById<Space>(R.id.spaceTop)?.show()
        findViewById<Space>(R.id.spaceBottom)?.show()
        findViewById<Space>(R.id.spaceMiddle)?.hide()
        val id = detail?.poolFirstReceivePax()?.passengerJourneyGuid
        if (id == detail?.paxJourneys?.getOrNull(0)?.passengerJourneyGuid) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.show()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.hide()
        } else if (id == detail?.paxJourneys?.getOrNull(1)?.passengerJourneyGuid) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.hide()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.show()
        }
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.hide()
        findViewById<ImageView>(R.id.ivNavigation)?.hide()
        findViewById<View>(R.id.vBottom)?.show()
    }

    /**
     * Same as receiveFirstPax but keyed on the second pickup passenger.
     */
    private fun receiveSecondPax() {
        findViewById<Space>(R.id.spaceTop)?.show()
        findViewById<Space>(R.id.spaceBottom)?.show()
        findViewById<Space>(R.id.spaceMiddle)?.hide()
        val id = detail?.poolSecondReceivePax()?.passengerJourneyGuid
        if (id == detail?.paxJourneys?.getOrNull(0)?.passengerJourneyGuid) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.show()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.hide()
        } else if (id == detail?.paxJourneys?.getOrNull(1)?.passengerJourneyGuid) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.hide()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.show()
        }
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.hide()
        findViewById<ImageView>(R.id.ivNavigation)?.hide()
        findViewById<View>(R.id.vBottom)?.show()
    }

    /**
     * Hides every collapsed card and spacer; the split line is whitened only if the sheet is
     * collapsed or half expanded at the moment of the call.
     */
    private fun sendPax() {
        findViewById<Space>(R.id.spaceTop)?.hide()
        findViewById<Space>(R.id.spaceBottom)?.hide()
        findViewById<Space>(R.id.spaceMiddle)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.hide()
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.hide()
        findViewById<ImageView>(R.id.ivNavigation)?.hide()
        findViewById<View>(R.id.vBottom)?.show()
        if (bsBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED || bsBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            findViewById<View>(R.id.vSplitLine)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * Dragging is disabled first, so the following setBehaviorState skips the scroll reset and
     * expand takes its non-draggable branch: no icon rotation and a fully opaque top background.
     */
    private fun finishOrder() {
        bsBehavior?.isDraggable = false
        setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
        if (bsBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) expand(1f)
        findViewById<Space>(R.id.spaceTop)?.hide()
        findViewById<Space>(R.id.spaceBottom)?.hide()
        findViewById<Space>(R.id.spaceMiddle)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.hide()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.hide()
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.hide()
        findViewById<ImageView>(R.id.ivNavigation)?.hide()
        findViewById<View>(R.id.vBottom)?.hide()
    }

    /**
     * The shared operation view always gets actions 7 and 6 with overflow 2; setData passes no
     * callback, so its more-operation callback is set to null. Each passenger card's action set
     * then depends on the status.
     */
    private fun setOperations(detail: DriverOrderDetail, callback: ((DriverPaxJourney) -> Unit)? = null) {
        findViewById<HitchDriverOperationView>(R.id.commonOperation)?.let {
            it.moreOperationCallback = callback?.let { cb -> { pax: DriverPaxJourney? -> if (pax != null) cb(pax) } }
            it.setOperations(
                pax = null,
                style = HitchDriverOperationView.STYLE_COLLAPSE,
                operations = arrayOf(
                    callBack?.findOperationAction(7),
                    callBack?.findOperationAction(6)
                ).filterNotNull(),
                overflow = 2
            )
        }
        when (detail.packageJourneyDetailStatus) {
            10, 20, 30, 40 -> {
                val operations = arrayOf(
                    callBack?.findOperationAction(1),
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                ).filterNotNull()
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                    operations,
                    1,
                    moreOperationCallback
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                    operations,
                    1,
                    moreOperationCallback
                )
            }
            // The passenger matching poolFirstReceivePax gets actions 4, 2, 3 and the other gets
            // 1, 2, 3; if neither of the first two journeys matches, the method returns and both
            // expanded cards keep their earlier operations.
            50, 60 -> {
                val operations = arrayOf(
                    callBack?.findOperationAction(4),
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                ).filterNotNull()
                val otherOperations = arrayOf(
                    callBack?.findOperationAction(1),
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                ).filterNotNull()
                val id = detail.poolFirstReceivePax()?.passengerJourneyGuid
                if (id == detail.paxJourneys?.getOrNull(0)?.passengerJourneyGuid) {
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                        operations, 1, moreOperationCallback
                    )
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                        otherOperations, 1, moreOperationCallback
                    )
                } else if (id == detail.paxJourneys?.getOrNull(1)?.passengerJourneyGuid) {
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                        otherOperations, 1, moreOperationCallback
                    )
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                        operations, 1, moreOperationCallback
                    )
                } else return
            }
            // Action 5 is put in front of a passenger's actions only when that journey has
            // orderStatus 50 and arrivalDestination is set, and then that card shows two buttons
            // instead of one. Nulls are filtered only at the end, since this base list is not
            // pre-filtered.
            70, 80, 90 -> {
                val operations = arrayOf(
                    callBack?.findOperationAction(4),
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                )
                val operationArrived = callBack?.findOperationAction(5)
                val pax1Arrived = arrayListOf<HitchDriverOperationView.Operation?>()
                var maxShow = 1
                detail.paxJourneys?.getOrNull(0)?.let {
                    if (it.orderStatus == 50 && it.arrivalDestination) {
                        operationArrived?.let { pax1Arrived.add(operationArrived);maxShow = 2 }
                    }
                }
                pax1Arrived.addAll(operations)

                val pax2Arrived = arrayListOf<HitchDriverOperationView.Operation?>()
                var maxShow1 = 1
                detail.paxJourneys?.getOrNull(1)?.let {
                    if (it.orderStatus == 50 && it.arrivalDestination) {
                        operationArrived?.let { pax2Arrived.add(operationArrived); maxShow1=2 }
                    }
                }
                pax2Arrived.addAll(operations)

                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                    pax1Arrived.filterNotNull(), maxShow, moreOperationCallback
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                    pax2Arrived.filterNotNull(), maxShow1, moreOperationCallback
                )
            }
        }
    }

    /**
     * The price block opens the URL-decoded fee detail URL in the in-app web page.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.ivLocate)?.setOnClickListener {
            locate()
        }
        findViewById<ImageView>(R.id.ivNavigation)?.setOnClickListener {
            callBack?.navigation()
            callBack?.ubtNavigation()
        }
        findViewById<ConstraintLayout>(R.id.clTotalPrice)?.setOnClickListener {
            (context)?.let { context ->
                HitchWebStarter.start(
                    context,
                    URLDecoder.decode(detail?.aggregateOilFeeDetailUrl ?: "")
                )
            }
        }
    }

    /**
     * Gives the host the sheet height currently covering the map: the title height when collapsed,
     * and the title plus collapse card when half expanded. In other states nothing is sent.
     */
    fun locate() {
        when (bsBehavior?.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                callBack?.locate(findViewById<ShadowConstraintLayout>(R.id.clTitle)?.height ?: 0)
            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                callBack?.locate((findViewById<ShadowConstraintLayout>(R.id.clTitle)?.height ?: 0)
                    + (findViewById<LinearLayout>(R.id.llCollapseOrder)?.height ?: 0))
            }
            else -> {}
        }
    }

    /**
     * ratio runs from 0 at half expansion to 1 fully expanded. While draggable, the back icon
     * rotates by -90 * ratio, e.g. -45 at 0.5. Cards crossfade until orderCardThreshold, and past
     * it only the detail card remains visible.
     */
    private fun expand(ratio: Float) {
        // rotate
        if (bsBehavior?.isDraggable == true) {
            callBack?.setBackIconRotation(-90 * ratio)
            callBack?.setTopBg(ratio > 0f, ratio)
        } else {
            callBack?.setBackIconRotation(0f)
            callBack?.setTopBg(true, 1f)
        }

        // color
        findViewById<FrameLayout>(R.id.flOrder)?.setBackgroundColor(Color.parseColor("#EEF2F6"))
        findViewById<View>(R.id.vSplitLine)?.setBackgroundResource(R.drawable.hitch_shape_radius_0_5_solid_eef2f6)

        // 详情订单视图
        findViewById<LinearLayout>(R.id.llExpandOrder)?.show()
        // e.g. ratio 0.15 gives collapse card alpha 0.5 and detail card alpha 0.5.
        if (ratio >= orderCardThreshold) {
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.invisible()
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.alpha = 0f
            findViewById<LinearLayout>(R.id.llExpandOrder)?.alpha = 1f
        } else {
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.show()
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.alpha = 1f - ratio / orderCardThreshold
            findViewById<LinearLayout>(R.id.llExpandOrder)?.alpha = ratio / orderCardThreshold
        }

        // 地图按钮
        if (ratio >= mapOperationThreshold) {
            findViewById<LinearLayout>(R.id.llMapOperation)?.alpha = 0f
            findViewById<ImageView>(R.id.ivLine)?.alpha = 0f
        } else {
            findViewById<LinearLayout>(R.id.llMapOperation)?.alpha = 1f - ratio / mapOperationThreshold
            findViewById<ImageView>(R.id.ivLine)?.alpha = 1f - ratio / mapOperationThreshold
        }

        // 透明标题
        if (ratio <= titleThreshold) {
            findViewById<ShadowConstraintLayout>(R.id.clTitle)?.setBackgroundColor(Color.argb(255, 255, 255, 255))
        } else {
            findViewById<ShadowConstraintLayout>(R.id.clTitle)?.setBackgroundColor(
                Color.argb(
                    ((1 - (ratio - titleThreshold) / (1 - titleThreshold)) * 255).toInt(),
                    255, 255, 255
                )
            )
        }

        // Statuses 40 and 60 fade the console out over consoleThreshold, status 90 hides it, and
        // any other status keeps it fully visible.
        when (detail?.packageJourneyDetailStatus) {
            // 控制台
            40, 60 -> callBack?.setConsoleAlpha(
                if (ratio > consoleThreshold) 0f
                else 1f - ratio / consoleThreshold
            )
            90 -> callBack?.setConsoleAlpha(0f)
            else -> callBack?.setConsoleAlpha(1f)
        }
    }

    /**
     * Resets everything expand changed: scroll to top, no rotation, clear top background, the
     * summary card fully shown and the detail card invisible.
     */
    private fun collapse() {
        findViewById<NestedScrollView>(R.id.nsvOrder)?.smoothScrollTo(0, 0)
        // rotate
        callBack?.setBackIconRotation(0f)
        callBack?.setTopBg(false, 0f)

        // 控制台
        if (detail?.packageJourneyDetailStatus != 90) callBack?.setConsoleAlpha(1f)
        else callBack?.setConsoleAlpha(0f)

        // color
        findViewById<FrameLayout>(R.id.flOrder)?.setBackgroundColor(Color.parseColor("#ffffff"))
        // Statuses 70 and 80 always get a white split line; otherwise the shaped divider is shown
        // unless the sheet is collapsed.
        when (detail?.packageJourneyDetailStatus) {
            70, 80 -> findViewById<View>(R.id.vSplitLine)?.setBackgroundColor(Color.parseColor("#ffffff"))
            else -> {
                if (bsBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.vSplitLine)?.setBackgroundResource(R.drawable.hitch_shape_radius_0_5_solid_eef2f6)
                } else findViewById<View>(R.id.vSplitLine)?.setBackgroundColor(Color.parseColor("#ffffff"))
            }
        }

        // 简略视图
        findViewById<LinearLayout>(R.id.llCollapseOrder)?.show()
        findViewById<LinearLayout>(R.id.llCollapseOrder)?.alpha = 1f
        // 详情视图
        findViewById<LinearLayout>(R.id.llExpandOrder)?.invisible()
        findViewById<LinearLayout>(R.id.llExpandOrder)?.alpha = 0f
        // 地图按钮
        findViewById<LinearLayout>(R.id.llMapOperation)?.alpha = 1f
        findViewById<ImageView>(R.id.ivLine)?.alpha = 1f
        // 标题
        findViewById<ShadowConstraintLayout>(R.id.clTitle)?.setBackgroundColor(Color.argb(255, 255, 255, 255))
    }

    /**
     * A view that is detached and then attached again had its posted runnables removed, so both
     * are posted again here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adjustLayout();
        locateMapButton();
    }

    /**
     * Removes pending runnables so they do not touch views or the behavior after the view leaves
     * the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(locateMapButtonRunnable);
        removeCallbacks(adjustLayoutRunnable);
    }

    private fun adjustLayout() {
        // Posting defers the measurement until after the pending layout pass, when the title, card
        // and container heights are real.
        post(adjustLayoutRunnable);
    }

    private fun locateMapButton() {
        post(locateMapButtonRunnable);
    }

}
