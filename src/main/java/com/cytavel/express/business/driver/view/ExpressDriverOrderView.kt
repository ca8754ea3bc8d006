/*
 * Renders one parcel journey of a driver's order as a scrolling detail card and turns taps on it
 * into calls on an ExpressDriverOrderCallBack supplied by the host. The host passes data to
 * setDetailData, which stores the journey in nowShowPaxInfo and resets the shared views. It then
 * branches on orderStatus (20, 30, 40, 50, 55, 60 or -1) to fill tips, buttons, addresses and the
 * amount, and coroutines fill the contact header and the scene-based contact block after A/B
 * lookups. setPoolEnterAndTips, showSelectedPax and handlerExpressTimeDialog are separate entry
 * points for pooling hints, a chosen match and queued pop-ups. All pop-ups share one
 * DialogHandlerQueue, and each queued action here either shows a dialog whose dismiss calls
 * dismissCurrent or calls dismissCurrent at once.
 */
package com.cytavel.express.business.driver.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.express.business.util.DialogHandlerQueue
import com.cytavel.express.repo.deliver.model.TextCollection
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.driver.model.ExpressRefreshOrderEvent
import org.greenrobot.eventbus.EventBus
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.express_view_order_driver.view.*
import java.util.regex.Matcher
import java.util.regex.Pattern
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateDialog
import com.cytavel.express.business.order.evaluate.ExpressTagCacheMgr
import com.cytavel.express.business.util.QueueEntity
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.business.view.RouteHelperView
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.amountText
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.hitchplatform.widget.html.span.AlignVerticalImageSpan
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.parseSize
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A LinearLayout that inflates its own layout in init. The context must be an Activity, because
 * dialogQueue casts it on construction. The evaluate dialog, the bounty dialog and the no-contract
 * popup also need an AppCompatActivity, since they cast the context again to reach
 * supportFragmentManager or to show the popup.
 */
class ExpressDriverOrderView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the placeholder names. The contact setters compare names against the same literal
     * texts, so a sender or receiver name equal to either placeholder counts as no name and gets
     * no prefix or bracket.
     */
    companion object {
        const val GOODS_DEFAULT_RECEIVER_NAME = "收件人"
        const val GOODS_DEFAULT_SENDER_NAME = "发件人"

 private fun setDetailData(orderView:ExpressDriverOrderView,paxJourney: DriverPaxJourney,view: View){
            orderView.callBack?.clickContactSender()

            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                "status" to paxJourney.orderStatus.toString()
            )
        }


        /**
         * Dials the journey's virtualMobile through VehicleSystemActivityDelegate and records an
         * order-phone click tagged with the journey's status. The status-50/55 call icon in
         * setMasterOrderDelivery routes its clicks here.
         */
        private fun masterOrderDeliveryPhoneClick(context: Context, paxJourney: DriverPaxJourney, view: View) {
            VehicleSystemActivityDelegate.callPhone(
                context,
                paxJourney.virtualMobile
            )
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                "status" to paxJourney.orderStatus.toString()
            )
        }

        private fun masterOrderDeliveryImClick(
            paxJourney: DriverPaxJourney,
            context: Context,
            orderView: ExpressDriverOrderView,
            status: Int,
            view: View
        ) {
            // Orders with a channel code have no online chat
            if (!paxJourney.channelCode.isNullOrEmpty()) {
                showToast(context, "该用户不支持在线会话，请使用电话联系")
            } else {
                orderView.resetRedot(false)
                orderView.callBack?.clickDriverIM()
            }
            Click.driv_detail_im.putBusinessInfo("status", status)
                ?.let { HiUBT.getInstance().track(it) }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
                "status" to paxJourney.orderStatus.toString()
            )
        }
    }

    /**
     * Receives every user action from this view. While it is null, taps still run their tracking
     * but trigger no action.
     */
    var callBack: ExpressDriverOrderCallBack? = null

    /**
     * Assigned by the host, not by setDetailData. It is read for the "more" details callback, for
     * the driver journey guid sent with an evaluation, for the type-2 cancel reason and by
     * showPoolGuide, so it should hold the current order before setDetailData runs.
     */
    var driverOrderDetail: DriverOrderDetail? = null
    /**
     * The journey last passed to setDetailData. The evaluation, contact-scene and time-bounty
     * helpers read it, and most of them return early while it is null.
     */
    private var nowShowPaxInfo: DriverPaxJourney? = null

    /** The order and the parcel shown, for the host's "more" details. */
    private fun getDriverOrderInfoDataCollect(): DriverOrderDetail? = driverOrderDetail

    /**
     * Returns the shown journey, which the "more" details callback receives together with
     * driverOrderDetail.
     */
    private fun getDriverOrderData(): DriverPaxJourney? = nowShowPaxInfo
    /**
     * Set to "2" when setDetailData receives pool journeys and "1" otherwise. It is sent only as
     * the seat field of the four progress-button click events.
     */
    private var seat: String? = null
    /**
     * Copied from the journey so the status-40 branch can build the latest pick-up tip. It keeps
     * the previous journey's value until setDetailData runs again.
     */
    private var driverExpectLatestPickUpTime: String? = null
    /**
     * Mirrors the journey's status after setDetailData. showPoolTips reads it to suppress pool
     * tips for finished orders (60).
     */
    var orderStatus: Int = 0
    /**
     * When true, setDetailData does not queue the marketing dialog for a finished order.
     */
    var prePageIsVerification: Boolean = false
    /**
     * The match last passed to showSelectedPax, null included. Tapping the selected-pax bubble
     * hands it to receiveSelectedPax.
     */
    var selectedPaxOrder: MatchDriverInfo? = null
    /**
     * One-time guard shared by the ad entry in handlerExpressTimeDialog and the marketing-dialog
     * check in setDetailData. Once it is true, the ad action only advances the queue and
     * setDetailData stops queueing the marketing dialog.
     */
    var hasShowMagicDialog: Boolean = false
    /**
     * Set to true before the time-bounty dialog is shown, so a later bounty event only advances
     * the queue.
     */
    private var hasShowBountyDialog: Boolean = false
    /**
     * True when the journey's subBizType is 101. It switches the tips to the larger iconed style,
     * enables the extra time rows and keeps the avatar from opening the user page.
     */
    private var hasSuperGoods: Boolean = false
    /**
     * Taken from the journey inside setHeaderDetailView's coroutine. It keys the pool-tips flag in
     * shared preferences.
     */
    private var passengerGuid = ""
    /**
     * Also written in that coroutine. onReceived checks unread IM messages for this id, so it is
     * empty until the first header update completes.
     */
    private var mPassengerId = ""
    /**
     * First URL from the goods' comma-separated photo list, opened full screen when goodsPic is
     * tapped. It is empty when the goods have no photos.
     */
    private var goodsPhoto = ""

    /**
     * Built once per view, with the context cast to Activity. Every pop-up from this view is
     * queued here, and each action enqueued in this view ends with dismissCurrent, either directly
     * or from a dismiss listener.
     */
    var dialogQueue: DialogHandlerQueue = DialogHandlerQueue(context as Activity)

    private val textCollection: TextCollection by lazy {
        TextCollection()
    }

    /**
     * Bounty statuses for which handlerExpressTimeDialog queues the bounty dialog. The
     * finished-order bounty line in setDetailData checks the same two values inline.
     */
    private val timeBountyStatusMap: HashSet<Int> by lazy {
        hashSetOf(1, 2)
    }

    /**
     * Bubble shared by the two pick-up-time hints. It is created on the first tap and dismissed
     * from dispatchTouchEvent on any touch.
     */
    internal val showLastGetGoodsTimeWindow: HitchBubbleWindow by lazy {
        HitchBubbleWindow(context)
    }

    /**
     * Inflation comes first, because initListener reaches the views through synthetic properties
     * that resolve inside the inflated layout. The amount text gets the app typeface, and the
     * scroll view receives topView through setBlockView.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.express_view_order_driver, this)
        val tv = findViewById<TextView>(R.id.tvAmount)
        tv.typeface = TypefacesTools.getTypeface(context)
        initListener()
        findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)?.setBlockView(topView)
        initView()
    }

    /**
     * The insurance entry is visible only for statuses 20, 30, 40, 50, 55 and 60. Hiding it first
     * means any other status, such as -1, leaves it hidden even if an earlier call showed it. The
     * click listener is attached again on each call.
     */
    private fun checkInsuranceLayout(driverPaxJourney: DriverPaxJourney) {
        findViewById<FrameLayout>(R.id.insuranceLayout).hide()
        when (driverPaxJourney.orderStatus) {
            20, 30, 40, 50, 55, 60 -> {
                findViewById<FrameLayout>(R.id.insuranceLayout).show()
            }
        }

        findViewById<FrameLayout>(R.id.insuranceLayout).setOnClickListener {
            throttleClick {
                callBack?.clickInsurance()
            }
        }
    }

    /**
     * 复制按钮的动作
     */
    internal fun copyAccounts() {
        // Does nothing while copyTxt is empty, which holds until setDetailData receives a
        // non-empty order id. Otherwise it copies the id after a fixed label as plain text and
        // confirms with a toast.
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.copyTxt).text)) {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            ClipData.newPlainText("", "【速达快运】订单号" + findViewById<TextView>(R.id.copyTxt).text)?.let {
                cmb.setPrimaryClip(it)
            }
            context.showToast("复制成功")
        }
    }

    /**
     * 拼接评论内容
     */
    private fun getCommentContent(commentContent: ArrayList<String>?): String =
            StringBuilder().run {
                // Joins the entries with a full-width semicolon between them and none after the
                // last. For ["a", "b", "c"] the result is "a；b；c". A null or empty list gives an
                // empty string, which setDetailData replaces with a placeholder.
                commentContent?.forEachIndexed { i, it ->
                    append(it)
                    // The index is compared with size - 1, so for two entries only index 0 gets a
                    // separator.
                    if (i != (commentContent?.size ?: 1) - 1) {
                        append("；")
                    }
                }
                toString()
            }

    /**
     * 查找电话号码
     */
    private fun getPhoneNum(text: String?): String = run {
        // Returns the first run of eleven digits that starts with 1, or "" when there is none. For
        // example, "call 12345678901 now" gives "12345678901".
        var phoneNum = ""
        try {
            val p: Pattern = Pattern.compile("1[0123456789]\\d{9}")
            // A null text makes matcher throw; the catch below turns that into the empty result as
            // well.
            val m: Matcher = p.matcher(text)
            if (m.find())
                phoneNum = m.group() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        phoneNum
    }

    /**
     * With no comment on the shown journey, opens the editable dialog preset to score and tracks
     * the score; a tap on the comment row passes 0. Once a comment exists, a tap on any star or on
     * the row opens the read-only view of it, and score is ignored.
     */
    private fun gotoEvaluate(score: Int) {
        if (nowShowPaxInfo?.comment == null) {
            openEvaluateDialog(score, EvaluateType.EDIT)
            Click.driverEvaluate.putBusinessInfo("score", score)?.let {
                HiUBT.getInstance().track(it)
            }
        } else // 直接显示评价
            readEvaluateDialog()
    }

    /**
     * Each listener here is attached once, from init, and reads the fields at tap time, so it
     * follows whatever setDetailData stored last.
     */
    private fun initListener() {
        tvCancelOrder.setOnClickListener {
            throttleClick {
                callBack?.clickCancelOrder()
            }
        }

        curMapPos.setOnClickListener {
            throttleClick {
                callBack?.clickCurMap()
            }
        }

        copy_tv.setOnClickListener {
            throttleClick {
                copyAccounts()
            }
        }

        tvCustomerService.setOnClickListener {
            throttleClick {
                callBack?.clickCustomerService()
            }
        }

        ivCall.setOnClickListener {
            throttleClick {
                // Builds the call helper with this view and invokes it at once.
                CallPassengerOrReceiverAction(this@ExpressDriverOrderView)()
            }
        }

        naviImg.setOnClickListener {
            throttleClick {
                callBack?.clickNavigation()
            }
        }

        more_info_img.setOnClickListener {
            throttleClick {
                // A Handler created on the clicking thread takes that thread's Looper, so
                // showMoreInfoFragment runs on a later pass of the message loop rather than inside
                // the click itself.
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        callBack?.showMoreInfoFragment(getDriverOrderInfoDataCollect(), getDriverOrderData())
                    }
                }.sendEmptyMessage(0)
            }
        }

        tvAmount.setOnClickListener {
            callBack?.clickCheckExpenses()
            HiUBT.getInstance().track(Click.amount_flyness_fee)
        }

        lastPlanTimeImg.setOnClickListener {
            // Shows the shared bubble pulled down from the icon, shifted 68dp left and 25dp up.
            // dispatchTouchEvent dismisses the bubble on the same touch before this click runs, so
            // each tap reopens it.
            showLastGetGoodsTimeWindow.showAsPullDown(lastPlanTimeImg, -(48.dpToPxInt() + 20.dpToPxInt()), -25.dpToPxInt())
            HiUBT.getInstance().track(Click.get_goods_task)
        }
        goodsExpectReceiveTime.setOnClickListener {
            // The same bubble anchored to the expected receive time, shifted 76dp left and 25dp
            // up.
            showLastGetGoodsTimeWindow.showAsPullDown(goodsExpectReceiveTime, -(60.dpToPxInt() + 16.dpToPxInt()), -25.dpToPxInt())
            HiUBT.getInstance().track(Click.get_goods_task)
        }
        ivSelectedClose.setOnClickListener {
            // Closing only hides the bubble; selectedPaxOrder stays set.
            selectedPax.hide()
        }
        selectedPax.setOnClickListener {
            callBack?.receiveSelectedPax(selectedPaxOrder)
        }
        llPoolGuide.setOnClickListener { callBack?.clickPoolGuide() }
        // Both pool rows carry their journey in the view tag, which setFirstPoolPaxView and
        // setSecondPoolPaxView set. The cast expects that tag to be present when the row is
        // tapped.
        llPoolPax.setOnClickListener { callBack?.clickFirstPoolPax(llPoolPax.tag as DriverPaxJourney) }
        llSecondPoolPax.setOnClickListener { callBack?.clickSecondPoolPax(llSecondPoolPax.tag as DriverPaxJourney) }

        // Once the first card is laid out, size the top area to the remaining screen height
        firstCard.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val topView = findViewById<LinearLayout>(R.id.topView)
                val layoutParams: ViewGroup.LayoutParams = topView.layoutParams
                val screenHeight = ScreenUtils.getScreenHeight(context)
                // bag adds the header, the first card and 88dp. Above 200dp the top area gets the
                // rest of the screen: with a 300px header and a 500px card at density 3, bag is
                // 1064px, and a 2400px screen leaves 1336px. A smaller bag keeps the layout
                // height, unless the screen height is at most 1344, where the height is fixed at
                // 550.
                val bag = orderDetailTop.height + firstCard.height + 68.dpToPxInt() + 20.dpToPxInt()
                if (bag > 200.dpToPxInt()) {
                    layoutParams.height = screenHeight - bag
                } else if (screenHeight <= 1344) {
                    layoutParams.height = 550
                }
                topView.layoutParams = layoutParams
                // The listener is removed after its first pass, so the height is set once and
                // later layout passes do not change it again.
                firstCard.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)?.setOnScrollChangeListener(object : HitchNestedScrollView.OnScrollChangeListener {
            override fun onScrollChanged(l: Int, t: Int) {
                // The arrow replaces the scroll indicator once the scroll offset passes the top
                // area plus the header minus 10dp. For 1336px and 300px at density 3, that
                // threshold is 1606px.
                if (t > findViewById<LinearLayout>(R.id.topView).height + orderDetailTop.height - 10.dpToPxInt()) {
                    detailArrow.show()
                    ivScrollIndicator.hide()
                } else {
                    detailArrow.hide()
                    ivScrollIndicator.show()
                }
            }
        })
        // Scrolls the content back to the top and hides the arrow at once, without waiting for the
        // scroll callback.
        detailArrow.setOnClickListener {
            nsvPaxMain?.scrollTo(0, 0)
            detailArrow.hide()
        }
        llExpressComment.setOnClickListener { gotoEvaluate(0) }
        // Each star's tag holds its score as text, and parseInt turns it into the score passed to
        // gotoEvaluate; a non-numeric tag makes it throw.
        ivStarOne.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarTwo.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarThree.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarFour.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarFive.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        // Opens the dialog in show mode with score 0 and no tags, while readEvaluateDialog passes
        // the saved score and tags.
        tvExpressCommentDetail.setOnClickListener { openEvaluateDialog(0, EvaluateType.SHOW) }
        // Opens the preview with the URL stored by the last setDetailData, which stays empty until
        // a goods photo arrives.
        goodsPic?.setOnClickListener {
            HitchChatImgPreviewActivity.start(context as Activity, imageUrl = goodsPhoto)
        }

    }

    private fun initView() {
        findViewById<ImageView>(R.id.titleNavigation)?.hide()
    }






    // The clicked star's tag holds the score to evaluate with
    private fun onScoreClick(view: View) {
        gotoEvaluate(view.tag.toString().toInt())
    }

    private fun onGoodsPhotoClick() {
        context?.let {
            HitchChatImgPreviewActivity.start(it as Activity, imageUrl = goodsPhoto)
        }
    }

    /**
     * The four progress handlers share one shape: forward to the callback, then track with the
     * seat, the sender journey guid and the driver journey id. The event is tracked only when
     * putBusinessInfo returns non-null.
     */
    private fun onArriveStartClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickArriveStart()
        Click.reach_pickup_point.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onConfirmGetOnCarClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickDriverConfirmGetOnCar()
        Click.pickup.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onArriveDestClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickArriveDest()
        Click.reach_contact_point.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onConfirmArriveDestClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickConfirmArriveDest()
        Click.confirm_contact.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onDetailImClick(paxJourney: DriverPaxJourney) {
        if (!paxJourney.channelCode.isNullOrEmpty()) {
            getContext().showToast("\u8be5\u7528\u6237\u4e0d\u652f\u6301\u5728\u7ebf\u4f1a\u8bdd\uff0c\u8bf7\u4f7f\u7528\u7535\u8bdd\u8054\u7cfb")
        } else {
            resetRedot(false)
            callBack?.clickDriverIM()
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
            "status" to "$orderStatus"
        )
        Click.driv_detail_im.putBusinessInfo(
                "status",
                orderStatus
            )
            ?.let { HiUBT.getInstance().track(it) }
    }

    /**
     * Used by the finished-order receiver row. setDetailData records a second click event next to
     * this one.
     */
    private fun onContactReceiverClick(paxJourney: DriverPaxJourney) {
        callBack?.clickContactReceiver()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
            "status" to "${paxJourney.orderStatus}"
        )
    }

    /**
     * 打开评价弹窗
     */
    private fun openEvaluateDialog(score: Int, evaluateType: Int, tags: ArrayList<String> = arrayListOf()) {
        // The submit lambda receives the business type, the stars and the chosen tags. It launches
        // the upload on the page's coroutine support when there is one, or on a new MainScope
        // otherwise. The dialog is shown on the activity's fragment manager, so the context must
        // be an AppCompatActivity.
        val dialog = ExpressEvaluateDialog(getContext(), 2, evaluateType, score, tags) { businessType, starNum, evaluateTags ->
            val coroutineScope = HitchCoroutineSupportManager.getCoroutineSupport(getContext()) as CoroutineScope? ?: MainScope()
            coroutineScope.launch { openEvaluateDialogCoroutine(businessType, starNum, evaluateTags) }
        }
        dialog.show((getContext() as AppCompatActivity).supportFragmentManager)
    }

    /** Sends the driver's rating of the sender; the order page loads the order again once it is in. */
    private suspend fun openEvaluateDialogCoroutine(businessType: Int, score: Int, tags: ArrayList<EvaluateTag>) {
        // Nothing is sent when no journey is shown. A missing driver journey guid and a missing
        // user guid go as empty strings, the comment text is always empty, and each tag is sent as
        // its text.
        val journey = nowShowPaxInfo ?: return
        val response = HitchCommonRepo.doEvaluate(
            businessType, journey.passengerJourneyGuid, driverOrderDetail?.driverJourneyGuid ?: "", score, "",
            tags.map { it.text }, journey.passengerId, DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        )
        // On success the page is asked to reload through ExpressRefreshOrderEvent, and this view
        // is not updated directly. On failure the server message is shown as a toast.
        if (response.isSuccess) {
            EventBus.getDefault().post(ExpressRefreshOrderEvent())
        } else {
            context.showToast(response.msg)
        }
    }

    /**
     * Copies the saved tags into a new list and opens the read-only dialog with the saved score,
     * or 0 when there is none. It does nothing while no journey is shown.
     */
    private fun readEvaluateDialog() {
        nowShowPaxInfo?.let { passengerInfo ->
            val list = arrayListOf<String>()
            passengerInfo.comment?.commentTags?.forEach {
                list.add(it)
            }
            val score = passengerInfo.comment?.commentScore ?: 0
            openEvaluateDialog(score, EvaluateType.READ, list)
        }
    }

    /**
     * These accessors look the view up each time instead of caching it.
     */
    private val orderFeeTipsText: TextView
        get() = findViewById(R.id.feeTips)

    private val contactReceiverLayout: FrameLayout
        get() = findViewById(R.id.contactReceiverLayout)

    private val contactSenderLayout: FrameLayout
        get() = findViewById(R.id.contactSenderLayout)

    /**
     * Returns the shared views to a neutral state before the status branches run: fee tips and
     * both contact rows hidden, avatar rows and the cancel button shown. The branches change these
     * afterwards, so this must run first.
     */
    private fun resetOrderView() {
        orderFeeTipsText.hide()
        contactReceiverLayout.hide()
        contactSenderLayout.hide()
        findViewById<View>(R.id.llAvatarLine).show()
        findViewById<LinearLayout>(R.id.llAvatar).show()
        findViewById<FrameLayout>(R.id.cancelOrderLayout).show()
    }

    internal fun resetRedot(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout while it is hidden.
        findViewById<View>(R.id.redDot).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Picks the contact layout by goodsScene: 1 goes to setMasterOrderDelivery, 2 to
     * setMasterOrderPickup, 3 to setOthersSendGoods, and any other value hides the block. With no
     * journey or no receive config, it returns without touching the views.
     */
    private fun setContactSceneView() {
        val orderStatus = nowShowPaxInfo?.orderStatus ?: return
        val receiverConfig = nowShowPaxInfo?.goodsReceiveAfterDetailConfig ?: return
        if (receiverConfig.goodsScene == 1) {
            setMasterOrderDelivery(nowShowPaxInfo?.goodsInfo, orderStatus, nowShowPaxInfo!!, context)
        } else if (receiverConfig.goodsScene == 2) {
            setMasterOrderPickup(nowShowPaxInfo?.goodsInfo, orderStatus, nowShowPaxInfo!!, context)
        } else if (receiverConfig.goodsScene == 3) {
            setOthersSendGoods(nowShowPaxInfo?.goodsInfo, orderStatus, nowShowPaxInfo!!, context)
        } else {
            findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
        }
    }

    /**
     * true shows the title and reminder lines and hides the compact line; false shows only the
     * compact line. Callers fill the texts on either side.
     */
    private fun setContactTextShowStatus(isShow: Boolean = true) {
        if (isShow) {
            findViewById<TextView>(R.id.pickupGoodsContactText2)?.hide()
            findViewById<TextView>(R.id.pickupGoodsContactContent)?.show()
            findViewById<TextView>(R.id.pickupGoodsContactText)?.show()
        } else {
            findViewById<TextView>(R.id.pickupGoodsContactText2)?.show()
            findViewById<TextView>(R.id.pickupGoodsContactContent)?.hide()
            findViewById<TextView>(R.id.pickupGoodsContactText)?.hide()
        }
    }

    /**
     * Writes the time-bounty tips to one of two targets. With hasFeeTips true, the text goes into
     * feeTips and the bounty icon is passed to the formatter. With false, the separate
     * timeBountyContent row is shown, the text is formatted without an icon, and the icon is
     * loaded into the row's own image. text is appended after a space, so the default adds a
     * single trailing space.
     */
    private fun setFeeTipsTimeBountyText(
        hasFeeTips: Boolean = true,
        text: String = ""
    ){
        if (hasFeeTips){
            findViewById<TextView>(R.id.feeTips).show()
            context?.let {
                SimpleRichTextUtil.formatSimpleRichText(
                    it, nowShowPaxInfo?.onTimeBountyContent?.bountyIcon.orEmpty(),
                    nowShowPaxInfo?.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(), " $text"
                ) {
                    // The formatted result arrives through this callback, which writes it into the
                    // target view.
                    findViewById<TextView>(R.id.feeTips)?.text = it
                }
            }
        }else{
            findViewById<LinearLayout>(R.id.timeBountyContent)?.show()
            context?.let {
                SimpleRichTextUtil.formatSimpleRichText(
                    it, "",
                    nowShowPaxInfo?.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(), " $text"
                ) {
                    findViewById<TextView>(R.id.timeBountyContentText)?.text = it
                }
                // An empty icon URL skips the load, so the row keeps whatever image it already
                // shows.
                if (nowShowPaxInfo?.onTimeBountyContent?.bountyIcon.orEmpty().isNotEmpty()){
                    val headerView = findViewById<ImageView>(R.id.timeBountyContentIcon)
                    if (headerView != null) {
                        Glide.with(it)
                            .load(nowShowPaxInfo?.onTimeBountyContent?.bountyIcon).into(
                                headerView
                            )
                    }
                }
            }
        }
    }

    /**
     * For journeyType 2 the row shows the goods type name, a fixed parcel icon and literal parcel
     * status texts that include 55. Other types show the passenger name, the avatar and string
     * resources; 55 has no entry there and shows empty. An unlisted status also gives an empty
     * text.
     */
    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney){
        findViewById<LinearLayout>(R.id.llPoolPax).tag = poolPaxJourney
        findViewById<ImageView>(R.id.ivPoolIcon).setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (poolPaxJourney.journeyType == 2){
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }
            findViewById<TextView>(R.id.tvPooLPaxName).text = poolPaxJourney.goodsInfo?.goodsTypeName
            findViewById<ImageView>(R.id.ivPoolAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        }else{
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> getViewString(R.string.hitch_wait_pay)
                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                50 -> getViewString(R.string.hitch_order_progress)
                60 -> getViewString(R.string.hitch_order_finish)
                else -> ""
            }
            findViewById<TextView>(R.id.tvPooLPaxName).text = poolPaxJourney.name
            findViewById<ImageView>(R.id.ivPoolAvatar).loadAvatar(
                poolPaxJourney.avatar,
                poolPaxJourney.avatarIndex
            )
        }

    }

    private fun setGoodsInfo(src: String = ""){
        // An empty src skips loading, so the image view keeps what it showed before.
        if (src.isNotEmpty()){
            context?.let {
                findViewById<ImageView>(R.id.goodsPic)?.loadImage(src)
            }
        }
    }

    /**
     * Fills the header avatar, name and phone, the virtual-number notice and the red dot from a
     * coroutine, after an A/B lookup. In the experiment group the avatar, name and phone texts are
     * not written here. The notice, the profile link and the red dot are still handled in that
     * group.
     */
    private fun setHeaderDetailView(paxJourney: DriverPaxJourney) {
        // 没有可用的协程支持时退回到主线程作用域
        val scope = (HitchCoroutineSupportManager.getCoroutineSupport(context) as CoroutineScope?) ?: MainScope()
        scope.launch {
                val abTestStringV2 = HitchABTestManager2.getAbTestResult(
                    "202206202034158268", "202207131459397663")
                val isExperimentGroup = (abTestStringV2.groupId == "202207131459398162")
                passengerGuid = paxJourney.passengerJourneyGuid
                mPassengerId = paxJourney.passengerId
                // Clears any profile link left by an earlier journey before deciding whether to
                // add one.
                findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(null)
                when (paxJourney.orderStatus) {
                    // Statuses 10, 20, 30 and 40 show the sender. Every other status, including
                    // 50, 55, 60 and -1, shows the receiver.
                    30, 40, 20, 10 -> {
                        // phoneEqual selects the account avatar and allows the profile link, which
                        // super goods never get. Otherwise a fixed sender icon is used.
                        if(paxJourney.phoneEqual){
                            if(!isExperimentGroup) {
                                findViewById<ImageView>(R.id.ivAvatar).loadAvatar(paxJourney.avatar,
                                    paxJourney.avatarIndex)
                            }
                            if (!hasSuperGoods) {
                                findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
                                    UserPageStarter.create(context)
                                        .setIdentity(1)
                                        .setUserId(paxJourney.passengerId)
                                        .setOrderGuid(paxJourney.passengerJourneyGuid)
                                        .setUserType(paxJourney.orderStatus)
                                        .setUserGuid(paxJourney.passengerGuid)
                                        .setPageStyle(paxJourney.journeyType)
                                        .openViewDetails()
                                }
                            }
                        }else{
                            if(!isExperimentGroup) {
                                findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.express_sender_icon)
                            }
                        }
                        if(!isExperimentGroup) {
                            findViewById<TextView>(R.id.tvName).text =paxJourney.goodsInfo?.senderName
                        }
                        val mainNo =paxJourney.goodsInfo?.senderVmMainNo
                        val subNo =paxJourney.goodsInfo?.senderVmSubNo
                        //有值就用PlainText来展示号码
                        if (paxJourney.channelCode.isNullOrEmpty() || mainNo  .isNullOrEmpty() || subNo .isNullOrEmpty()) {
                            if(!isExperimentGroup) {
                                findViewById<TextView>(R.id.tvPhone).text = paxJourney.goodsInfo?.senderMobilePhone
                            }
                        } else {
                            if(!isExperimentGroup) {
                                findViewById<TextView>(R.id.tvPhone).text = "$mainNo,$subNo"
                            }
                            // The notice is shown and wired, then the coroutine returns early so
                            // the final GONE below does not undo it.
                            findViewById<TextView>(R.id.tvNoContact).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvNoContact).setOnClickListener {
                                throttleClick {
                                    // Hands both numbers to the helper object and invokes it at
                                    // once.
                                    ShowReceiverNoContract(this@ExpressDriverOrderView, mainNo, subNo)()
                                }
                            }
                            resetRedot(HitchImManager.hasUnreadMessages(paxJourney.passengerId))
                            return@launch
                        }
                    }
                    else -> {
                        if(!isExperimentGroup) {
                            findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.express_receiver_icon)
                            findViewById<TextView>(R.id.tvName).text = paxJourney.goodsInfo?.receiverName
                        }
                        // Receiver side: same rule as the sender side, using the receiver's
                        // virtual numbers and mobile.
                        val mainNo =paxJourney.goodsInfo?.receiverVmMainNo
                        val subNo =paxJourney.goodsInfo?.receiverVmSubNo
                        //有值就用PlainText来展示号码
                        if (paxJourney.channelCode.isNullOrEmpty() || mainNo.isNullOrEmpty() || subNo.isNullOrEmpty()) {
                            if(!isExperimentGroup){findViewById<TextView>(R.id.tvPhone).text = paxJourney.goodsInfo?.receiverMobilePhone}
                        } else {
                            if(!isExperimentGroup){findViewById<TextView>(R.id.tvPhone).text = "$mainNo,$subNo"}
                            findViewById<TextView>(R.id.tvNoContact).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvNoContact).setOnClickListener {
                                throttleClick {
                                    ShowSenderNoContract(this@ExpressDriverOrderView, mainNo, subNo)()
                                }
                            }
                            resetRedot(HitchImManager.hasUnreadMessages(paxJourney.passengerId))
                            return@launch
                        }
                    }
                }
                // Reached only on the real-number paths, where the notice left by an earlier
                // journey is hidden.
                findViewById<TextView>(R.id.tvNoContact).visibility = View.GONE
                resetRedot(HitchImManager.hasUnreadMessages(paxJourney.passengerId))
            }

    }


    /**
     * 根据订单状态展示发件人或收件人的联系信息
     */
    private fun setMasterOrderDelivery(
        goodsInfo: ExpressGoodsInfo?,
        orderStatus: Int,
        paxJourney: DriverPaxJourney,
        context: Context
    ) {
        // Returns without changing anything when the goods, the shown journey or its receive
        // config is missing.
        if (goodsInfo == null) return
        val paxInfo = nowShowPaxInfo ?: return
        val hideReceiveAfterConfig = paxInfo.goodsReceiveAfterDetailConfig ?: return
        // A name counts only when it is non-empty and not the placeholder, and this decides
        // whether the phone line gets a name prefix. With senderName "A" and phone "p" the line
        // reads "A p"; with the placeholder it reads just "p".
        val hasSenderName =
            goodsInfo.senderName.isNotEmpty() && goodsInfo.senderName != "发件人"
        val hasReceiverName =
            !goodsInfo.receiverName.isNullOrEmpty() && goodsInfo.receiverName != "收件人"

        // 20, 30 and 40 put the sender in the header and hide the scene block. 50 and 55 put the
        // receiver there and open the scene block with the sender line, call and IM. Any other
        // status only hides the block.
        when (orderStatus) {
            20, 30,
            40 -> {
                findViewById<TextView>(R.id.tvName)?.text = hideReceiveAfterConfig.goodsSenderName
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(hideReceiveAfterConfig.goodsSenderAvatarUrl)
                        .error(R.drawable.express_new_sender_avatar)
                        .into(it)
                }
                findViewById<TextView>(R.id.tvPhone)
                    ?.text = if (hasSenderName) "${goodsInfo.senderName} ${goodsInfo.senderMobilePhone}" else goodsInfo.senderMobilePhone

                findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide() ?: return
            }

            50,55 -> {
                findViewById<TextView>(R.id.tvName)?.text = hideReceiveAfterConfig.goodsReceiverNickName

                findViewById<TextView>(R.id.tvPhone)?.let {
                    if (hasReceiverName) it.text = "${goodsInfo.receiverName} ${goodsInfo.receiverMobilePhone}" else
                        it.text = goodsInfo.receiverMobilePhone
                }

                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(hideReceiveAfterConfig.goodsReceiverAvatarUrl)
                        .error(R.drawable.express_new_receiver_avatar)
                        .into(it)
                }

                // 联系信息承载容器
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()

                // 发件人信息承载
                findViewById<TextView>(R.id.pickupGoodsContactText2)?.let {
                    // With a real sender name the compact line reads "config name (sender name)",
                    // for example "Shop (A)"; otherwise it shows only the config name.
                    if (hasSenderName) {
                        it.text = "${hideReceiveAfterConfig.goodsSenderName} " +
                                "(${goodsInfo.senderName})"
                    } else it.text = hideReceiveAfterConfig.goodsSenderName
                }

                setContactTextShowStatus(false)

                // 电话和IM入口
                findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                findViewById<ImageView>(R.id.expressAfterIcIM)?.show()

                // The call icon gets a 20dp end margin because the IM icon sits beside it; the
                // sender-only states set the margin to 0.
                findViewById<ImageView>(R.id.expressAfterIcCall)?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.marginEnd = 20.dpToPxInt()
                    it.layoutParams = params
                }
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM, "status" to "${paxJourney.orderStatus}")
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE, "status" to "${paxJourney.orderStatus}")

                // 联系人点击事件
                findViewById<ImageView>(R.id.expressAfterIcCall)
                    ?.setOnClickListener {
                        masterOrderDeliveryPhoneClick(context, paxJourney, it)
                    }

                // 侧边IM点击事件
                findViewById<ImageView>(R.id.expressAfterIcIM)?.setOnClickListener {
                    callBack?.clickDriverIM()
                    if (paxJourney.passengerId.isNotEmpty()) {
                        HitchImManager.clearUnReadMessage(paxJourney.passengerId)
                        resetRedot(false)
                    }
                }

                // The standalone contact-sender row is hidden, since the scene block now holds the
                // sender.
                findViewById<FrameLayout>(R.id.contactSenderLayout)?.hide()
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
            }
        }
    }

    // 设置司机订单视图信息
    private fun setMasterOrderPickup(
        goodsInfo: ExpressGoodsInfo?,
        orderStatus: Int,
        paxJourney: DriverPaxJourney,
        context: Context
    ) {
        // Everything below needs the receive config. Without it, or without goods, nothing
        // changes.
        if (goodsInfo == null) {
            return
        }
        nowShowPaxInfo?.goodsReceiveAfterDetailConfig?.let { config ->
            val senderNotShown = goodsInfo.senderName.isEmpty() || goodsInfo.senderName == "发件人"
            val receiverNotShown =
                goodsInfo.receiverName.isNullOrEmpty() || goodsInfo.receiverName == "收件人"
            when (orderStatus) {
                // Sender in the header, contact scene hidden
                20 -> {
                    findViewById<TextView>(R.id.tvName)?.text = config.goodsSenderName
                    findViewById<ImageView>(R.id.ivAvatar)?.let {
                        Glide.with(context).load(config.goodsSenderAvatarUrl)
                            .error(R.drawable.express_new_sender_avatar).into(it)
                    }
                    findViewById<TextView>(R.id.tvPhone)?.text = "${config.goodsSenderAbbreviation} ${config.orderHandleMobile}"
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
                }

                // Sender in the header, contact scene with a call button for the sender
                30, 40 -> {
                    findViewById<TextView>(R.id.tvName)?.text = config.goodsSenderName
                    findViewById<ImageView>(R.id.ivAvatar)?.let {
                        Glide.with(context).load(config.goodsSenderAvatarUrl)
                            .error(R.drawable.express_new_sender_avatar).into(it)
                    }
                    findViewById<TextView>(R.id.tvPhone)?.text = "${config.goodsSenderAbbreviation} ${config.orderHandleMobile}"
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()

                    //取件联系人
                    findViewById<TextView>(R.id.pickupGoodsContactText)?.text =
                        if (senderNotShown) config.goodsSenderNickName else "${config.goodsSenderNickName} (${goodsInfo.senderName})"
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        if (senderNotShown) config.goodsSenderNickName else "${config.goodsSenderNickName} (${goodsInfo.senderName})"
                    // With a reminder, the title and reminder lines show; without one, only the
                    // compact line shows, which holds the same contact text.
                    if (config.goodsSenderRemindText.isNotEmpty()) {
                        setContactTextShowStatus(true)
                        findViewById<TextView>(R.id.pickupGoodsContactContent)?.text = config.goodsSenderRemindText
                    } else {
                        setContactTextShowStatus(false)
                    }

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                    findViewById<ImageView>(R.id.expressAfterIcIM)?.hide()

                    // The end margin is 0 because only the call icon is visible in these states.
                    findViewById<ImageView>(R.id.expressAfterIcCall)?.let { icon ->
                        (icon.layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginEnd = 0.dpToPxInt()
                            icon.layoutParams = this
                        }
                    }

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                        "status" to paxJourney.orderStatus.toString()
                    )
                    // Calls the sender's virtual number, or an empty number when none is set, and
                    // tracks a sender-phone click.
                    findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                        VehicleSystemActivityDelegate.callPhone(
                            context,
                            goodsInfo.senderVirtualMobile ?: ""
                        )
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                            "status" to paxJourney.orderStatus.toString()
                        )
                    }
                }

                // Receiver in the header, call and IM buttons for the order
                50, 55 -> {
                    findViewById<TextView>(R.id.tvName)?.text = config.goodsReceiverNickName
                    findViewById<TextView>(R.id.tvPhone)?.text =
                        if (receiverNotShown) goodsInfo.receiverMobilePhone else goodsInfo.receiverName + " " + goodsInfo.receiverMobilePhone
                    findViewById<ImageView>(R.id.ivAvatar)?.let {
                        Glide.with(context).load(config.goodsReceiverAvatarUrl)
                            .error(R.drawable.express_new_receiver_avatar).into(it)
                    }
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()

                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        "${config.goodsSenderName} (${config.goodsSenderAbbreviation})"
                    setContactTextShowStatus(false)

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                    findViewById<ImageView>(R.id.expressAfterIcIM)?.show()

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.let { icon ->
                        (icon.layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginEnd = 20.dpToPxInt()
                            icon.layoutParams = this
                        }
                    }

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM,
                        "status" to paxJourney.orderStatus.toString()
                    )
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                        "status" to paxJourney.orderStatus.toString()
                    )

                    // In 50 and 55 the call goes to the journey's virtualMobile and is tracked as
                    // an order-phone click, not as a sender-phone click.
                    findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                        VehicleSystemActivityDelegate.callPhone(
                            context,
                            paxJourney.virtualMobile
                        )
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                            "status" to paxJourney.orderStatus.toString()
                        )
                    }
                    findViewById<ImageView>(R.id.expressAfterIcIM)?.setOnClickListener {
                        // Orders with a channel code have no online chat
                        if (!paxJourney.channelCode.isNullOrEmpty()) {
                            showToast(context, "该用户不支持在线会话，请使用电话联系")
                        } else {
                            resetRedot(false)
                            callBack?.clickDriverIM()
                        }
                        // The IM click is tracked whether or not the chat opened.
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
                            "status" to paxJourney.orderStatus.toString()
                        )
                    }
                    findViewById<FrameLayout>(R.id.contactSenderLayout)?.hide()
                }
                else -> {
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
                }
            }
        }
    }

    /**
     * 根据订单状态展示他人寄件时的联系人信息
     */
    private fun setOthersSendGoods(
        goodsInfo: ExpressGoodsInfo?,
        status: Int,
        paxJourney: DriverPaxJourney,
        context: Context
    ) {
        // Follows the same state layout as setMasterOrderPickup. 20 fills only the header. 30 and
        // 40 show the sender scene with a call button only. 50 and 55 show the receiver header
        // with call and IM, and other statuses hide the block. It returns early when the goods or
        // the receive config is missing.
        goodsInfo ?: return
        val detailConfig = nowShowPaxInfo?.goodsReceiveAfterDetailConfig ?: return
        /**
         * 发件人名称为空或为默认值
         */
        val noSenderName =
            goodsInfo.senderName.isEmpty() || "发件人" == goodsInfo.senderName
        /**
         * 收件人名称为空或为默认值
         */
        val noReceiverName =
            goodsInfo.receiverName.isNullOrEmpty() || "收件人" == goodsInfo.receiverName

        when (status) {
            20 -> {
                findViewById<TextView>(R.id.tvName)?.text = detailConfig.goodsSenderName
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(detailConfig.goodsSenderAvatarUrl)
                        .error(R.drawable.express_new_sender_avatar)
                        .into(it)
                }
                findViewById<TextView>(R.id.tvPhone)?.text =
                    "${detailConfig.goodsSenderAbbreviation} ${detailConfig.orderHandleMobile}"
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
            }

            30, 40 -> {
                findViewById<TextView>(R.id.tvName)?.text =
                    detailConfig.goodsSenderName
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(detailConfig.goodsSenderAvatarUrl)
                        .error(R.drawable.express_new_sender_avatar)
                        .into(it)
                }
                findViewById<TextView>(R.id.tvPhone)?.run {
                    text =
                        "${detailConfig.goodsSenderAbbreviation} ${detailConfig.orderHandleMobile}"
                }
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()
                val contactText = findViewById<TextView>(R.id.pickupGoodsContactText)
                // Both contact lines get the same text, so whichever line setContactTextShowStatus
                // leaves visible reads correctly.
                if (noSenderName) {
                    contactText?.text = detailConfig.goodsSenderNickName
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        detailConfig.goodsSenderNickName
                } else {
                    contactText?.text =
                        "${detailConfig.goodsSenderNickName} (${goodsInfo.senderName})"
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        "${detailConfig.goodsSenderNickName} (${goodsInfo.senderName})"
                }
                if (detailConfig.goodsSenderRemindText.length > 0) {
                    setContactTextShowStatus(true)
                    findViewById<TextView>(R.id.pickupGoodsContactContent)?.text =
                        detailConfig.goodsSenderRemindText
                } else {
                    setContactTextShowStatus(false)
                }
                findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                    "status" to "${paxJourney.orderStatus}"
                )
                findViewById<ImageView>(R.id.expressAfterIcIM)?.hide()

                findViewById<ImageView>(R.id.expressAfterIcCall)?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.setMarginEnd(dpToPxInt(0))
                    it.layoutParams = params
                }

                findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                    // Falls back to an empty number when the sender has no virtual mobile.
                    var mPhoneNum = ""
                    goodsInfo.senderVirtualMobile?.let { phone ->
                        mPhoneNum = phone
                    }
                    VehicleSystemActivityDelegate.callPhone(context, mPhoneNum)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                        "status" to "${paxJourney.orderStatus}"
                    )
                }
            }

            50, 55 -> {
                findViewById<TextView>(R.id.tvName)?.text =
                    detailConfig.goodsReceiverNickName
                findViewById<TextView>(R.id.tvPhone)?.run {
                    if (noReceiverName) {
                        text = goodsInfo.receiverMobilePhone
                    } else {
                        text =
                            "${goodsInfo.receiverName} ${goodsInfo.receiverMobilePhone}"
                    }
                }
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(detailConfig.goodsReceiverAvatarUrl)
                        .error(R.drawable.express_new_receiver_avatar)
                        .into(it)
                }
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()
                setContactTextShowStatus(false)
                // In 50 and 55 the compact line shows the config sender name with its abbreviation
                // in brackets, not the goods sender name.
                findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                    "${detailConfig.goodsSenderName} (${detailConfig.goodsSenderAbbreviation})"
                findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                findViewById<ImageView>(R.id.expressAfterIcIM)?.show()

                findViewById<ImageView>(R.id.expressAfterIcCall)?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.setMarginEnd(dpToPxInt(20))
                    it.layoutParams = params
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM,
                    "status" to "${paxJourney.orderStatus}"
                )
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                    "status" to "${paxJourney.orderStatus}"
                )

                findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                    //传递电话的虚拟号码
                    VehicleSystemActivityDelegate.callPhone(
                        context,
                        paxJourney.virtualMobile
                    )
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                        "status" to "${paxJourney.orderStatus}"
                    )
                }

                findViewById<ImageView>(R.id.expressAfterIcIM)?.setOnClickListener {
                    //存在channelCode时提示不支持在线会话，否则进行im的跳转
                    if (paxJourney.channelCode?.isNotEmpty() == true)
                        context.showToast("该用户不支持在线会话，请使用电话联系")
                    else {
                        resetRedot(false)
                        callBack?.clickDriverIM()
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
                        "status" to "${paxJourney.orderStatus}"
                    )
                }
                findViewById<FrameLayout>(R.id.contactSenderLayout)?.hide()
            }

            else -> {
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
            }
        }
    }


    /**
     * Fills the first score stars, and uses the higher-score icon for all of them when score is at
     * least 4. For example, 3 fills stars one to three with express_icon_star_check, and 5 fills
     * all five with the higher icon. Stars above score are not reset, and a score of 0 or less
     * changes none.
     */
    private fun setPassengerFinishScore(score: Int) {
        val star = if (score >= 4) {
            R.drawable.express_higher_icon_star_check
        } else {
            R.drawable.express_icon_star_check
        }
        if (score >= 1) {
            findViewById<ImageView>(R.id.ivStarOne).setImageResource(star)
        }
        if (score >= 2) {
            findViewById<ImageView>(R.id.ivStarTwo).setImageResource(star)
        }
        if (score >= 3) {
            findViewById<ImageView>(R.id.ivStarThree).setImageResource(star)
        }
        if (score >= 4) {
            findViewById<ImageView>(R.id.ivStarFour).setImageResource(star)
        }
        if (score >= 5) {
            findViewById<ImageView>(R.id.ivStarFive).setImageResource(star)
        }
    }

    /**
     * A null or empty list hides the helper. Otherwise nulls are dropped before the flipper
     * starts, so [a, null, b] runs with [a, b]. A list of nulls only still shows the view, with an
     * empty list.
     */
    private fun setRouteHelper(list: List<DeliverAidHelperInfo?>?) {
        list?.let {
            if (it.isEmpty() == true) {
                this.findViewById<RouteHelperView>(R.id.ivRouteHelper).hide()
            } else {
                this.findViewById<RouteHelperView>(R.id.ivRouteHelper).show()
                this.findViewById<RouteHelperView>(R.id.ivRouteHelper).setFlipperStart(it.filterNotNull())
            }

        } ?: kotlin.run {
            this.findViewById<RouteHelperView>(R.id.ivRouteHelper).hide()
        }

    }

    /**
     * Uses the same status mapping as the first row, applied to the second row's views.
     */
    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        findViewById<LinearLayout>(R.id.llSecondPoolPax).tag = poolPaxJourney
        findViewById<ImageView>(R.id.ivSecondPoolIcon).setImageResource(R.drawable.hitch_driver_pool_exchange)
        when (poolPaxJourney.journeyType) {
            2 -> {
                findViewById<TextView>(R.id.tvSecondPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                    20 -> "待发件人支付"
                    30 -> "发件人已支付"
                    40 -> "待取件"
                    55 -> "待收件"
                    60 -> "订单已完成"
                    50 -> "正在送件"
                    else -> ""
                }
                findViewById<TextView>(R.id.tvSecondPooLPaxName).text = poolPaxJourney.goodsInfo?.goodsTypeName
                findViewById<ImageView>(R.id.ivSecondPoolAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
            else -> {
                findViewById<TextView>(R.id.tvSecondPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                    20 -> getViewString(R.string.hitch_wait_pay)
                    30 -> getViewString(R.string.hitch_passenger_has_confirm)
                    40 -> getViewString(R.string.hitch_wait_passenger_goon)
                    60 -> getViewString(R.string.hitch_order_finish)
                    50 -> getViewString(R.string.hitch_order_progress)
                    else -> ""
                }
                findViewById<TextView>(R.id.tvSecondPooLPaxName).text = poolPaxJourney.name
                findViewById<ImageView>(R.id.ivSecondPoolAvatar).loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
            }
        }
    }

    /**
     * Makes the first eleven-digit number tappable through PhoneClickableSpan, over eleven
     * characters from its first index. Any exception, such as a span range outside the text, is
     * caught and printed. The plain text set by the caller then stays in place.
     */
    private fun setSpannableString(text: String, textView: TextView, activity: AppCompatActivity) {
        try {
            val phoneNum = getPhoneNum(text)
            val spannableString = SpannableString(text).also {
                it.setSpan(PhoneClickableSpan(activity, phoneNum), text.indexOf(phoneNum),
                        text.indexOf(phoneNum) + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = spannableString
            textView.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //展示多拼信息
    private fun showMultiPoolPax(poolPaxArray: ArrayList<DriverPaxJourney>) {
        // One journey shows only the first row and two show both. An empty list, or three or more
        // journeys, falls through and hides both rows.
        if (poolPaxArray.isNotEmpty()) {
            if (poolPaxArray.size == 1) {
                findViewById<LinearLayout>(R.id.llPoolPax).show()
                findViewById<LinearLayout>(R.id.llSecondPoolPax).hide()
                setFirstPoolPaxView(poolPaxArray[0])
                return
            } else if (poolPaxArray.size == 2) {
                findViewById<LinearLayout>(R.id.llPoolPax).show()
                findViewById<LinearLayout>(R.id.llSecondPoolPax).show()
                setFirstPoolPaxView(poolPaxArray[0])
                setSecondPoolPaxView(poolPaxArray[1])
                return
            }
        }
        findViewById<LinearLayout>(R.id.llPoolPax).hide()
        findViewById<LinearLayout>(R.id.llSecondPoolPax).hide()
    }

    //显示无契约弹窗
    internal fun showNoContract(rootView: View, middleNo: String, extensionNo: String) {
        // Returns when the context is not an AppCompatActivity or the activity is destroyed,
        // because the null-safe cast then yields null or true, and either differs from false.
        if ((context as? AppCompatActivity)?.isDestroyed != false) return
        val view = inflate(context, R.layout.express_popup_no_contract, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The tip comes from a format string that takes both numbers, and setSpannableString then
        // makes its phone number tappable.
        val tipText = context.getString(R.string.express_no_contract_tip, middleNo, extensionNo)
        view.findViewById<TextView>(R.id.tvContract).text = tipText
        val textView = view.findViewById<TextView>(R.id.tvContract)
        setSpannableString(tipText, textView, context as AppCompatActivity)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // The close icon dismisses through runDelayed, while an outside touch closes the popup
            // directly; the popup appears 45dp to the left of rootView and 2dp below it.
            runDelayed {
                popupWindow.dismiss()
            }
        }
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(rootView, (-45).dpToPxInt(), 2.dpToPxInt())
    }

    //显示拼单引导
    private fun showPoolGuide(show: Boolean) {
        // false also hides the selected-pax bubble. Apart from that, any order with at least one
        // journey hides the bubble, so it is left as it was only when show is true and
        // driverOrderDetail has no journeys or is null.
        if (show) {
            findViewById<LinearLayout>(R.id.llPoolGuide).show()
        } else {
            findViewById<BubbleLinearLayout>(R.id.selectedPax).hide()
            findViewById<LinearLayout>(R.id.llPoolGuide).hide()
        }
        if (driverOrderDetail?.paxJourneys?.size ?: 0 >= 1) {
            findViewById<BubbleLinearLayout>(R.id.selectedPax).hide()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch in this view first dismisses the pick-up-time bubble, then dispatches as
        // usual.
        showLastGetGoodsTimeWindow.dismiss()
        return super.dispatchTouchEvent(ev)
    }

    //拼单文案提示，只显示一次
    private fun showPoolTips(tips: String) {

        // The bubble is hidden on each call. No tip is shown for finished orders (60) or once the
        // per-journey flag is set.
        findViewById<BubbleLinearLayout>(R.id.selectedPax).hide()
        if (orderStatus == 60) {
            findViewById<LinearLayout>(R.id.llPoolTips).hide()
            return
        }
        // Closing the tip writes the flag, so for passengerGuid "g1" the key
        // "g1_key_driver_order_pool_tips" keeps it hidden later. passengerGuid comes from
        // setHeaderDetailView's coroutine, so the key uses whatever value the field holds at this
        // moment.
        if (HitchSPConfig.getCreateSpHandle(context).getBoolean(passengerGuid + "_key_driver_order_pool_tips")) {
            findViewById<LinearLayout>(R.id.llPoolTips).hide()
            return
        }
        findViewById<TextView>(R.id.tvPoolTips).text = tips
        findViewById<LinearLayout>(R.id.llPoolTips).show()
        findViewById<ImageView>(R.id.ivPoolTipsClose).setOnClickListener {
            findViewById<LinearLayout>(R.id.llPoolTips).hide()
            HitchSPConfig.getCreateSpHandle(context).putBoolean(passengerGuid + "_key_driver_order_pool_tips", true)
        }
    }

    /**
     * Queues up to two entries and starts the queue. Bounty status 1 or 2 adds a priority-10 entry
     * that shows the bounty dialog once and advances the queue when it closes; a repeat only
     * advances. A null event or any other status skips that entry.
     */
    fun handlerExpressTimeDialog(event: ExpressTimeBountyEvent?) {
        if (event?.deliverOnTimeBountyStatus != null &&
                timeBountyStatusMap.contains(event.deliverOnTimeBountyStatus)) {
            val queueEntity = QueueEntity().apply {
                priority = 10
                setAction {
                    if (!hasShowBountyDialog) {
                        hasShowBountyDialog = true
                        val newInstance = ExpressTimeBountyDialog.newInstance(event.deliverOnTimeBountyStatus!!,
                                event.deliverOnTimeBounty)
                        newInstance.setOnDismissListener { dialogQueue.dismissCurrent() }
                        newInstance.show((context as AppCompatActivity).supportFragmentManager)
                    } else {
                        dialogQueue.dismissCurrent()
                    }
                }
            }
            dialogQueue.enqueue(queueEntity)
        }
        // The priority-1 entry is always queued. For a finished order that has not had the pop-up,
        // it sets the guard and loads an insert ad whose listener receives this view. Otherwise it
        // advances the queue at once.
        val adQueueEntity = QueueEntity().apply {
            priority = 1
            setAction {
                if (nowShowPaxInfo?.orderStatus == 60 && !hasShowMagicDialog) {
                    hasShowMagicDialog = true
                    val insertAdView = HBInsertAdView(context).apply {
                        adUnitId = "YOUR_AD_UNIT_ID"
                        setOnAdInsertEventListener(HandlerExpressTimeDialogAdListener(this@ExpressDriverOrderView))
                    }
                    insertAdView.loadAd()
                } else {
                    dialogQueue.dismissCurrent()
                }
            }
        }
        dialogQueue.enqueue(adQueueEntity)
        dialogQueue.showNext()
    }

    fun onReceived(msg: ImMessage) {
        mPassengerId?.apply {
            // The message content is not used; the dot is refreshed from the unread state of
            // mPassengerId. The null-safe call always runs, because the field is a non-null
            // string.
            resetRedot(HitchImManager.hasUnreadMessages(this))
        }
    }

    /**
     * 设置数据
     */
    fun setDetailData(
        paxJourney: DriverPaxJourney,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverOrderId: String
    ) {
        // The shown journey and its derived flags are stored first, because the helpers below,
        // including the coroutines launched here, read them from the fields.
        nowShowPaxInfo = paxJourney
        hasSuperGoods = paxJourney.subBizType == 101
        driverExpectLatestPickUpTime = paxJourney.driverExpectLatestPickUpTime

        // True only when the bounty tips list exists and is non-empty. It decides whether the
        // status branches send tips through setFeeTipsTimeBountyText.
        val hasTimeBountyInfo =
            paxJourney.onTimeBountyContent?.onTimeBountyTips?.isNotEmpty() == true

        seat = if (poolPaxArray.isNotEmpty()) {
            "2"
        } else {
            "1"
        }
        orderStatus = paxJourney.orderStatus

        resetOrderView()

        //多乘客拼单列表
        showMultiPoolPax(poolPaxArray)

        //是否跨城
        val isCross =
            paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode

        //显示物品信息：
        //name 货物名称
        //weight 货物重量
        val goodsTypeName = paxJourney.goodsInfo?.goodsTypeName
        val goodsWeight = paxJourney.goodsInfo?.goodsWeight
        // sb is filled only when both the type name and the weight are non-empty. "Cable" and "2"
        // give "Cable  2" followed by the kilogram unit string; otherwise sb stays empty, and the
        // status-40 texts embed it as it is.
        val sb = StringBuffer()
        if (!TextUtils.isEmpty(goodsTypeName) && !TextUtils.isEmpty(goodsWeight)) {
            sb.append(goodsTypeName).append("  ").append(goodsWeight)
                .append(context.getString(R.string.express_unit_kg))
        }

        // The IM button is hidden once the parcel is on its way or delivered (50, 55, 60). For
        // every other status it is shown, with an exposure event.
        if (paxJourney.orderStatus == 50 || paxJourney.orderStatus == 55 ||
            paxJourney.orderStatus == 60
        ) {
            findViewById<FrameLayout>(R.id.ivIM).hide()
        } else {
            findViewById<FrameLayout>(R.id.ivIM).show()
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM,
                Pair("status", paxJourney.orderStatus.toString())
            )
        }

        // Exposure events: receiver phone for 50, 55 and 60, and order phone for every other
        // status except cancelled (-1).
        if (paxJourney.orderStatus == 50 || paxJourney.orderStatus == 55 ||
            paxJourney.orderStatus == 60
        ) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
                Pair("status", paxJourney.orderStatus.toString())
            )
        } else if (paxJourney.orderStatus != -1) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                Pair("status", paxJourney.orderStatus.toString())
            )
        }

        //im展示控制
        if (paxJourney.channelCode?.isNotEmpty() == true) {
            // A channelCode switches to the disabled IM icon; the listener below calls
            // clickDriverIM in both cases.
            findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.express_icon_im_disable)
        } else {
            findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.hitch_im_ic)
        }
        findViewById<FrameLayout>(R.id.ivIM).setOnClickListener {
            callBack?.clickDriverIM()
        }

        //超微大字体升级
        if (hasSuperGoods) {
            findViewById<TextView>(R.id.orderTips)?.textSize = 18f
            findViewById<TextView>(R.id.feeTips)?.textSize = 12f
        } else {
            findViewById<TextView>(R.id.orderTips)?.textSize = 16f
            findViewById<TextView>(R.id.feeTips)?.textSize = 13f
        }

        // The latest pick-up row needs status 40 or later, super goods and a non-empty time, and
        // the real start row below needs 50 or later and an onboard time. -1 is below both
        // thresholds, so cancelled orders show neither.
        if (paxJourney.orderStatus >= 40 && hasSuperGoods && !paxJourney.driverExpectLatestPickUpTime.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.latestStartTimeLayout)?.show()
            findViewById<TextView>(R.id.latestStartTime)?.text =
                HitchDateUtils.formatDate(paxJourney.driverExpectLatestPickUpTime!!)
        } else {
            findViewById<LinearLayout>(R.id.latestStartTimeLayout)?.hide()
        }

        if (paxJourney.orderStatus >= 50 && hasSuperGoods && !paxJourney.onBoardTime.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.realStartTimeLayout)?.show()
            findViewById<TextView>(R.id.realStartTime)?.text =
                HitchDateUtils.formatDate(paxJourney.onBoardTime!!)
        } else {
            findViewById<LinearLayout>(R.id.realStartTimeLayout)?.hide()
        }

        // Each branch sets its own tips, navigation row, bottom button and listener. tvButton's
        // listener is replaced per status, so only the current status's action stays attached. A
        // status not listed here, such as 10, leaves these views as resetOrderView and earlier
        // calls left them.
        when (paxJourney.orderStatus) {
            //待发件人支付
            20 -> {
                findViewById<FrameLayout>(R.id.bottomBtnLayout).hide()
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<TextView>(R.id.orderTips).text = "请提醒发件人尽快支付"
                findViewById<TextView>(R.id.feeTips).show()
                // unPaidTime is parsed to a long, with 0 on failure. Only a positive value
                // replaces the fee tip text with the formatted deadline.
                paxJourney.unPaidTime?.toLongOrDefault(0L)?.let {
                    if (it > 0) {
                        val timeStr = HitchDateUtils.getMDHM(it)
                        findViewById<TextView>(R.id.feeTips).text =
                            Html.fromHtml(
                                context.getString(
                                    R.string.express_get_goods_unpay_time_tip,
                                    timeStr
                                )
                            )
                    }
                }
                // Statuses 20 and 50 pass hasFeeTips = false; statuses 30, 40, 55 and 60 rely on
                // the default.
                if (hasTimeBountyInfo) {
                    setFeeTipsTimeBountyText(hasFeeTips = false)
                } else {
                    findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                }
            }
            //前往取件点
            30 -> {
                // Status 30 never shows the separate bounty row; any bounty tips go into feeTips
                // instead.
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                // Super goods with a positive expected receive time get an iconed 18sp tip. With a
                // plan start time, the tip is an arrival deadline with the time in blue; without
                // one, it is a plain go-to-pickup line.
                if (hasSuperGoods && (paxJourney.goodsInfo?.goodsExpectReceiveTime ?: 0L) > 0L) {
                    paxJourney.goodsInfo?.let { goodsInfo ->
                        val extralTimeStr = HitchDateUtils.getMDHM(goodsInfo.goodsExpectReceiveTime)
                        if (paxJourney.planStartTime.isNotEmpty()) {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            val startTime =
                                HitchDateUtils.formatDate(paxJourney.planStartTime)

                            val spannyStartTime = Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append(
                                    "请在",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    " $startTime ",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                                append(
                                    "前到达取件点",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                            }

                            findViewById<TextView>(R.id.orderTips).text = spannyStartTime

                        } else {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            //超微单独文案
                            findViewById<TextView>(R.id.orderTips).text =
                                Spanny().append(
                                    " 请前往取件点",
                                    gradientSpanIcon
                                )
                        }

                        // The fee tip then shows the bounty tips when present, or else the
                        // delivery deadline built from extralTimeStr.
                        findViewById<TextView>(R.id.feeTips)?.show()
                        if (hasTimeBountyInfo) {
                            setFeeTipsTimeBountyText()
                        } else {
                            findViewById<TextView>(R.id.feeTips)?.text = "本单需在 $extralTimeStr 前送达"
                        }
                    }
                } else {
                    // Non-super path: planStartTime is parsed as a long, and only a positive value
                    // writes the pick-up tip. The fee tips then show the bounty tips or stay
                    // hidden.
                    paxJourney.planStartTime?.toLongOrDefault(0L)?.let {
                        if (it > 0) {
                            val timeStr = HitchDateUtils.getMDHM(it)
                            findViewById<TextView>(R.id.orderTips).text =
                                Html.fromHtml(
                                    context.getString(
                                        R.string.express_get_goods_time_tip,
                                        timeStr
                                    )
                                )
                        }
                    }
                    if (hasTimeBountyInfo) {
                        setFeeTipsTimeBountyText()
                    } else {
                        findViewById<TextView>(R.id.feeTips)?.hide()
                    }
                }
                //取件信息
                findViewById<LinearLayout>(R.id.naviLayout).show()
                // Navigation points at the start position, with the pick-up tag.
                findViewById<TextView>(R.id.sendTag).text = "取"
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.startPosition?.cityName,
                    paxJourney.startPosition?.shortAddr
                )
                findViewById<FrameLayout>(R.id.bottomBtnLayout).show()
                findViewById<TextView>(R.id.tvButton).text = "到达取件点"
                // The progress button is bound again on every call with the current journey and
                // order id. It also sends a second click event that carries beginBusinessTime.
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    onArriveStartClick(paxJourney, driverOrderId)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ARRIVE_PICKUP,
                        Pair("endTime", paxJourney.beginBusinessTime),
                        Pair("orderId", driverOrderId)
                    )
                }
            }
            //到达取件点
            40 -> {
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                // The fee tip is changed only when goods exist with a positive expected receive
                // time. Otherwise it keeps the hidden state resetOrderView gave it.
                paxJourney.goodsInfo?.let { goodsInfo ->
                    val goodsExpectReceiveTime = goodsInfo.goodsExpectReceiveTime
                    if (goodsExpectReceiveTime > 0) {
                        val timeStr = HitchDateUtils.getMDHM(goodsExpectReceiveTime)
                        if (hasSuperGoods) {
                            findViewById<TextView>(R.id.feeTips)?.show()
                            if (hasTimeBountyInfo) {
                                setFeeTipsTimeBountyText()
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.text = "本单需在 $timeStr 前送达"
                            }
                        } else {
                            if (hasTimeBountyInfo) {
                                setFeeTipsTimeBountyText()
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.hide()
                            }
                        }
                    }
                }

                // Super goods with a latest pick-up time get a deadline line that names sb. Super
                // goods without one get a confirm-received line. Others use the HTML string
                // resource with sb.
                val stringAnny =
                    if (hasSuperGoods) {
                        if (!driverExpectLatestPickUpTime.isNullOrEmpty()) {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            val latestTime =
                                HitchDateUtils.formatDate(driverExpectLatestPickUpTime!!)
                            Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append(
                                    "请在",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    " $latestTime ",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                                append(
                                    "前完成取件「$sb」 ，点击",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    "「我已取件」",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                            }
                        } else {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append("请确认「$sb」已经接收，点击")
                                append(
                                    "「我已取件」",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                            }
                        }
                    } else {
                        Html.fromHtml(
                            context.getString(
                                R.string.express_wait_goods_time_tip,
                                sb
                            )
                        )
                    }

                //取件信息
                findViewById<TextView>(R.id.orderTips).text = stringAnny
                findViewById<LinearLayout>(R.id.naviLayout).show()
                findViewById<TextView>(R.id.sendTag).text = "取"
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.startPosition?.cityName,
                    paxJourney.startPosition?.shortAddr
                )
                //取到后出现确认取件
                findViewById<FrameLayout>(R.id.bottomBtnLayout).show()
                findViewById<TextView>(R.id.tvButton).text = "我已取件"
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    onConfirmGetOnCarClick(paxJourney, driverOrderId)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_RECEIVED,
                        Pair("endTime", paxJourney.beginBusinessTime),
                        Pair("orderId", driverOrderId)
                    )
                }
            }
            //配送中
            50 -> {
                // Status 50 shows the standalone contact-sender row only when the plan id differs
                // from the fixed experiment value. This runs in a coroutine, so it can finish
                // after the rest of setDetailData.
                val scope: CoroutineScope =
                    HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()
                scope.launch {
                    val abTestNew = HitchABTestManager2.getAbTestResult(
                        "202206202034158268",
                        "202207131459397663"
                    )

                    if (abTestNew.planId != "202207131459398162") {
                        findViewById<FrameLayout>(R.id.contactSenderLayout).show()
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                            Pair("status", paxJourney.orderStatus.toString())
                        )
                        findViewById<TextView>(R.id.contactSender).setOnClickListener {
                            callBack?.clickContactSender()
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                                Pair("status", paxJourney.orderStatus.toString())
                            )
                        }
                    }
                }

                //超微单独文案
                if (hasSuperGoods && (paxJourney.goodsInfo?.goodsExpectReceiveTime ?: 0L) > 0L &&
                    context != null
                ) {
                    // Super goods with a positive expected receive time get an iconed
                    // deliver-before tip with the time in blue.
                    paxJourney.goodsInfo?.let { goodsInfo ->
                        val timeStr = HitchDateUtils.getMDHM(goodsInfo.goodsExpectReceiveTime)
                        context?.let {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            val spannyAddr = Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append(
                                    "请在 ",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    timeStr,
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                                append(
                                    " 前送达",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                            }
                            findViewById<TextView>(R.id.orderTips).text = spannyAddr
                        } ?: run {
                            findViewById<TextView>(R.id.orderTips).text = "请在 $timeStr 前送达"
                        }

                        //canDirectFinishGoodsOrder==true展示协议RichText
                        findViewById<TextView>(R.id.feeTips)?.show()
                        // For direct-finish orders, the rich subtitle from TextCollectionProvider
                        // is used when it has entries, and a fixed contact reminder otherwise.
                        // Without direct finish, the reminder adds that a receiver code is needed
                        // to complete.
                        if (paxJourney.canDirectFinishGoodsOrder) {
                            val subTitlesRichContent =
                                TextCollectionProvider().channelRidingPageSubTitleForSuperGoodsJourney
                            if (!subTitlesRichContent.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.feeTips)?.text = RichText.build(
                                    TextCollectionProvider().channelRidingPageSubTitleForSuperGoodsJourney!!.map { entity ->
                                        RichText.Content(
                                            entity.text,
                                            entity.color,
                                            parseSize(entity.fontSize)
                                        )
                                    }
                                )
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.text =
                                    "请提前与收件人联系准备收件，以减少你的等待时间"
                            }
                        } else {
                            findViewById<TextView>(R.id.feeTips)?.text =
                                "请提前与收件人联系准备收件，以减少你的等待时间。完成订单需要输入「收件码」，已通过短信发送给收件人"
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.orderTips).text = "请提前与收件人联系"
                    // Non-super path: direct-finish orders show the rich subtitle when one is
                    // configured and hide the tip otherwise. Other orders show the HTML driving
                    // subtitle.
                    if (paxJourney.canDirectFinishGoodsOrder) {
                        val mSubTitleEntity =
                            TextCollectionProvider().channelRidingPageSubTitleForDirectFinishJourney
                        if (!mSubTitleEntity.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.feeTips)?.show()
                            findViewById<TextView>(R.id.feeTips)?.text = RichText.build(
                                TextCollectionProvider().channelRidingPageSubTitleForDirectFinishJourney!!.map { entity ->
                                    RichText.Content(
                                        entity.text,
                                        entity.color,
                                        parseSize(entity.fontSize)
                                    )
                                }
                            )
                        } else {
                            findViewById<TextView>(R.id.feeTips).hide()
                        }
                    } else {
                        findViewById<TextView>(R.id.feeTips).show()
                        findViewById<TextView>(R.id.feeTips).text = HtmlCompat.fromHtml(
                            getViewString(R.string.express_driving_sub_title),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    }
                }

                // Bounty tips here go to the separate row, leaving feeTips as set above.
                if (hasTimeBountyInfo) {
                    setFeeTipsTimeBountyText(hasFeeTips = false)
                } else {
                    findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                }
                // The insured-value tag shows when insurePrice is positive; missing price info
                // counts as 0.
                if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvDriverHasValue).show()
                } else {
                    findViewById<TextView>(R.id.tvDriverHasValue).hide()
                }
                findViewById<LinearLayout>(R.id.naviLayout).show()
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                // The tag switches to delivery with its own background, and navigation points at
                // the end position.
                findViewById<TextView>(R.id.sendTag).text = "送"
                findViewById<TextView>(R.id.sendTag).setBackgroundResource(R.drawable.express_shape_oval_0db94eff)
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.endPosition?.cityName,
                    paxJourney.endPosition?.shortAddr
                )

                findViewById<FrameLayout>(R.id.bottomBtnLayout).show()
                findViewById<TextView>(R.id.tvButton).text = "到达送件点"
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    onArriveDestClick(paxJourney, driverOrderId)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ARRIVE_DELIVERY,
                        Pair("endTime", paxJourney.beginBusinessTime),
                        Pair("orderId", driverOrderId)
                    )
                }
            }
            //到达送件点，待确认送达
            55 -> {
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                // Same coroutine-gated contact-sender row as in status 50.
                val scope: CoroutineScope =
                    HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()
                scope.launch {
                    val abTestNew = HitchABTestManager2.getAbTestResult(
                        "202206202034158268",
                        "202207131459397663"
                    )

                    if (abTestNew.planId != "202207131459398162") {
                        findViewById<FrameLayout>(R.id.contactSenderLayout).show()
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                            Pair("status", paxJourney.orderStatus.toString())
                        )
                        findViewById<TextView>(R.id.contactSender).setOnClickListener {
                            callBack?.clickContactSender()
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                                Pair("status", paxJourney.orderStatus.toString())
                            )
                        }
                    }
                }
                // feeTips is hidden first. Bounty tips take precedence, then the super-goods
                // deadline when the expected receive time is positive; otherwise the tip stays
                // hidden.
                findViewById<TextView>(R.id.feeTips)?.hide()
                if (hasTimeBountyInfo) {
                    setFeeTipsTimeBountyText()
                } else if (hasSuperGoods) {
                    paxJourney.goodsInfo?.let { goodsInfo ->
                        val goodsExpectReceiveTime = goodsInfo.goodsExpectReceiveTime
                        if (goodsExpectReceiveTime > 0) {
                            val timeStr = HitchDateUtils.getMDHM(goodsExpectReceiveTime)
                            if (hasSuperGoods) {
                                findViewById<TextView>(R.id.feeTips)?.show()
                                findViewById<TextView>(R.id.feeTips)?.text = "本单需在 $timeStr 前送达"
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.hide()
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.feeTips)?.hide()
                }

                //超微单独文案
                if (hasSuperGoods) {
                    context?.let {
                        val gradientSpanIcon = AlignVerticalImageSpan(
                            context,
                            R.drawable.express_blue_big_super_goods_icon,
                            3
                        )
                        val spannyAddr = Spanny().apply {
                            append(" ", gradientSpanIcon)
                            append(
                                if (paxJourney.canDirectFinishGoodsOrder) "请在收件人确认收件后，点击"
                                else "请收件人提供收件码，点击"
                            )
                            append(
                                "「确认送达」",
                                AbsoluteSizeSpan(18, true),
                                ForegroundColorSpan(
                                    context.getColorCompat(R.color.hitch_color_0098FE)
                                )
                            )
                        }
                        findViewById<TextView>(R.id.orderTips).text = spannyAddr
                    } ?: run {
                        findViewById<TextView>(R.id.orderTips).text = "请收件人提供收件码，点击「确认送达」"
                    }
                } else {
                    findViewById<TextView>(R.id.orderTips).text =
                        if (paxJourney.canDirectFinishGoodsOrder) "请在收件人确认收件后，点击「确认送达」"
                        else "请收件人提供收件码，点击「确认送达」"
                }

                if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvDriverHasValue).show()
                } else {
                    findViewById<TextView>(R.id.tvDriverHasValue).hide()
                }
                findViewById<TextView>(R.id.tvButton).text = "确定送达"
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<TextView>(R.id.sendTag).hide()
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.endPosition?.cityName,
                    paxJourney.endPosition?.shortAddr
                )
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    onConfirmArriveDestClick(paxJourney, driverOrderId)
                }

                //司机送达时间
                paxJourney.driverDeliveryTime?.toLongOrDefault(0L)?.let {
                    // driverDeliveryTime is parsed to a long. A positive value shows the arrival
                    // row and anything else hides it; a null time leaves the row as it was.
                    if (it > 0) {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout)?.show()
                        findViewById<TextView>(R.id.arrivalTime)?.text = HitchDateUtils.getMDHM(it)
                    } else {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout)?.hide()
                    }
                }
            }
            //订单完成
            60 -> {
                // Finished orders scroll back to the top and hide the avatar rows, the navigation
                // row and the cancel button.
                findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)?.scrollTo(0, 0)
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                if (hasSuperGoods) {
                    val gradientSpanIcon = AlignVerticalImageSpan(
                        context,
                        R.drawable.express_blue_big_super_goods_icon,
                        3
                    )
                    findViewById<TextView>(R.id.orderTips).text =
                        Spanny().append(" 订单已完成", gradientSpanIcon)
                } else {
                    findViewById<TextView>(R.id.orderTips).text = "订单已完成"
                }

                if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvDriverHasValue).show()
                } else {
                    findViewById<TextView>(R.id.tvDriverHasValue).hide()
                }
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<View>(R.id.llAvatarLine).hide()
                findViewById<LinearLayout>(R.id.llAvatar).hide()

                //司机送达时间
                paxJourney.driverDeliveryTime?.toLongOrDefault(0L)?.let {
                    if (it > 0) {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout).show()
                        findViewById<TextView>(R.id.arrivalTime).text = HitchDateUtils.getMDHM(it)
                    } else {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout)?.hide()
                    }
                }

                if (hasTimeBountyInfo) {
                    // The fee tip text is chosen in this order: the fraud transfer delay text,
                    // then pool status 2, then the oil-fee string, else transferDelayIntervaltip.
                    // With bounty tips it goes through setFeeTipsTimeBountyText as the trailing
                    // text; without them, the same order is written plainly below.
                    val feeTipsTexts = when {
                        paxJourney.fraudTransferDelayText.isNotEmpty() -> {
                            paxJourney.fraudTransferDelayText
                        }

                        paxJourney.poolStatus == 2 -> {
                            getViewString(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                        }

                        paxJourney.hasTransferOilFee -> {
                            getViewString(R.string.hitch_detail_driver_oil_fee)
                        }

                        else -> {
                            paxJourney.transferDelayIntervaltip
                        }
                    }

                    setFeeTipsTimeBountyText(text = feeTipsTexts)
                } else {
                    findViewById<TextView>(R.id.feeTips).show()
                    findViewById<TextView>(R.id.feeTips).text = if (paxJourney.fraudTransferDelayText.isNotEmpty()) {
                        paxJourney.fraudTransferDelayText
                    } else {
                        val feeTipsTexts = when (paxJourney.poolStatus) {
                            2 -> getViewString(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                            else -> {
                                if (paxJourney.hasTransferOilFee) {
                                    getViewString(R.string.hitch_detail_driver_oil_fee)
                                } else {
                                    paxJourney.transferDelayIntervaltip
                                }
                            }
                        }

                        feeTipsTexts
                    }
                }
                // Both contact rows are shown for finished orders and their listeners are bound
                // again. The receiver row records the receiver phone click and also a
                // contact-receiver click with from set to "9".
                findViewById<FrameLayout>(R.id.bottomBtnLayout).hide()
                findViewById<FrameLayout>(R.id.contactSenderLayout).show()
                findViewById<FrameLayout>(R.id.contactReceiverLayout).show()
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
                    Pair("status", paxJourney.orderStatus.toString())
                )
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                    Pair("status", paxJourney.orderStatus.toString())
                )
                findViewById<TextView>(R.id.contactReceiver).setOnClickListener {
                    onContactReceiverClick(paxJourney)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_CONTACT_RECEIVER,
                        Pair("from", "9")
                    )
                }
                findViewById<TextView>(R.id.contactSender).setOnClickListener {
                    callBack?.clickContactSender()
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                        Pair("status", paxJourney.orderStatus.toString())
                    )
                }
            }
            //订单已取消
            -1 -> {
                //位置信息：【订单已取消】
                if (hasSuperGoods) {
                    val gradientSpanIcon = AlignVerticalImageSpan(
                        context,
                        R.drawable.express_blue_big_super_goods_icon,
                        3
                    )
                    findViewById<TextView>(R.id.orderTips).text =
                        Spanny().append(" 订单已取消", gradientSpanIcon)
                } else {
                    findViewById<TextView>(R.id.orderTips).text = "订单已取消"
                }
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                findViewById<FrameLayout>(R.id.bottomBtnLayout).hide()
                findViewById<View>(R.id.llAvatarLine).hide()
                findViewById<LinearLayout>(R.id.llAvatar).hide()
                findViewById<TextView>(R.id.feeTips).show()

                // cancelType 1 to 5 each writes the cancel time followed by a reason; any other
                // type leaves the fee tip text as it was. Type 2 reads driverOrderDetail: when it
                // has passenger journeys, the reason is an unpaid timeout, otherwise no
                // acceptance. Type 4 also toggles the insured-value tag.
                val cancelTime = paxJourney.cancelTime
                when (paxJourney.cancelType) {
                    //1发件人取消该订单,2超时未支付或未接单自动取消,3你主动取消该订单,4客服取消该订单,5你拒绝了该订单
                    1 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 发件人取消该订单"
                    }
                    2 -> {
                        val hasPaxInfo = driverOrderDetail?.paxJourneys?.isNotEmpty() == true

                        findViewById<TextView>(R.id.feeTips).text = if (hasPaxInfo) {
                            HitchDateUtils.getMDHM(cancelTime) + " 发件人超时未支付自动取消该订单"
                        } else {
                            HitchDateUtils.getMDHM(cancelTime) + " 超时未接单，系统自动取消该订单"
                        }
                    }
                    3 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 你主动取消该订单"
                    }
                    4 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 客服取消该订单"
                        if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                            findViewById<TextView>(R.id.tvDriverHasValue).show()
                        } else {
                            findViewById<TextView>(R.id.tvDriverHasValue).hide()
                        }
                    }
                    5 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 你拒绝了该订单"
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.ivCall).setImageResource(R.drawable.express_phone_black)

        //主单信息
        setHeaderDetailView(paxJourney)

        // goodsInfos keeps its previous text when the type name or the weight is missing.
        if (!TextUtils.isEmpty(goodsTypeName) && !TextUtils.isEmpty(goodsWeight)) {
            findViewById<TextView>(R.id.goodsInfos).text = sb
        }

        //价格
        var amountLong: Int? = paxJourney.priceInfo?.let {
            // The amount is fare plus total bounty, and it is null when there is no price info.
            it.driverProFarePrice + it.totalBounty
        }

        // For finished orders the punish fee is subtracted and a negative result is clamped to 0.
        // For example, fare 5000 plus bounty 300 minus 6000 gives -700, which is shown as 0.
        if (paxJourney.orderStatus == 60) {
            //订单完成,模式下显示是收入 driverPrice-driverPunishPrice
            val punishFee = paxJourney.priceInfo?.driverPunishPrice ?: 0
            amountLong = amountLong?.minus(punishFee)
            amountLong?.let {
                if (it < 0) {
                    amountLong = 0
                }
            }
            findViewById<View>(R.id.card_evaluate).show()

            //用户评价
            if (paxJourney.comment == null) {
                // With no comment, the invite text shows and the tag and detail are hidden. With a
                // comment, the score message, the tag, the detail and the filled stars are shown.
                findViewById<TextView>(R.id.tvExpressComment).text =
                    context.getString(R.string.express_evaluate_passenger)
                findViewById<TextView>(R.id.tvExpressTag).hide()
                findViewById<TextView>(R.id.tvExpressCommentDetail).hide()
            } else {
                findViewById<TextView>(R.id.tvExpressComment).text =
                    ExpressTagCacheMgr.getScoreMessage(
                        context,
                        paxJourney.comment?.commentScore ?: 0
                    )
                findViewById<TextView>(R.id.tvExpressTag).show()
                findViewById<TextView>(R.id.tvExpressCommentDetail).show()
                val score = paxJourney.comment?.commentScore ?: 0
                setPassengerFinishScore(score)
            }

            val deliverOnTimeBountyStatus = paxJourney.deliverOnTimeBountyStatus
            // The bounty line shows for finished orders with bounty status 1 or 2 and a positive
            // bounty. The total is the clamped amount plus the bounty, for example 4000 + 500 =
            // 4500, and both numbers are formatted through amountText.
            if ((deliverOnTimeBountyStatus == 1 || deliverOnTimeBountyStatus == 2) &&
                paxJourney.deliverOnTimeBounty > 0
            ) {
                findViewById<TextView>(R.id.timeBountyText)?.show()

                val totalAmount = amountLong?.plus(paxJourney.deliverOnTimeBounty)
                findViewById<TextView>(R.id.timeBountyText)?.run {
                    val richContent = listOf(
                        RichText.Content("额外奖励+", "#879099"),
                        RichText.Content(
                            paxJourney.deliverOnTimeBounty.amountText().toString(),
                            "#FE7619"
                        ),
                        RichText.Content("元(总收入${totalAmount?.amountText()}元)", "#879099")
                    )
                    text = RichText.build(richContent)
                }
            } else {
                findViewById<TextView>(R.id.timeBountyText)?.hide()
            }
        }

        // A null amount, which means no price info, clears the amount text.
        findViewById<TextView>(R.id.tvAmount).text = amountLong?.amountText()

        //开始时间
        paxJourney.planStartTime?.toLongOrDefault(0L)?.let { t ->
            if (t > 0) {
                // Written only when planStartTime parses to a positive long; otherwise the
                // previous text stays.
                findViewById<TextView>(R.id.planStartTime).text =
                    HitchDateUtils.getMDHM(t)
            }
        }
        if (hasSuperGoods) {
            // The same row is titled as a latest arrival time for super goods and as a pick-up
            // time otherwise.
            findViewById<TextView>(R.id.planStartTimeTitle).text = "最晚到达取件点"

        } else {
            findViewById<TextView>(R.id.planStartTimeTitle).text = "取件时间"
        }


        // The expected receive time is written only when positive, so a zero keeps the previous
        // text.
        paxJourney.goodsInfo?.let {
            it.goodsExpectReceiveTime.let { time ->
                if (time > 0) {
                    findViewById<TextView>(R.id.goodsExpectReceiveTime).text =
                        HitchDateUtils.getMDHM(time)
                }
            }
        }

        findViewById<TextView>(R.id.tvStartAddress).setCityAddressText(
            isCross,
            paxJourney.startPosition?.cityName,
            paxJourney.startPosition?.shortAddr
        )
        // Both lines are built with string templates, so a missing goodsInfo, name or phone prints
        // as "null".
        findViewById<TextView>(R.id.senderInfo).text =
            "${paxJourney.goodsInfo?.senderName} ${paxJourney.goodsInfo?.senderMobilePhone}"

        findViewById<TextView>(R.id.tvEndAddress).setCityAddressText(
            isCross,
            paxJourney.endPosition?.cityName,
            paxJourney.endPosition?.shortAddr
        )
        findViewById<TextView>(R.id.receiverInfo).text =
            "${paxJourney.goodsInfo?.receiverName} ${paxJourney.goodsInfo?.receiverMobilePhone}"

        // commentContent is copied into an ArrayList for getCommentContent, and an empty join
        // shows a placeholder.
        getCommentContent(paxJourney.commentContent?.let { ArrayList(it) }).let {
            if (!TextUtils.isEmpty(it)) {
                findViewById<TextView>(R.id.commentContent).text = it
            } else {
                findViewById<TextView>(R.id.commentContent).text = "无"
            }
        }
        val id = driverOrderId
        // An empty order id keeps the previous copy text, so copyAccounts stays inactive until an
        // id arrives.
        if (!TextUtils.isEmpty(id)) {
            (findViewById<TextView>(R.id.copyTxt)).text = id
        }

        //底部数据展示
        //判断是否需要展示保险的信息
        checkInsuranceLayout(paxJourney)
        // Route helpers are set next. The first comma-separated goods photo then feeds both the
        // image and goodsPhoto: "u1,u2" gives "u1", and null photos give "".
        setRouteHelper(paxJourney.routeAidListNew)
        //设置物品信息 新增物品展示
        setGoodsInfo(paxJourney.goodsInfo?.goodsPhotos?.split(",")?.firstOrNull() ?: "")
        //记录一下货物图片
        goodsPhoto = paxJourney.goodsInfo?.goodsPhotos?.split(",")?.firstOrNull() ?: ""

        //命中实验时展示场景化联系
        val scope: CoroutineScope =
            HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()
        // When the plan id matches the fixed experiment value, setContactSceneView fills the
        // header and the scene block from the receive config. This runs in its own coroutine,
        // beside setHeaderDetailView's.
        scope.launch {
            val abTestNew = HitchABTestManager2.getAbTestResult(
                "202206202034158268",
                "202207131459397663"
            )
            if (abTestNew.planId == "202207131459398162") {
                setContactSceneView()
            }
        }

        //超微品类，订单详情展示降级话术
        if (hasSuperGoods && paxJourney.orderStatus == 30 &&
            ConfigRepo.getExpressConfig().superGoodsJourneyDetailInstantText.isNotEmpty()
            && paxJourney.receiveOrderDriverSourceType == 3
        ) {
            // The main tip shows only for super goods at status 30 taken by source type 3 with a
            // configured text. instantType "5" gets the blue style and any other value the grey
            // one; all other cases hide the tip.
            findViewById<TextView>(R.id.orderMainTips)?.text =
                ConfigRepo.getExpressConfig().superGoodsJourneyDetailInstantText
            if (paxJourney.instantType == "5") {
                findViewById<TextView>(R.id.orderMainTips)?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                findViewById<TextView>(R.id.orderMainTips)?.setTextColor(
                    context.getColorCompat(R.color.express_color_198cff)
                )
            } else {
                findViewById<TextView>(R.id.orderMainTips)?.setBackgroundResource(R.drawable.express_shape_f8f9fa_radius_4)
                findViewById<TextView>(R.id.orderMainTips)?.setTextColor(
                    context.getColorCompat(R.color.express_color_879099)
                )
            }
            findViewById<TextView>(R.id.orderMainTips)?.show()
        } else {
            findViewById<TextView>(R.id.orderMainTips)?.hide()
        }

        if (paxJourney.orderStatus == 60) {

            // Finished orders load both container ads; each ad view shows itself on load and hides
            // itself on failure. The listeners are set and loadAd is called on every such call.
            findViewById<HBContainerAdView>(R.id.firstAdView)?.setOnAdEventListener(
                object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    override fun onAdLoaded() {
                        findViewById<HBContainerAdView>(R.id.firstAdView)?.show()
                    }

                    override fun onAdFailedToLoad(code: Int, message: String?) {
                        findViewById<HBContainerAdView>(R.id.firstAdView)?.hide()
                    }
                }
            )?.loadAd()

            findViewById<HBContainerAdView>(R.id.secondAdView)?.setOnAdEventListener(
                object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    override fun onAdLoaded() {
                        findViewById<HBContainerAdView>(R.id.secondAdView)?.show()
                    }

                    override fun onAdFailedToLoad(code: Int, message: String?) {
                        findViewById<HBContainerAdView>(R.id.secondAdView)?.hide()
                    }
                }
            )?.loadAd()

        }


        // 新增营销, 只在首次进入详情弹出
        if (paxJourney.orderStatus == 60 && !hasShowMagicDialog && !prePageIsVerification) {
            // Queues the marketing dialog at priority 1 for a finished order whose guard is unset
            // and that was not opened from verification. The action object receives the journey
            // and this view.
            val marketDialogEntity = QueueEntity().apply {
                priority = 1
                setAction(SetDetailDataMarketDialog(paxJourney, this@ExpressDriverOrderView))
            }
            dialogQueue.enqueue(marketDialogEntity)
        }

        // showNext runs on every call, even when nothing was queued.
        dialogQueue.showNext()
    }

    /**
     * Decides the pool guide and tips from all journeys, checked in this order. No journeys,
     * exactly three, or any cancelled journey (-1) hides the guide. Any journey at 50 or later
     * hides it and shows the in-progress tip. Two journeys that fill the seats hide it with the
     * full tip. Two or more otherwise follow the grey switch, and one journey shows it.
     */
    fun setPoolEnterAndTips(driverOrderDetail: DriverOrderDetail?) {
        driverOrderDetail ?: return
        val paxJourneys = driverOrderDetail.paxJourneys
        if (paxJourneys.isEmpty() || paxJourneys.size == 3 || paxJourneys.any { it.orderStatus == -1 }) {
            showPoolGuide(false)
            return
        }

        for (paxJourney in paxJourneys) {
            if (paxJourney.orderStatus >= 50) {
                showPoolGuide(false)
                var s = "有订单已进行中"
                s += ", 无法继续拼单"
                showPoolTips(s)
                return
            }
        }

        if (paxJourneys.size == 2) {
            // For example, passenger counts 1 and 2 with seatCount 3 add up to 3, which fills the
            // seats.
            val passengerCountSum = paxJourneys.sumBy { pax: DriverPaxJourney -> pax.passengerCount }
            if (passengerCountSum >= driverOrderDetail.seatCount) {
                showPoolGuide(false)
                var s = "空座已拼满"
                s += ", 无法继续拼单"
                showPoolTips(s)
                return
            }
        }

        // Size 3 has already returned above, so this branch sees two journeys or four or more. The
        // grey lookup runs in a coroutine, so the guide updates after this method returns.
        if (paxJourneys.size >= 2) {
            // Whether the pool guide shows for two or more journeys depends on the grey config
            val support: CoroutineSupport? = HitchCoroutineSupportManager.getCoroutineSupport(context)
            val scope: CoroutineScope = if (support == null) MainScope() else support
            scope.launch {
                showPoolGuide(HitchGreyConfigManager.isGreyOpen(context, "pool.three"))
            }
        } else {
            showPoolGuide(true)
        }
    }

    fun showSelectedPax(matchInfo: MatchDriverInfo?) {
        // The match is stored before the null check, so null clears selectedPaxOrder without
        // hiding the bubble. A match without matchOrder also leaves the bubble as it is.
        // journeyType 1 shows a passenger, and any other type shows a goods item.
        selectedPaxOrder = matchInfo
        if (matchInfo == null) return
        val matchOrder: DriverMatchOrderInfo = matchInfo.matchOrder ?: return
        findViewById<BubbleLinearLayout>(R.id.selectedPax).show()
        if (matchOrder.journeyType == 1) {
            findViewById<ImageView>(R.id.ivSelectedAvatar).loadAvatar(matchOrder.avatar, matchOrder.avatarIndex)
            findViewById<TextView>(R.id.tvSelectedName).text = matchOrder.passengerName
            findViewById<TextView>(R.id.tvSelectedType).text = "已选乘客"
        } else {
            findViewById<ImageView>(R.id.ivSelectedAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs)
            val goodsInfo: DriverMatchExpressInfo? = matchOrder.goodsInfo
            findViewById<TextView>(R.id.tvSelectedName).text = goodsInfo?.goodsTypeName
            findViewById<TextView>(R.id.tvSelectedType).text = "已选物品"
        }
    }
}
