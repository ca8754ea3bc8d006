/*
 * Shows a driver the details of an order they may take: goods, pickup and arrival times,
 * addresses, distances, price and the passenger. The constructor inflates the layout and wires
 * click handlers. Most handlers build an action object with this view and invoke it; the
 * pool-guide click calls the callback directly. setDetailFromMatch fills every field from a
 * MatchDriverInfo and copies order values into internal fields that code in the same module can
 * read back. Layout and visibility switch between a super-goods path (subBizType 101) and a normal
 * path, and also depend on instantType and on-time bounty tips. One-shot flags limit the insert ad
 * load and the IM/phone expose events to the first call, and a global-layout listener sizes the
 * top area once the cards have been measured.
 */
package com.cytavel.express.business.driver.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.toKmString
import com.cytavel.hitch.utils.toMoneyString
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.magiccube.utils.hasText
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import com.jingyao.freight.R
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.below

class ExpressDriverOrderPreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Threshold compared with goodsWeight, which is shown with the kg unit string. At 10 or
         * above goodsTips is shown, so a weight of 9 hides it and 10 shows it.
         */
        const val LIMIT_WEIGHT_SIZE = 10
    }

    /**
     * Listener for card events. In this class only the pool-guide click calls it directly;
     * setCallBack and getCallBack read and write the same field.
     */
    internal var callBack: ExpressDriverOrderCallBack? = null

    /**
     * Last detail passed to setDetailFromMatch. The goodsPrompt click reads the goods type link
     * from it, so before the first call that click does nothing.
     */
    internal var matchInfo: MatchDriverInfo? = null

    /**
     * The address, city, coupon and cargo values stay null until setDetailFromMatch copies them
     * from the match. cargoPhoto becomes "1" when goods photos exist and "0" otherwise, and
     * cargoQuality holds the weight as text.
     */
    internal var receiveAddress: String? = null
    internal var sendCity: String? = null
    internal var receiveCity: String? = null
    internal var sendAddress: String? = null
    internal var couponPrice: String? = null
    internal var cargoType: String? = null
    internal var cargoQuality: String? = null
    internal var cargoPhoto: String? = null
    /**
     * Copied from matchOrder and 0 when matchOrder has no value. The prepay tips row is shown for
     * pay type 2 on orders that are not super goods.
     */
    internal var orderPayType: Int = 0
    /**
     * True when subBizType is 101. It picks the ad click type, swaps the time and address layout,
     * hides the percent row and skips the avatar click. It is only assigned when matchOrder is
     * non-null, so otherwise it keeps its previous value.
     */
    private var hasSuperGoods = false

    internal var thanksFee = 0

    /**
     * Ensures showEducationDialog runs only on the first setDetailFromMatch call that carries a
     * matchOrder.
     */
    private var mHasShowEducationDialog = false

    /**
     * Taken from matchOrder.passengerGuid and detail.driverGuid on each setDetailFromMatch.
     */
    internal var senderJourneyGuid: String? = null
    internal var drivJourneyGuid: String? = null
    /**
     * Passenger id that onReceived uses to refresh the red dot; it is replaced by
     * matchOrder.passengerId when a match arrives.
     */
    private var mPassengerId: String? = ""

    /**
     * Makes the IM and phone expose events fire once per view instance, however many times the
     * detail is refreshed.
     */
    private var hasUbtMustExpose = false

    /**
     * Sent as sender_journey_guid in the pre-navigation expose event. It falls back to an empty
     * value when matchOrder has no journeyId.
     */
    internal var senderJourneyId = ""

    /**
     * Image URL that the goodsPic click opens in the preview screen; it is overwritten on every
     * setDetailFromMatch that has a matchOrder.
     */
    private var goodsPhoto: String = ""

    internal var ubtParams: Map<String, String>? = null

    /**
     * Inflation must come first, because initListener and the typeface lines look up views that
     * exist only after it. setBlockView receives topViewPre, the same area that the global-layout
     * listener later resizes.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.express_view_order_driver_pre, this)
        initListener()
        findViewById<TextView>(R.id.tvPercent).typeface = TypefacesTools.getTypeface(context)
        findViewById<TextView>(R.id.tvAmount).typeface = TypefacesTools.getTypeface(context)
        findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)
            ?.setBlockView(findViewById<LinearLayout>(R.id.topViewPre))
    }

    /**
     * Picks the pickup-time text. With only an end value it formats end, and with neither start
     * nor end it formats planStartTime. Any other case formats a range, and a bound that is
     * missing or not numeric becomes 0. For example, a start with an empty end still takes the
     * range branch, with 0 as the end.
     */
    private fun getDetailStartTimeShow(
        startPlaneTime: String,
        end: String,
        planStartTime: String
    ): String? {
        return when {
            end.isNotEmpty() && startPlaneTime.isEmpty() -> HitchDateUtils.formatDate(end)
            end.isEmpty() && startPlaneTime.isEmpty() -> HitchDateUtils.formatDate(planStartTime)
            else -> HitchDateUtils.formatTimeRange(startPlaneTime.toLongOrNull() ?: 0L, end.toLongOrNull() ?: 0L)
        }
    }

    /**
     * Shows the IM send-picture bubble only when three things hold: the A/B groupId equals the
     * compared value, the preference flag is false, and the order has no goods photos. Otherwise
     * the bubble is hidden. The change happens inside the fetch callback, so it lands whenever the
     * result arrives, and an exposure is tracked each time the bubble is shown.
     */
    private fun checkIfShowImSendPicTip(detail: MatchDriverInfo) {
        CytaVelAbTest.getInstance().fetchAbTestResult("", "") { abtestResult ->
            Logger.debug(
                "ExpressDriverOrderPreView",
                "abtestResult.groupId=${(abtestResult.groupId)}"
            )
            // Reads the boolean stored under the driver send-picture tip key in the shared
            // preferences handle; this method only reads it.
            val previousShow =
                HitchSPConfig.getCreateSpHandle(context).getBoolean(HitchSPConfig.driverSendExpressPicTipKey())
            // Uses hasText on the goods photo string, so a null or blank value counts as no photo
            // sent.
            val sendImageBefore = detail.matchOrder?.goodsInfo?.goodsPhotos.hasText()

            Logger.debug("ExpressDriverOrderPreView", "previousShow=${previousShow}")
            Logger.debug("ExpressDriverOrderPreView", "sendImageBefore=${sendImageBefore}")

            if ("" == abtestResult.groupId && !previousShow && !sendImageBefore) {
                findViewById<BubbleLinearLayout>(R.id.bubbleImTip)?.setVisible(true)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS)
            } else {
                findViewById<BubbleLinearLayout>(R.id.bubbleImTip)?.setVisible(false)
            }

        }
    }

    /**
     * Joins the requirement strings in order, putting the separator only between items and never
     * after the last one; a null list gives an empty string.
     */
    private fun getCommentContent(commentContent: ArrayList<String>?): String {
        return StringBuilder().run {
            commentContent?.forEachIndexed { i, s ->
                append(s)
                if (i != commentContent.size - 1) {
                    append("")
                }
            }
            toString()
        }
    }

    /**
     * Handlers wrapped in throttleClick construct an action class with this view and invoke it
     * immediately through its invoke operator.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            throttleClick {
                ConfirmOrderAction(this)()
            }
        }
        findViewById<ImageView>(R.id.curMapPos).setOnClickListener {
            throttleClick {
                CurMapAction(this)()
            }
        }
        findViewById<ImageView>(R.id.titleNavigation).setOnClickListener {
            throttleClick {
                NavigationAction(this)()
            }
        }
        findViewById<LinearLayout>(R.id.llAmount).setOnClickListener {//金额详情
            throttleClick {
                PreCheckExpenseAction(this)()
            }
        }


        findViewById<ImageView>(R.id.ivCall).setOnClickListener {//打电话
            throttleClick {
                CallPhoneAction(this)()
            }
        }
        findViewById<ImageView>(R.id.ivPriceArrow).setOnClickListener {
            throttleClick {
                PreCheckExpenseClickAction(this)()
            }
        }
        findViewById<LinearLayout>(R.id.llPoolGuide).setOnClickListener {
            // This handler skips throttleClick, so rapid taps each reach ClickPrePoolGuide, and it
            // does nothing when no callback is set.
            callBack?.ClickPrePoolGuide()
        }
        // Returning true consumes every touch that reaches contentLayout, so the touch is not
        // passed on to its parent's handling.
        findViewById<LinearLayout>(R.id.contentLayout).setOnTouchListener { _, _ ->
            true
        }
        findViewById<ShadowConstraintLayout>(R.id.firstCardPre).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs after a layout pass, when the card heights are known, and removes itself at
                // the end so the resize and scroll happen once.
                override fun onGlobalLayout() {

                    val topViewPre = findViewById<LinearLayout>(R.id.topViewPre)
                    val topViewLyParams = findViewById<LinearLayout>(R.id.topViewPre)
                        .layoutParams

                    val screenHeight = ScreenUtils.getScreenHeight(context)

                    //两个卡片布局的高度加map高度和Margin
                    val cardHeight =
                        findViewById<View>(R.id.orderDetailTopPre).height +
                        findViewById<ShadowConstraintLayout>(R.id.firstCardPre).height + 68.dpToPxInt() + 60.dpToPxInt()
                    if (cardHeight > 200.dpToPxInt()) {
                        topViewLyParams.height = screenHeight - cardHeight
                    }
                    run {
                        // The 150 ms delay lets the new height be applied before the nested scroll
                        // view jumps to its bottom.
                        findViewById<HitchNestedScrollView>(R.id.nsvPaxMain).postDelayed({
                            findViewById<HitchNestedScrollView>(R.id.nsvPaxMain).fullScroll(View.FOCUS_DOWN)
                        }, 150)
                    }

                    // Setting layoutParams again is what triggers a relayout with the changed
                    // height.
                    topViewPre.layoutParams = topViewLyParams
                    findViewById<ShadowConstraintLayout>(R.id.firstCardPre).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

        // Casts context to Activity, so the view has to be created with an Activity context for
        // the preview to open. Before any match, goodsPhoto is still its initial value.
        findViewById<ImageView>(R.id.goodsPic)?.setOnClickListener {
            context?.let { ctx ->
                HitchChatImgPreviewActivity.start(
                    ctx as Activity,
                    imageUrl = goodsPhoto
                )
            }
        }
        findViewById<BubbleLinearLayout>(R.id.bubbleImTip).setOnClickListener {
            throttleClick {
                ImTipDismissAction(this)()
            }
        }

        // Opens the goods type link in a web page only when the stored matchInfo holds a non-empty
        // link; otherwise the click does nothing.
        findViewById<ImageView>(R.id.goodsPrompt)?.setOnClickListener {
            context?.let { ctx ->
                if (!matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImgLink.isNullOrEmpty()) {
                    val link = matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImgLink ?: ""
                    HitchWebStarter.start(ctx, link)
                }
            }
        }
    }

    /**
     * INVISIBLE rather than hidden keeps the dot's space, so the icon around it does not shift
     * when unread state changes.
     */
    internal fun resetRedot(isShow: Boolean) {
        findViewById<View>(R.id.redDot).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Ignores the message content and re-queries unread state for the stored passenger id; it does
     * nothing when the id is null.
     */
    fun onReceived(msg: ImMessage) {
        mPassengerId?.let {
            resetRedot(HitchImManager.hasUnreadMessages(it))
        }
    }

    /**
     * With a photo URL, this loads and shows goodsPic and places goodsInfo and goodsTips to its
     * left. goodsTips also moves under goodsInfo and stops being pinned to the parent's right
     * edge. With an empty URL it only hides the picture; rules added by an earlier call stay on
     * goodsInfo and goodsTips.
     */
    private fun setGoodPic(src: String = "") {
        if (src.isNotEmpty()) {
            if (context != null) {
                findViewById<ImageView>(R.id.goodsPic)?.loadImage(src)
            }
            findViewById<ImageView>(R.id.goodsPic)?.show()

            findViewById<TextView>(R.id.goodsInfo)?.let { infoView ->
                val params = infoView.layoutParams as RelativeLayout.LayoutParams
                // 放在商品图片左侧
                findViewById<ImageView>(R.id.goodsPic)?.let { picView ->
                    val id = picView.id
                    // RelativeLayout.LEFT_OF needs a real view id, so a view without one throws
                    // AnkoException instead of getting a rule that points nowhere.
                    if (id == View.NO_ID) {
                        throw AnkoException("Id is not set for $picView")
                    }
                    params.addRule(RelativeLayout.LEFT_OF, id)
                }
                infoView.layoutParams = params
            }

            findViewById<TextView>(R.id.goodsTips)?.let { tipsView ->
                val params = tipsView.layoutParams as RelativeLayout.LayoutParams
                // 放在商品图片左侧
                findViewById<ImageView>(R.id.goodsPic)?.let { picView ->
                    val id = picView.id
                    if (id == View.NO_ID) {
                        throw AnkoException("Id is not set for $picView")
                    }
                    params.addRule(RelativeLayout.LEFT_OF, id)
                }
                findViewById<TextView>(R.id.goodsInfo)?.let { infoView ->
                    params.below(infoView)
                }
                // The margins, like the rules above, take effect only once the params are
                // reassigned to the view on the next line.
                params.topMargin = 6.dpToPxInt()
                params.marginEnd = 9.dpToPxInt()
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                tipsView.layoutParams = params
            }
        } else {
            findViewById<ImageView>(R.id.goodsPic)?.hide()
        }
    }

    /**
     * TextView.textSize is in sp, so the default sets all four time labels to 14sp.
     */
    private fun setTextSize(size: Float = 14f) {
        findViewById<TextView>(R.id.getGoodsTime).textSize = size
        findViewById<TextView>(R.id.getGoodsTips).textSize = size
        findViewById<TextView>(R.id.arriveTime).textSize = size
        findViewById<TextView>(R.id.arriveTimeTips).textSize = size
    }

    /**
     * Builds an HBInsertAdView and calls loadAd on it. hasSuperGoods only decides which type value
     * replaces {type} in the click event: CQKD for super goods and LLFX otherwise.
     */
    private fun showEducationDialog() {
        var adInsertView =
            if (hasSuperGoods)
                HBInsertAdView(context).apply {
                    adUnitId = ""


                    onAdInsertEventListener = object : AdInsertEventListener {


                        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CAM_CLICK_EDUSUCESS_TEXT.replace("{type}", "CQKD"))
                        }
                    }
                }
            else
                HBInsertAdView(context).apply {
                    adUnitId = ""

                    onAdInsertEventListener = object : AdInsertEventListener {


                        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CAM_CLICK_EDUSUCESS_TEXT.replace("{type}", "LLFX"))

                        }
                    }
                }

        adInsertView.loadAd()
    }

    /**
     * Fills the whole card and can be called again with new data. Each branch sets both visibility
     * and margins, so the previous call's layout is overwritten. When matchOrder is null the big
     * block is skipped, but pooling, the IM tip check and the one-time expose events still run.
     */
    fun setDetailFromMatch(detail: MatchDriverInfo) {

        matchInfo = detail
        detail.matchOrder?.let { match ->
            hasSuperGoods = match.subBizType == 101
            mPassengerId = match.passengerId
            senderJourneyGuid = detail.matchOrder?.passengerGuid
            senderJourneyId = detail.matchOrder?.journeyId ?: ""
            drivJourneyGuid = detail.driverGuid
            orderPayType = detail.matchOrder?.orderPayType ?: 0
            //时间
            val timeStr =
                getDetailStartTimeShow(
                    match.startPlanStartTime,
                    match.endPlanStartTime,
                    match.startTime
                )

            // Text of 18 or more characters, such as a time range, drops all four time labels to
            // 11sp so they fit; shorter text restores 14sp.
            timeStr?.let {
                setTextSize(if (it.length >= 18) 11f else 14f)
            }
            // Prepay tips appear only for pay type 2 on orders that are not super goods.
            if (match.orderPayType == 2 && !hasSuperGoods) {
                findViewById<LinearLayout>(R.id.llPrePayTips).show()
            } else {
                findViewById<LinearLayout>(R.id.llPrePayTips).hide()
            }
            if (hasSuperGoods) {
                findViewById<TextView>(R.id.superGoodsTips)?.show()

                // Falls back to built-in text when the configured super-goods tip is empty.
                val tip = ConfigRepo.getExpressConfig().superGoodsPreJourneyDetailText.let { tip ->
                    if (tip.isEmpty()) "小件物品1对1专送，相同行程更高收入" else tip
                }
                findViewById<TextView>(R.id.superGoodsTips)?.text = tip
                findViewById<TextView>(R.id.superGoodsTime)?.show()
                findViewById<TextView>(R.id.getGoodsTime)?.hide()
                findViewById<TextView>(R.id.getGoodsTips)?.hide()
                findViewById<View>(R.id.divideLine)?.hide()
                findViewById<View>(R.id.superGoodsDivide)?.show()

                // Each margin is written in both branches (20/10dp top, 10/0dp bottom, 8/15dp
                // left), so switching order types between calls restores the other layout.
                findViewById<LinearLayout>(R.id.llStartAddress)?.apply {
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = 20.dpToPxInt()
                    this.layoutParams = params
                }

                findViewById<LinearLayout>(R.id.llAddress)?.apply {
                    val params = this.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = 10.dpToPxInt()
                    this.layoutParams = params
                }

                findViewById<TextView>(R.id.arriveTime)?.apply {
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = 8.dpToPxInt()
                    this.layoutParams = params
                }

            } else {
                findViewById<TextView>(R.id.superGoodsTips)?.hide()
                findViewById<TextView>(R.id.superGoodsTime)?.hide()

                findViewById<TextView>(R.id.getGoodsTime)?.show()
                findViewById<TextView>(R.id.getGoodsTips)?.show()
                findViewById<View>(R.id.divideLine)?.show()
                findViewById<View>(R.id.superGoodsDivide)?.hide()

                findViewById<LinearLayout>(R.id.llStartAddress)?.apply {
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = 10.dpToPxInt()
                    this.layoutParams = params
                }

                findViewById<LinearLayout>(R.id.llAddress)?.apply {
                    val params = this.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = 0.dpToPxInt()
                    this.layoutParams = params
                }

                findViewById<TextView>(R.id.arriveTime)?.apply {
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = 15.dpToPxInt()
                    this.layoutParams = params
                }

            }

            findViewById<TextView>(R.id.getGoodsTime).text = timeStr
            // A non-empty channelCode switches to the disabled IM icon, but the click below is
            // still attached and passes the match to DriverImAction.
            if (match.channelCode.isNotEmpty()) {
                findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.express_icon_im_disable)

            } else {
                findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.hitch_im_ic)

            }
            findViewById<FrameLayout>(R.id.ivIM).setOnClickListener {
                throttleClick {
                    DriverImAction(match, this)()
                }
            }

            // Super goods with instantType 5 use the reserve-time row. It shows endPlanStartTime
            // and goodsExpectReceiveTime, both formatted and joined with fixed pieces of text.
            // When goodsInfo is null the row is shown with whatever text it had before.
            if (hasSuperGoods && match.instantType == 5) {
                findViewById<LinearLayout>(R.id.reserveTimeInformation)?.apply { show() }
                findViewById<LinearLayout>(R.id.timeInformation)?.apply { hide() }
                match.goodsInfo?.apply {
                    val time = match.endPlanStartTime
                    val time1 = goodsExpectReceiveTime
                    val dateTime1 = HitchDateUtils.formatDate(time)
                    val dateTime2 = HitchDateUtils.formatDate(time1)
                    val buffer = StringBuffer().append("").append(dateTime1)
                        .append("").append(dateTime2)
                        .append("")
                    findViewById<TextView>(R.id.getReserveGoodsTime).text = buffer.toString()
                }
            } else {
                findViewById<LinearLayout>(R.id.reserveTimeInformation)?.apply { hide() }
                findViewById<LinearLayout>(R.id.timeInformation)?.apply { show() }
            }
            // Without bounty tips, the arrival time comes from goodsExpectReceiveTime. With tips
            // there are three cases. Super goods with instantType 5 show the rich text in
            // timeBountyContent. Other super goods put it into arriveTime. Normal orders show it
            // in timeBountyContent and hide arriveTime.
            if (match.onTimeBountyContent == null || match.onTimeBountyContent?.onTimeBountyTips.isNullOrEmpty()) {
                findViewById<TextView>(R.id.timeBountyContent)?.hide()

                findViewById<TextView>(R.id.arriveTime)?.apply {
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 0.dpToPxInt()
                    this.layoutParams = params
                }

                findViewById<LinearLayout>(R.id.timeInformation)?.apply {
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 18.dpToPxInt()
                    params.topMargin = 18.dpToPxInt()
                    this.layoutParams = params
                }

                match.goodsInfo?.let {
                    val time = it.goodsExpectReceiveTime
                    // Super goods hide the arrival label and use a darker colour; normal orders
                    // show the label with the standard grey. When goodsInfo is null, arriveTime
                    // keeps its previous text.
                    if (hasSuperGoods) {
                        findViewById<TextView>(R.id.arriveTimeTips)?.hide()
                        findViewById<TextView>(R.id.arriveTime).text =
                            HitchDateUtils.formatDate(time) + ""
                        findViewById<TextView>(R.id.arriveTime)?.setTextColor(getColorCompat(R.color.express_color_242729))
                    } else {
                        findViewById<TextView>(R.id.arriveTimeTips).show()
                        findViewById<TextView>(R.id.arriveTime).text =
                            HitchDateUtils.formatDate(time)
                        findViewById<TextView>(R.id.arriveTime)?.setTextColor(getColorCompat(R.color.hitch_color_ff333333))
                    }
                }
            } else {
                findViewById<TextView>(R.id.arriveTimeTips).hide()

                if (hasSuperGoods) {
                    if (match.instantType == 5) {
                        findViewById<TextView>(R.id.timeBountyContent)?.show()
                        findViewById<TextView>(R.id.arriveTime)?.hide()
                        context?.let {
                            // The tips are non-empty here because the outer check failed, and the
                            // formatted text is delivered through the callback rather than
                            // returned.
                            SimpleRichTextUtil.formatSimpleRichText(
                                it,
                                match.onTimeBountyContent?.bountyIcon ?: "",
                                match.onTimeBountyContent?.onTimeBountyTips!!,
                                ""
                            ) { text ->
                                findViewById<TextView>(R.id.timeBountyContent).text = text
                            }
                        }
                        // The margins are tuned per branch: 12/7dp on the reserve row here,
                        // 18/18dp on the time row for other super goods, and 0/16dp for normal
                        // orders.
                        findViewById<LinearLayout>(R.id.reserveTimeInformation)?.let {
                            with(it.layoutParams as LinearLayout.LayoutParams) {
                                topMargin = 12.dpToPxInt()
                                bottomMargin = 7.dpToPxInt()
                                it.layoutParams = this
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.timeBountyContent)?.hide()
                        findViewById<TextView>(R.id.arriveTime)?.show()
                        context?.let {
                            SimpleRichTextUtil.formatSimpleRichText(
                                it,
                                match.onTimeBountyContent?.bountyIcon ?: "",
                                match.onTimeBountyContent?.onTimeBountyTips!!,
                                ""
                            ) { text ->
                                findViewById<TextView>(R.id.arriveTime).text = text
                            }
                        }
                        findViewById<TextView>(R.id.arriveTime)?.apply {
                            val params = this.layoutParams as LinearLayout.LayoutParams
                            params.bottomMargin = 4.dpToPxInt()
                            this.layoutParams = params
                        }
                        findViewById<LinearLayout>(R.id.timeInformation)?.let {
                            with(it.layoutParams as LinearLayout.LayoutParams) {
                                bottomMargin = 18.dpToPxInt()
                                topMargin = 18.dpToPxInt()
                                it.layoutParams = this
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.timeBountyContent)?.show()
                    findViewById<TextView>(R.id.arriveTime)?.hide()
                    context?.let {
                        SimpleRichTextUtil.formatSimpleRichText(
                            it,
                            match.onTimeBountyContent?.bountyIcon ?: "",
                            match.onTimeBountyContent?.onTimeBountyTips!!,
                            ""
                        ) { text ->
                            findViewById<TextView>(R.id.timeBountyContent).text = text
                        }
                    }
                    findViewById<LinearLayout>(R.id.timeInformation)?.let {
                        with(it.layoutParams as LinearLayout.LayoutParams) {
                            bottomMargin = 0.dpToPxInt()
                            topMargin = 16.dpToPxInt()
                            it.layoutParams = this
                        }
                    }
                }


            }


            // Updates the red dot from the new passenger's unread state at once, without waiting
            // for onReceived.
            resetRedot(HitchImManager.hasUnreadMessages(match.passengerId))
            match.goodsInfo?.let { goodsInfo ->
                cargoType = goodsInfo.goodsTypeName
                val goodsCategoryName = goodsInfo.goodsTypeName
                val goodsWeight = goodsInfo.goodsWeight
                // A null or empty goodsPhotos string gives "0".
                cargoPhoto = if (!TextUtils.isEmpty(goodsInfo.goodsPhotos)) "1" else "0"

                // Example: type name A with weight 12 shows A, two spaces, 12 and the kg unit
                // string, and since 12 is at least 10 goodsTips appears. A missing name or a
                // weight of 0 leaves goodsInfo's previous text.
                if (!TextUtils.isEmpty(goodsCategoryName) && goodsWeight > 0) {
                    val buffer = StringBuffer()
                    buffer.append(goodsCategoryName)
                    buffer.append("  ")
                    buffer.append(goodsWeight)
                    buffer.append(context.getString(R.string.express_unit_kg))
                    findViewById<TextView>(R.id.goodsInfo).text = buffer
                }
                cargoQuality = goodsWeight.toString()
                if (goodsWeight >= LIMIT_WEIGHT_SIZE) {
                    findViewById<TextView>(R.id.goodsTips).show()
                } else {
                    findViewById<TextView>(R.id.goodsTips).hide()

                }
            }
            // With no requirements, the localized no-comment string is shown instead of an empty
            // joined text.
            findViewById<TextView>(R.id.commentContent).text = if (match.requirement.isNotEmpty()) {

                getCommentContent(match.requirement)
            } else {
                context.getString(R.string.express_no_comment_content)

            }
            findViewById<ImageView>(R.id.ivAvatar).loadAvatar(match.avatar, match.avatarIndex)
            // Only non-super-goods orders get an avatar click that opens the passenger's user page
            // with this order's ids.
            if (!hasSuperGoods) {
                findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
                    UserPageStarter.create(context)
                        .setIdentity(1)
                        .setUserId(match.passengerId)
                        .setOrderGuid(match.journeyId)
                        .setSourceType(10)
                        .setUserGuid(match.passengerGuid)
                        .openViewDetails()
                }
            }
            findViewById<TextView>(R.id.tvName).text = match.passengerName
            // hitchPercent is treated as a fraction. 0.85 becomes 85 through *100 and toInt, which
            // truncates, so 0.857 also gives 85. Zero or below, or any super-goods order, hides
            // the row.
            if (match.hitchPercent > 0 && !hasSuperGoods) {
                findViewById<LinearLayout>(R.id.llPercent).show()
                findViewById<TextView>(R.id.tvPercent).text =
                    context.getString(
                        R.string.hitch_match_passenger_percent_tips,
                        (match.hitchPercent * 100).toInt().toString()
                    )
            } else {
                findViewById<LinearLayout>(R.id.llPercent).hide()
            }
            // Compares city codes; when both addresses or both codes are null they count as the
            // same city.
            val isCrossCity = match.startAddr?.cityCode != match.endAddr?.cityCode
            findViewById<TextView>(R.id.tvStartAddress)
                .setCityAddressText(isCrossCity, match.startAddr?.cityName, match.startAddr?.shortAddr)
            findViewById<TextView>(R.id.tvEndAddress)
                .setCityAddressText(isCrossCity, match.endAddr?.cityName, match.endAddr?.shortAddr)
            sendCity = match.startAddr?.cityName
            receiveCity = match.endAddr?.cityName
            sendAddress = match.startAddr?.shortAddr
            receiveAddress = match.endAddr?.shortAddr
            // The shown amount is price plus totalBounty, while couponPrice stores only the bounty
            // part as text.
            couponPrice = match.totalBounty.toString()
            val amount = match.price + match.totalBounty
            findViewById<TextView>(R.id.tvAmount).text = amount.toMoneyString()

            // Driver-to-passenger distances fill startDistance and endDistance only when those are
            // empty and the fallback parses to a positive int. This writes into the match object
            // that was passed in.
            if (match.driverToPaxStartDistance.isNotEmpty() &&
                match.driverToPaxStartDistance.toIntOrDefault(0) > 0 &&
                match.startDistance.isEmpty()
            ) {
                match.startDistance = match.driverToPaxStartDistance
            }

            if (match.driverToPaxEndDistance.isNotEmpty() &&
                match.driverToPaxEndDistance.toIntOrDefault(0) > 0 &&
                match.endDistance.isEmpty()
            ) {
                match.endDistance = match.driverToPaxEndDistance
            }
            // Distances are treated as meters against 1000: 800 shows the under-1-km text, and
            // 2500 is passed to toKmString. When startDistance is empty, tvStartDistance keeps its
            // previous text, while an empty endDistance hides tvEndDistance.
            if (match.startDistance.isNotEmpty()) {
                val startDistance = match.startDistance.toIntOrDefault(0)

                if (startDistance <= 1000) {
                    findViewById<TextView>(R.id.tvStartDistance).text =
                        context.getString(R.string.express_distance_less_1km)
                } else {
                    // parseInt is reached only when toIntOrDefault produced a value above 1000, so
                    // the string is numeric at this point.
                    val str = context.getString(
                        R.string.express_distance_km,
                        Integer.parseInt(match.startDistance).toKmString()
                    )
                    findViewById<TextView>(R.id.tvStartDistance).text = str
                }
            }

            findViewById<TextView>(R.id.tvEndDistance).show()
            if (match.endDistance.isNotEmpty()) {
                val endDistance = match.endDistance.toIntOrDefault(0)

                if (endDistance <= 1000) {
                    findViewById<TextView>(R.id.tvEndDistance).text =
                        context.getString(R.string.express_distance_less_1km)
                } else {
                    val endStr = context.getString(
                        R.string.express_distance_km,
                        Integer.parseInt(match.endDistance).toKmString()
                    )
                    findViewById<TextView>(R.id.tvEndDistance).text = endStr
                }
            } else {
                findViewById<TextView>(R.id.tvEndDistance).hide()
            }


            // The flag is set right after the call, so later refreshes of the same view do not
            // load the ad again.
            if (!mHasShowEducationDialog) {
                showEducationDialog()
                mHasShowEducationDialog = true
            }


            // The picture is laid out before goodsPhoto is stored; the click handler reads only
            // the field, so the order matters only for the next click.
            setGoodPic(match.goodsInfo?.goodsPhotos ?: "")
            goodsPhoto = match.goodsInfo?.goodsPhotos ?: ""

            // When a goods type image exists, the prompt icon is shown and loaded. If there is
            // also a goods photo, the icon sits below goodsPic with a 10dp top margin.
            val goodsTypeImg: String? = matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImg
            if (!goodsTypeImg.isNullOrEmpty()) { //品名图片
                if (match.goodsInfo?.goodsPhotos.isNullOrEmpty().not()) {
                    findViewById<ImageView>(R.id.goodsPrompt)?.let { goodsPromptView ->
                        with(goodsPromptView.layoutParams as RelativeLayout.LayoutParams) {
                            findViewById<ImageView>(R.id.goodsPic)?.let { goodsPicView ->
                                below(goodsPicView)
                            }
                            topMargin = 10.dpToPxInt()
                            goodsPromptView.layoutParams = this
                        }
                    }
                }
                findViewById<ImageView>(R.id.goodsPrompt)?.apply { show() }
                findViewById<ImageView>(R.id.goodsPrompt)?.loadImage(matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImg ?: "")
            }
        }


        // Super goods hide the pooling entry. Otherwise up to two pool passengers are collected,
        // first and then second, and passed on only when the first one exists.
        if (detail.matchOrder?.subBizType == 101) {
            showPrePoolingEnter(false)
        } else {
            with(detail) {
                firstPoolPaxDetail?.let {
                    val paxArray = arrayListOf(it)
                    secondPoolPaxDetail?.let { second ->
                        paxArray.add(second)
                    }
                    showPeerPassenger(paxArray)
                }
            }
        }
        // Runs on every call, so the bubble's visibility is re-evaluated each time the detail is
        // refreshed.
        checkIfShowImSendPicTip(detail)



        // The IM and phone expose events are sent together, once, the first time any detail is
        // set.
        if (!hasUbtMustExpose) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM
            )

            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE
            )
            hasUbtMustExpose = true
        }

    }

    /**
     * An empty list returns before touching any view. Any non-empty list hides the pool guide and
     * shows the pool row. With one entry, journeyType 2 shows the fixed peer icon and the goods
     * type name, and other types show the avatar and name. With two entries both avatars are shown
     * and the texts are cleared. Larger lists change only visibility and the click.
     */
    fun showPeerPassenger(paxArray: ArrayList<DriverPaxJourney>) {
        if (paxArray.isEmpty()) return

        findViewById<LinearLayout>(R.id.llPoolGuide).hide()
        findViewById<LinearLayout>(R.id.llPoolPax).show()

        if (paxArray.size == 1) {
            if (paxArray.last().journeyType == 2) {
                findViewById<ImageView>(R.id.ivPoolAvatar)
                    .setImageResource(R.drawable.hitch_icon_peer_sfs)
                findViewById<TextView>(R.id.tvPoolOrderStatus).text =
                    if (paxArray.last().orderStatus == 10) "" else ""
                findViewById<TextView>(R.id.tvPooLPaxName).text = paxArray.last().goodsInfo?.goodsTypeName
            } else {
                findViewById<ImageView>(R.id.ivPoolAvatar)
                    .loadAvatar(paxArray.last().avatar, paxArray.last().avatarIndex)
                findViewById<TextView>(R.id.tvPoolOrderStatus).text =
                    if (paxArray.last().orderStatus == 10) "" else ""
                findViewById<TextView>(R.id.tvPooLPaxName).text = paxArray.last().name
            }
        } else if (paxArray.size == 2) {
            if (paxArray.first().journeyType == 2) {
                findViewById<ImageView>(R.id.ivPoolAvatar)
                    .setImageResource(R.drawable.hitch_icon_peer_sfs)
            } else {
                findViewById<ImageView>(R.id.ivPoolAvatar)
                    .loadAvatar(paxArray.first().avatar, paxArray.first().avatarIndex)
            }
            findViewById<ImageView>(R.id.ivOtherPoolAvatar).show()
            if (paxArray.last().journeyType == 2) {
                findViewById<ImageView>(R.id.ivOtherPoolAvatar)
                    .setImageResource(R.drawable.hitch_icon_peer_sfs)
            } else {
                findViewById<ImageView>(R.id.ivOtherPoolAvatar)
                    .loadAvatar(paxArray.last().avatar, paxArray.last().avatarIndex)
            }
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = ""
            findViewById<TextView>(R.id.tvPooLPaxName).text = ""
        }

        //拼顺风车明细
        findViewById<LinearLayout>(R.id.llPoolPax).setOnClickListener {
            // The dialog receives a new list built from paxArray. The host context must be a
            // HitchBaseActivity, whose supportFragmentManager shows the dialog.
            HitchPeerPassengerDialog.newInstance(2, ArrayList<DriverPaxJourney?>(paxArray))
                .show((context as HitchBaseActivity).supportFragmentManager)
        }
    }

    /**
     * 显示和隐藏拼快递入口
     */
    fun showPrePoolingEnter(show: Boolean) {
        // Direct visibility switch for the pooling entry; setDetailFromMatch calls it with false
        // for super-goods orders.
        findViewById<LinearLayout>(R.id.llPoolGuide).setVisible(show)
    }


    /**
     * Each time it is shown, an exposure carrying senderJourneyId is tracked. Calling it after
     * setDetailFromMatch makes that id come from the current order.
     */
    fun setPreNavigation(mIsNeedShow: Boolean = false) {
        if (mIsNeedShow) {
            findViewById<ImageView>(R.id.titleNavigation)?.show()
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_SENDER_DETAIL_PRE_NAVI, hashMapOf(
                    "sender_journey_guid" to senderJourneyId
                )
            )
        } else {
            findViewById<ImageView>(R.id.titleNavigation)?.hide()
        }
    }


    /**
     * These accessors read and write the same internal fields that other code in the module can
     * also reach directly.
     */
    fun setCallBack(callBack: ExpressDriverOrderCallBack?) {
        this.callBack = callBack
    }

    fun getCallBack(): ExpressDriverOrderCallBack? {
        return callBack
    }

    fun setUbtParams(ubtParams: Map<String, String>?) {
        this.ubtParams = ubtParams
    }

    fun getUbtParams(): Map<String, String>? {
        return ubtParams
    }
}
