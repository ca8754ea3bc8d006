/*
 * Renders the finished-order state of a driver's trip detail page as a LinearLayout: it inflates
 * its layout, routes taps to a HitchDriverOrderDetailCallBack and fills price, addresses, pool
 * passengers, titles and rating stars from the DriverPaxJourney given to setDriverFinishData. A
 * BottomSheetBehavior on llDrag moves between collapsed and expanded. Its slide callback
 * cross-fades the two menu rows and the order detail, and a global layout listener keeps the peek
 * height in step with the layout. Construction also starts an async request for operation config
 * items and loads an ad banner. setDriverFinishData must run before anything that reads the
 * lateinit paxJourney, such as showMoreDialog, the star and comment taps or gotoEvaluate.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.getColorEx
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadUrl
import com.cytavel.hitch.utils.moneyIntToString
import com.cytavel.hitch.utils.toParams
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.isGone
import com.cytavel.hitchplatform.utils.isInvisible
import com.cytavel.hitchplatform.utils.getPoolingStatusText
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_driver_order_finish.view.*
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Acts as its own View.OnClickListener, so the operation buttons, IM, call, safety, more and
 * amount views share onClick and are told apart only inside OnDriverDetailCallBackUtils.
 */
class HitchDriverOrderFinishStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Every use goes through ?., so while this is null, taps and tracking hooks silently do
     * nothing.
     */
    internal var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null

    /**
     * Assigned only in setDriverFinishData; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var paxJourney: DriverPaxJourney

    private var redPacketAnimatorSet: AnimatorSet? = null

    /**
     * Mirrors the sheet state for the triangle toggle; it starts true but becomes false once
     * setDriverFinishData posts a collapse.
     */
    private var orderIsExpand = true

    private lateinit var doubleTap: DoubleTapCheck

    /**
     * A val set in init because it needs llDrag, which exists only after inflation.
     */
    private val bsBehavior: BottomSheetBehavior<View>

    private var driverOrderDetail: DriverOrderDetail? = null

    private var driverOrderId: String = ""

    private var phoneCallSubTitle: String = ""

    /**
     * Replaced wholesale by setUbtParams and forwarded to the more-operations dialog.
     */
    private var ubtParams = hashMapOf<String, String>()

    init {
        // Inflating with this as root attaches the layout children, so every synthetic view
        // reference below depends on this call running first.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_order_finish, this)
        initListener()
        tvAmount.typeface = TypefacesTools.getTypeface(context)
        tvMenuAmount.typeface = TypefacesTools.getTypeface(context)
        requestOperationConfigData() // 请求行程运营配置数据
        showAdBanner()
        // BottomSheetBehavior.from throws IllegalArgumentException unless llDrag's layout params
        // carry a BottomSheetBehavior, so the layout must declare one.
        bsBehavior = BottomSheetBehavior.from(llDrag)
        bsBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Skips frames with an undefined offset so that NaN never reaches the collapse
                // offset or the alpha values.
                if (slideOffset.isNaN()) {
                    return
                }

                llCollapsing.setCollapseOffset(slideOffset)
                // Maps the slide offset to an alpha clamped to [0,1]: offset 0 gives -0.5, clamped
                // to 0; offset 0.25 gives 0.25; offset 0.5 and above gives 1. The detail and menu
                // row 1 are therefore fully opaque from half-open upward.
                var alpha = 3 * slideOffset - 0.5f
                if (alpha > 1) {
                    alpha = 1f
                } else if (alpha < 0) {
                    alpha = 0f
                }
                llOrderDetail.alpha = alpha

                // Both menu rows are made visible during a drag so the fade between them can be
                // seen; setContentViewStatus hides one again once the sheet settles.
                rlMenu1.show()
                rlMenu1.alpha = alpha
                rlMenu2.show()
                rlMenu2.alpha = 1 - alpha
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the two settled states update the flag, icon and menus; dragging, settling
                // and any other state leave them as they are.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        setContentViewStatus(false)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setContentViewStatus(true)
                    }
                    else -> {

                    }
                }
            }

        })
        // Runs on every layout pass. Peek is the smaller of (layoutMain height minus
        // llCollapsing's collapsed height) and 60% of the screen. With a 2000px screen, layoutMain
        // at 1800 and a collapsed height of 200, that is min(1600, 1200) = 1200.
        layoutMain.viewTreeObserver.addOnGlobalLayoutListener {
            val screenHeight = context.resources.displayMetrics.heightPixels
            val peek = min(layoutMain.height - llCollapsing.getCollapsedHeight(), (screenHeight * 0.6f).roundToInt())
            // Applies only a positive, changed value, so the requestLayout below does not
            // retrigger an endless layout loop. Non-positive results during early layout are
            // ignored.
            if (peek > 0 && peek != bsBehavior.peekHeight) {
                bsBehavior.peekHeight = peek
                // Bottom padding equal to the peek keeps rlTop's content from sitting under the
                // collapsed sheet.
                rlTop.setPadding(0, 0, 0, peek)
                rlTop.requestLayout()
            }
        }
        // Created last in init, before any click can be delivered to onClick.
        doubleTap = DoubleTapCheck()
    }

    /**
     * 计算中部分割空白线的显示
     */
    private fun calculateSpaceVisible() {
        // The middle divider appears only when the public review block is visible and either the
        // star block or the small comment entry is visible too, so every visibility change to
        // these views is followed by a call here.
        val visible1 = hitchCommentViewDriver.isVisible()
        val visible2 = frameStarContainer.isVisible() || llSmallComment.isVisible()
        space_middle.setVisible(visible1 && visible2)
    }

    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        // poolStatus 4 falls back to driverProPoolFarePrice; every other status falls back to
        // driverProFarePrice. In both cases the fallback is used only when driverFarePrice is null
        // or not positive.
        val amount = if (paxJourney.poolStatus == 4) {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) {
                paxJourney.priceInfo?.driverProPoolFarePrice
            } else {
                paxJourney.priceInfo?.driverFarePrice
            }
        } else {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) {
                paxJourney.priceInfo?.driverProFarePrice
            } else {
                paxJourney.priceInfo?.driverFarePrice
            }
        }
        // Bounty is added to the chosen fare. For example, driverFarePrice 0, driverProFarePrice
        // 3500 and totalBounty 500 give 4000, which is then formatted by moneyIntToString.
        val totalBounty = paxJourney.priceInfo?.totalBounty ?: 0
        // A missing priceInfo or a null chosen price yields an empty string, not a formatted zero.
        return amount?.let { (it + totalBounty).moneyIntToString() } ?: ""
    }

    private fun gotoEvaluate(score: Int) {
        // Evaluation opens only while the journey has no comment, so star or comment taps after
        // rating do nothing here.
        if (paxJourney.comment == null) {
            callBack?.gotoEvaluate(score)
        }
    }

    private fun initListener() {
        // Toggles against the tracked flag, not the live sheet state, so it relies on
        // onStateChanged keeping orderIsExpand in sync.
        flTriangle.setOnClickListener {
            setContentViewStatus(!orderIsExpand)
        }
        flOperationOne.setOnClickListener(this)
        flOperationTwo.setOnClickListener(this)
        flOperationThree.setOnClickListener(this)
        rlOperationFour.setOnClickListener(this)
        tvIm.setOnClickListener(this)
        tvCall.setOnClickListener(this)
        tvSafeCenter.setOnClickListener(this)
        rlMore.setOnClickListener(this)
        llAmount.setOnClickListener(this)
        rlMenuAmount.setOnClickListener(this)
        // The tag holds the journey stored by setFirstPoolPaxView, so the callback receives the
        // passenger shown in that row.
        llPoolPax.setOnClickListener {
            callBack?.clickFirstPoolPax(llPoolPax.tag as DriverPaxJourney)
        }
        llSecondPoolPax.setOnClickListener {
            callBack?.clickSecondPoolPax(llSecondPoolPax.tag as DriverPaxJourney)
        }
        // Only the award id and index are forwarded to the callback.
        awardBanner.setRedpacketTake { awardId, index, activityGuid ->
            callBack?.takeAward(awardId, index)
        }
        tvCommentDetail.setOnClickListener {
            // Throttled so that repeated taps do not open the evaluation page more than once.
            throttleClick {
                callBack?.readEvaluate()
            }
        }
        initStarCommentBlock()
    }

    /**
     * 星星评价区块
     */
    private fun initStarCommentBlock() {
        // Hidden until the public review result in setDriverFinishData decides between the star
        // block and the small comment entry.
        frameStarContainer.hide()
        llComment.setOnClickListener {
            // Score 0 opens evaluation without a preselected star.
            gotoEvaluate(0)
        }
        // Each star's layout tag must hold its integer score; Integer.parseInt throws
        // NumberFormatException on any other tag.
        ivStarOne.setOnClickListener { v->
            gotoEvaluate(Integer.parseInt(v.tag.toString()))
        }
        ivStarTwo.setOnClickListener { v->
            gotoEvaluate(Integer.parseInt(v.tag.toString()))
        }
        ivStarThree.setOnClickListener { v->
            gotoEvaluate(Integer.parseInt(v.tag.toString()))
        }
        ivStarFour.setOnClickListener { v->
            gotoEvaluate(Integer.parseInt(v.tag.toString()))
        }
        ivStarFive.setOnClickListener { v->
            gotoEvaluate(Integer.parseInt(v.tag.toString()))
        }

        // Sets the divider's initial state after the star block has been hidden.
        calculateSpaceVisible()
    }

    /**
     * 请求行程运营配置数据
     */
    private fun requestOperationConfigData() {
        // Launched from init, so the request starts as soon as the view is constructed, whether or
        // not it is on screen yet.
        CoroutineSupport().launch {
            val response = HitchMarketRepo.getOperationJourneyConfig("", 2)
            // The view may have left the window while the request was suspended; returning here
            // avoids populating a detached layout.
            if (!isAttachedToWindow) return@launch
            if (response.isSuccess) {
                val data = response.data ?: return@launch
                operationContainer?.let { flexbox ->

                    flexbox.removeAllViews()
                    // A null or empty list hides the container altogether.
                    flexbox.setVisible(!data.operationConfigList.isNullOrEmpty())
                    data.operationConfigList?.forEach { item ->
                        val view = LayoutInflater.from(context).inflate(R.layout.hitch_view_operation_item, flexbox, false)
                        view.findViewById<TextView>(R.id.content).text = item.content
                        // The icon is loaded only when an icon URL is present; otherwise the
                        // inflated default stays.
                        item.iconUrl?.let {
                            val icon = view.findViewById<ImageView>(R.id.icon)
                            icon.loadUrl(it)
                        }
                        view.setOnClickListener {
                            // A null link is passed to the web starter as an empty string.
                            HitchWebStarter.start(view.context, item.link.orEmpty())
                        }
                        flexbox.addView(view)
                    }
                }
            }
        }
    }

    private fun setContentViewStatus(isExpand: Boolean) {
        orderIsExpand = isExpand
        // Resets the scroll position so either state opens at the top of its content.
        scrollView.scrollTo(0, 0)
        // Drives the sheet to the settled state; the sheet callback then reports the same state
        // back to this method.
        bsBehavior.state = if (isExpand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED

        if (isExpand) {
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_down)
            // Both branches reset the detail to fully opaque, undoing any partial fade left by
            // onSlide.
            llOrderDetail.alpha = 1f
            rlMenu1.show()
            // invisible rather than hide keeps the row's space in the layout, so the header does
            // not jump when the rows swap.
            rlMenu2.invisible()
        } else {
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_up)
            llOrderDetail.alpha = 1f
            rlMenu1.invisible()
            rlMenu2.show()
        }
    }

    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        // Stored so the llPoolPax click listener can pass this journey to the callback.
        llPoolPax.tag = poolPaxJourney
        ivPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)
        // journeyType 2 shows goods info, a fixed avatar and inline escaped status text that
        // includes a status 55. Other types use string resources and the passenger's own name and
        // avatar, with no 55 entry. Any unlisted status shows empty text.
        if (poolPaxJourney.journeyType == 2) {
            tvPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> "\u5f85\u652f\u4ed8"
                30 -> "\u5df2\u652f\u4ed8"
                40 -> "\u5f85\u53d6\u4ef6"
                50 -> "\u9001\u4ef6\u4e2d"
                55 -> "\u5f85\u9001\u8fbe"
                60 -> "\u5df2\u9001\u8fbe"
                else -> ""
            }
            tvPooLPaxName.text = poolPaxJourney.goodsInfo?.goodsTypeName
            ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            tvPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> getViewString(R.string.hitch_wait_pay)
                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                50 -> getViewString(R.string.hitch_order_progress)
                60 -> getViewString(R.string.hitch_order_finish)
                else -> ""
            }
            tvPooLPaxName.text = poolPaxJourney.name
            ivPoolAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    private fun setPassengerFinishScore(score: Int) {
        // Only marks stars as checked: score 3 checks stars one to three, a score of 0 or below
        // changes nothing, and any score above 5 behaves like 5.
        if (score >= 1) {
            ivStarOne.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 2) {
            ivStarTwo.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 3) {
            ivStarThree.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 4) {
            ivStarFour.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 5) {
            ivStarFive.setImageResource(R.drawable.hitch_icon_star_check)
        }
    }

    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        // Mirrors setFirstPoolPaxView for the second row, but with its own inline status text for
        // journeyType 2.
        llSecondPoolPax.tag = poolPaxJourney
        ivSecondPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (poolPaxJourney.journeyType == 2) {
            tvSecondPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> "\u5f85\u53d1\u4ef6\u4eba\u652f\u4ed8"
                30 -> "\u53d1\u4ef6\u4eba\u5df2\u652f\u4ed8"
                40 -> "\u5f85\u53d6\u4ef6"
                50 -> "\u6b63\u5728\u9001\u4ef6"
                55 -> "\u5f85\u6536\u4ef6"
                60 -> "\u8ba2\u5355\u5df2\u5b8c\u6210"
                else -> ""
            }
            tvSecondPooLPaxName.text = poolPaxJourney.goodsInfo?.goodsTypeName
            ivSecondPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            tvSecondPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> getViewString(R.string.hitch_wait_pay)
                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                50 -> getViewString(R.string.hitch_order_progress)
                60 -> getViewString(R.string.hitch_order_finish)
                else -> ""
            }
            tvSecondPooLPaxName.text = poolPaxJourney.name
            ivSecondPoolAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    private fun setTitle(pax: DriverPaxJourney) {
        // The rich title is read from the paxJourney field while the fallbacks use the pax
        // parameter; setDriverFinishData assigns both the same object before calling. The flag is
        // true whenever mainTitle is a non-empty list, even if tvTipsTitle is not found.
        val isTitleUpdate = paxJourney.detailTitle?.mainTitle?.takeIf { it.isNotEmpty() }?.also { finalContentList ->
            findViewById<TextView>(R.id.tvTipsTitle)?.let { textView ->
                val contentListTemp = mutableListOf<RichText.Content>().apply {
                    finalContentList.forEach { item ->
                        add(RichText.Content(item.text, item.color, DeviceUtil.dp2px(context, 16F), textStyle = 1))
                    }
                }
                textView.text = RichText.build(contentListTemp)
            }
        } != null
        if (!isTitleUpdate) {
            // Without a server main title, the order-finish string resource is shown.
            findViewById<TextView>(R.id.tvTipsTitle)?.text = context.getString(R.string.hitch_order_finish)
        }

        // Same pattern as the main title, at 12dp and with no textStyle.
        val isSubTitleUpdate = paxJourney.detailTitle?.subTitle?.takeIf { it.isNotEmpty() }?.also { finalContentList ->
            findViewById<TextView>(R.id.tvTipsSubTitle)?.let { textView ->
                val contentListTemp = mutableListOf<RichText.Content>().apply {
                    finalContentList.forEach { item ->
                        add(RichText.Content(item.text, item.color, DeviceUtil.dp2px(context, 12F)))
                    }
                }
                textView.text = RichText.build(contentListTemp)
            }
        } != null
        if (!isSubTitleUpdate) {
            // Fallback priority: a non-empty fraudTransferDelayText wins and turns the subtitle
            // orange, then poolStatus 2 shows the pool tip, and otherwise the oil-fee text or the
            // transfer delay tip is shown, depending on hasTransferOilFee.
            when {
                pax.fraudTransferDelayText.isNotEmpty() -> {
                    tvTipsSubTitle.text = pax.fraudTransferDelayText
                    tvTipsSubTitle.setTextColor(context.getColorEx(R.color.hitch_color_ff5600))
                }
                pax.poolStatus == 2 -> {
                    tvTipsSubTitle.text = getViewString(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                }
                else -> {
                    tvTipsSubTitle.text = if (pax.hasTransferOilFee) getViewString(R.string.hitch_detail_driver_oil_fee) else pax.transferDelayIntervaltip
                }
            }
        }
    }

    private fun showAdBanner() {
        adBannerFinishDriver.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
            // The banner's container is shown only after an ad actually loads, and it is hidden on
            // failure.
            override fun onAdLoaded() {
                constraintLayoutDriver.show()
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                constraintLayoutDriver.hide()
            }

            override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

            }
        }).loadAd()
    }

    fun getCallBack() = callBack

    /**
     * Returns the live map instance held in the field, not a copy.
     */
    fun getUbtParams() = ubtParams

    /**
     * 设置领取大礼包的数据
     */
    fun setAwardResult(awardResult: AwardResult?) {
        // A null result hides the banner and skips the data call.
        awardBanner.setVisible(awardResult != null)
        if (awardResult != null) {
            awardBanner.setAwardData(2,
                    awardResult,
                    1,
                    12.dp2px())
        }
    }

    fun setCallBack(callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack?) {
        this.callBack = callBack
    }

    fun setDriverFinishData(pax: DriverPaxJourney, driverOrderDetail: DriverOrderDetail?, poolPaxArray: ArrayList<DriverPaxJourney>, driverOrderId: String = "", phoneCallSubTitle: String = "") {
        // All fields are assigned first because setTitle, the review callbacks and later dialogs
        // read them.
        paxJourney = pax
        this.phoneCallSubTitle = phoneCallSubTitle
        this.driverOrderId = driverOrderId
        this.driverOrderDetail = driverOrderDetail
        when {
            // Exactly one or two pool passengers fill the rows; zero or more than two hide both
            // rows.
            poolPaxArray.size == 1 -> {
                llPoolPax.show()
                llSecondPoolPax.hide()
                setFirstPoolPaxView(poolPaxArray[0])
            }
            poolPaxArray.size == 2 -> {
                llPoolPax.show()
                llSecondPoolPax.show()
                setFirstPoolPaxView(poolPaxArray[0])
                setSecondPoolPaxView(poolPaxArray[1])
            }
            else -> {
                llPoolPax.hide()
                llSecondPoolPax.hide()
            }
        }

        setTitle(pax)

        // The deputy text row appears only when the text is non-empty.
        if (!TextUtils.isEmpty(pax.deputyText)) {
            tipsText?.text = pax.deputyText
            tipsText?.show()
        } else {
            tipsText?.hide()
        }
        tvDate.text = HitchDateUtils.formatDate(paxJourney.planStartTime)
        // Updated only for a positive count; otherwise the layout's existing text is left
        // unchanged.
        if (paxJourney.passengerCount > 0) {
            tvPeopleCount.text = context.getString(R.string.hitch_driver_count_new, paxJourney.passengerCount)
        }

        tvPoolingStatus.text = getPoolingStatusText(context, paxJourney.poolStatus)
        // The same amount is shown on the main card and on the collapsed menu row.
        tvAmount.text = getDriverAmount(paxJourney)
        tvMenuAmount.text = getDriverAmount(paxJourney)

        // Two null city codes compare equal, so a journey with no positions counts as same-city.
        val crossTown = paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode
        tvStartAddress.setCityAddressText(crossTown, paxJourney.startPosition?.cityName, paxJourney.startPosition?.shortAddr)
        tvEndAddress.setCityAddressText(crossTown, paxJourney.endPosition?.cityName, paxJourney.endPosition?.shortAddr)

        // Without a comment, the hint text is shown and the detail link hidden. With one, the
        // score description and checked stars are shown, with a missing score treated as 0.
        if (paxJourney.comment == null) {
            tvComment.text = context.getString(R.string.hitch_driver_comment_tips)
            tvCommentDetail.hide()
        } else {
            tvComment.text = TagCacheMgr.getScoreDesc(context, paxJourney.comment?.commentScore ?: 0)
            tvCommentDetail.show()
            val score = paxJourney.comment?.commentScore ?: 0
            setPassengerFinishScore(score)
        }
        val punishMoney = pax.priceInfo?.driverPunishPrice ?: 0
        // The error row is shown only when a punish price above zero exists.
        tvError.setVisible(punishMoney > 0)

        // isShown requires tvOperationFour and all its ancestors to be visible. The dots stay
        // hidden once nearbyOrder has set the stored flag.
        vOperationFourRed.setVisible(tvOperationFour.isShown && !HitchSp.getDataSp().nearbyOrderRedPoint)
        moreRed.setVisible(tvOperationFour.isShown && !HitchSp.getDataSp().nearbyOrderRedPoint)
        // Posted so the collapse runs after the pending layout, letting the global layout listener
        // set the peek height first.
        llDrag.post {
            setContentViewStatus(false)
        }
        hitchCommentViewDriver.getPublicReviewInfo(
                bizType = "hitch",
                orderGuid = paxJourney.passengerJourneyGuid,
                positionCode = 2,
                userType = 2,
                onResult = { isShowing, answer, qid ->
                    if (paxJourney.comment == null && isShowing && answer == -1) {
                        llSmallComment.show()
                        frameStarContainer.hide()
                    } else {
                        llSmallComment.hide()
                        frameStarContainer.show()
                    }
                    if (isShowing) {
                        hitchCommentViewDriver.show()

                        val params = hashMapOf(
                                "driv_journey_guid" to driverOrderId,
                                "journey_status" to (driverOrderDetail?.orderStatus?.toString() ?: ""),
                                "question_name" to qid
                        )
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW, params)
                    } else {
                        hitchCommentViewDriver.hide()
                    }
                    calculateSpaceVisible()
                },
                onChoose = { answer, qid ->
                    hitchCommentViewDriver.changeViewState()
                    frameStarContainer.show()
                    llSmallComment.hide()
                    calculateSpaceVisible()

                    val params = hashMapOf(
                            "driv_journey_guid" to driverOrderId,
                            "journey_status" to (driverOrderDetail?.orderStatus?.toString() ?: ""),
                            "question_name" to qid,
                            "answer" to answer.toString()
                    )
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH, params)
                },
                onViewStateChanged = {}
        )


        // Set here rather than in initListener because the choice depends on the current journey's
        // comment.
        llSmallComment.setOnClickListener {
            if (paxJourney.comment != null) {
                callBack?.readEvaluate()
            } else {
                gotoEvaluate(0)
            }
        }

        // Clears two stored entries keyed by this passenger journey guid once the finished state
        // is shown.
        HitchSPConfig.getCreateSpHandle(context).apply {
            remove(pax.passengerJourneyGuid)
            remove(HitchSPConfig.recommendInnerNaviDialogForOrderPrefix() + pax.passengerJourneyGuid)
        }
    }

    fun setMultiTaskAwardStatus(index: Int, received: Boolean) {
        // Passes the index and flag straight to multiTaskView.
        multiTaskView.setAwardStatus(index, received)
    }

    fun setMultiTaskStatusAndDate(taskStatus: String, startDate: String, expireDate: String) {
        multiTaskView.setTaskStatus(taskStatus)
        multiTaskView.setTaskDate(startDate, expireDate)
    }

    /**
     * 设置页面埋点打点参数
     */
    fun setUbtParams(ubtParams: HashMap<String, String>) {
        this.ubtParams = ubtParams
    }

    fun showFloatAdvert() {
        shareRedPacketFloatView.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
            override fun onAdLoaded() {
                // Same load and fail visibility pattern as showAdBanner, applied to the floating
                // view itself.
                shareRedPacketFloatView?.show()
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                shareRedPacketFloatView?.hide()
            }

            override fun onAdClicked(view: View, position: Int, adCreativeBean: HBAdCreativeBean) {

            }
        }).loadAd()
    }

    fun showMoreDialog() {
        // Requires paxJourney to be set. inCity is the inverse of the crossTown test in
        // setDriverFinishData, so two null city codes also count as in-city.
        val dialog = HitchMoreOperationDialog.newInstance(roleType = 2, orderStatus = paxJourney.orderStatus,
                inCity = paxJourney.startPosition?.cityCode == paxJourney.endPosition?.cityCode, completed = paxJourney.completed, endPosition = paxJourney.endPosition, driverPaxJourney = paxJourney, driverOrderId = driverOrderId)

        dialog.setCallback(object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {

            override fun nearbyOrder(inSameCity: Boolean) {
                // The first use clears the red dot and persists the flag, so setDriverFinishData
                // hides both dots afterwards.
                if (vOperationFourRed.isShown) {
                    HitchSp.getDataSp().nearbyOrderRedPoint = true
                    vOperationFourRed.setVisible(false)
                }
                // fromType is 5 for a same-city search and 6 otherwise.
                HitchMatchDriverActivity.start(context, startAddr = paxJourney.startPosition, endAddr = paxJourney.endPosition, fromType = if (inSameCity) 5 else 6, destJourneyStartTime = paxJourney.planStartTime)
            }

            override fun passengerComplain(status: ComplainStatus?, isNewVersion: Boolean, complainSource: Int, complainJId: String) {
                // The new complaint flow is used only when isNewVersion is set and the status is
                // not 5; a null status counts as 0 and so takes the new flow.
                if (isNewVersion && (status?.status ?: 0) != 5) {
                    callBack?.driverComplainNew(status, complainSource, complainJId)
                } else {
                    callBack?.driverComplain()
                }
            }

            override fun modifyPhone() {
                // The dialog is shown through the supportFragmentManager of the hosting activity,
                // so the view's context must be an AppCompatActivity.
                HitchDetailModifyPhoneDialog.newInstance(2, paxJourney.orderStatus).show((context as AppCompatActivity).supportFragmentManager)
            }

            override fun certOrder() {
                // A non-empty insurance URL is opened directly, and tracked only when insureStatus
                // counts as insured. Otherwise a built insurance URL is opened without tracking.
                paxJourney.insuranceUrl.takeIf { !it.isNullOrEmpty() }?.let {
                    HitchWebStarter.start(context, it)
                    if (HitchSecurityCenterManager.isInsured(paxJourney.insureStatus)) {
                        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                                "flagType" to "remark",
                                "flagValue" to hashMapOf("role" to 2, "pax_guid" to paxJourney.passengerJourneyGuid, "order_status" to paxJourney.orderStatus).toParams())
                    }
                } ?: HitchWebStarter.start(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
            }

            override fun customerService() {
                callBack?.customerService()
            }

            override fun safeCenter() {
                callBack?.clickSafeCenter()
            }

            override fun cancelOrder() {
                callBack?.cancelOrder()
            }
        })
        // The tracking params are handed over after show, passing on the map most recently
        // supplied to setUbtParams.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        // 透传埋点参数
        dialog.setUbtParams(ubtParams)
    }

    /**
     * 展示多人任务状态
     */
    fun showMultiTask(multiTaskResult: MultiTaskResult?, takeMultiTaskCallback: ((MultiTask) -> Unit)? = null, takeMultiTaskAwardCallback: ((task: MultiTask, receiveCount: Int) -> Unit)? = null,
                      clickTitleBarCallback: ((task: MultiTask) -> Unit)? = null) {
        // A null result hides the task view; otherwise the data and optional callbacks are passed
        // through unchanged.
        if (multiTaskResult == null) {
            multiTaskView.hide()
        } else {
            multiTaskView.show()
            multiTaskView.setData(multiTaskResult, takeMultiTaskCallback, takeMultiTaskAwardCallback, clickTitleBarCallback)
        }
    }

    fun stopRedPacketAnimator() {
        // Safe to call when no animator exists, because of the null-safe call.
        redPacketAnimatorSet?.end()
    }

    override fun onClick(v: View?) {
        // Two guards apply in sequence: the double-tap check drops rapid repeats outright, and
        // throttleClick limits what passes through.
        if (!doubleTap.canClick()) {
            return
        }
        throttleClick {
            // The tapped view and the callback go to OnDriverDetailCallBackUtils, which chooses
            // the action; nothing is dispatched while callBack is null.
            callBack?.let { OnDriverDetailCallBackUtils.onCallBack(v, it) }
        }
    }

    /** Calls the passenger of the trip (through the page). */
    fun call() {
        callBack?.callPassenger()
        // Tracking is called after the call request, and both calls are skipped when no callback
        // is set.
        callBack?.callPassengerUbt()
    }

    fun updateAwardResult(index: Int) {
        // Passes the index to awardBanner after an award is taken, keeping the banner in step with
        // the takeAward callback.
        awardBanner.updateRedpacketInfo(index)
    }

}
