/*
 * Shows the passenger's cancel-order screen and turns its taps into presenter calls and tracking
 * events. init reads the CancelOrderInfo extra, binds the presenter, and asks for cancel tips,
 * risk text and the reason list. The presenter answers through the View callbacks (showCancelTips,
 * showDefaultCancel, showRiskPopupText, showSponsorWaitDialog, dismissSponsorDialog), and the
 * reason list is loaded here in a coroutine. Later taps read orderInfo, tipsEntity and the
 * cancelled flag to pick a path. Event-bus pushes about driver, passenger or blame changes close
 * any open sponsor dialogs and show the matching dialog.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.dp2px
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeCommunicateDialog
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeWaitDialog
import com.cytavel.hitch.business.order.cancel.dialog.HitchCancelNotSelectLabelDialog
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenter
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenterImpl
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelContentView
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelLabelView
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.ImManager
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.HashMap

/**
 * 取消订单页
 */
class OrderCancelActivity2 : BaseBackActivity(), OrderCancelPresenter.View {

    /**
     * KEY_ORDER_INFO is both the key start writes under and the key init reads back, so the two
     * must stay in step.
     */
    companion object {
        const val KEY_ORDER_INFO = "key.order.info"

        /**
         * Anko's startActivity puts the pair into the new intent's extras, which init then reads
         * and casts back to CancelOrderInfo.
         */
        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity<OrderCancelActivity2>(
                KEY_ORDER_INFO to orderInfo
            )
        }
    }

    /**
     * Built on first access, which must come after init has read orderInfo at its first step; any
     * earlier access would fix the presenter to an empty CancelOrderInfo() for the screen's
     * lifetime. The empty fallback is also used when the extra is missing.
     */
    private val presenter by lazy {
        OrderCancelPresenterImpl(orderInfo ?: CancelOrderInfo(), this, this)
    }

    /**
     * One instance is reused for every sponsor click; its texts and callbacks are rebound before
     * each show.
     */
    private val sponsorDialog by lazy {
        BlameFeeCommunicateDialog(this)
    }

    private val sponsorStateDialog by lazy {
        BlameFeeWaitDialog(this)
    }

    private var orderInfo: CancelOrderInfo? = null

    /**
     * Stays null until the presenter calls showCancelTips. While null, the sponsor row does
     * nothing and the wait button falls through to keepOrder.
     */
    private var tipsEntity: CancelTipsEntity? = null

    /**
     * Set to true by the driver and passenger cancel events and never reset. Once set, the sponsor
     * row only shows "订单已取消".
     */
    private var cancelled: Boolean = false

    override fun getContentView(): Int {
        return R.layout.activity_hitch_order_cancel
    }

    override fun init() {
        super.init()
        // The safe cast leaves orderInfo null when the extra is missing or of another type; every
        // later use is null-guarded.
        orderInfo = intent?.extras?.get(KEY_ORDER_INFO) as? CancelOrderInfo
        registerEventBus()
        // Reading presenter here triggers its lazy build, so it runs after orderInfo has been
        // assigned on the line above.
        setPresenter(presenter)

        presenter.loadCancelTips()
        presenter.loadRiskPopupText()
        // Passing true sets isMergeCancel on the reason-list request.
        loadCancelReasons(true)
        initEditReason()
        OrderCancelStackManager.addActivity(this)

        val backTv = findViewById<IconFontTextView>(R.id.tvBack)
        // The click flow is collected in lifecycleScope, so collection ends when the activity's
        // lifecycle does.
        backTv.clicks()
            .onEach {
                onBackPressed()
            }.launchIn(lifecycleScope)

        // 暂不取消
        findViewById<TextView>(R.id.tvWait).setOnClickListener {
            orderInfo?.let { info ->
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_NOT_CANCEL,
                    info.ubtParams
                )
            }
            // Types 1 and 2 both cancel and republish with the currently selected label and differ
            // only in the tracked event. A null tipsEntity or any other type keeps the order
            // instead. For 1 and 2, the event is tracked even when passengerOrderDetail is null
            // and no presenter call happens.
            when (tipsEntity?.rePublishTextType) {
                1 -> {
                    orderInfo?.passengerOrderDetail?.let { detail ->
                        presenter.cancelAndRepublish(
                            detail,
                            findViewById<HitchOrderCancelLabelView>(R.id.labelsView)?.reasonId,
                            findViewById<HitchOrderCancelLabelView>(R.id.labelsView)?.reasonMsg
                        )
                    }
                    CancelUbt.Click.CLICK_PAX_SECOND_CANCEL_SEARCH_DRIVER.putAllBusinessInfo(buildUbtParams())
                        ?.let { event -> HiUBT.getInstance().track(event) }
                }
                2 -> {
                    orderInfo?.passengerOrderDetail?.let { detail ->
                        presenter.cancelAndRepublish(
                            detail,
                            findViewById<HitchOrderCancelLabelView>(R.id.labelsView)?.reasonId,
                            findViewById<HitchOrderCancelLabelView>(R.id.labelsView)?.reasonMsg
                        )
                    }
                    CancelUbt.Click.CLICK_PAX_SECOND_CANCEL_RECALL.putAllBusinessInfo(buildUbtParams())
                        ?.let { event -> HiUBT.getInstance().track(event) }
                }
                else -> {
                    presenter.keepOrder()
                    CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_NOT_CANCEL.putAllBusinessInfo(buildUbtParams())
                        ?.let { event -> HiUBT.getInstance().track(event) }
                }
            }
        }
        // 确认取消
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // A selected reasonId of 0 is accepted only together with a non-empty reasonMsg;
            // otherwise a toast is shown and nothing is sent.
            val reasonId = findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonId
            if (reasonId != null && reasonId == 0) {
                val reasonMsg = findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonMsg
                if (reasonMsg.isNullOrEmpty()) {
                    toast(getString(R.string.hitch_cancle_input_err))
                    return@setOnClickListener
                }
            }
            // A null reasonId means no label is selected.
            if (findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonId == null) {
                // 未选择取消原因时，每个行程只提示一次
                if (!HitchSp.getDataSp().getCancelLabelDialog(orderInfo?.passengerJourneyGuid ?: "")) {
                    // Both the dialog's confirm path and the direct path below call confirmCancel,
                    // which reads the label view again at that moment.
                    HitchCancelNotSelectLabelDialog(
                        "直接取消系统将默认您有责",
                        "暂不取消",
                        "确认取消",
                        {},
                        {
                            confirmCancel(
                                findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonId,
                                findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonMsg
                            )
                        }
                    ).show(supportFragmentManager)
                    // The flag is written as soon as the dialog is shown, before the user answers.
                    // A second tap on the same journey therefore skips the dialog and cancels
                    // directly, even with no label selected.
                    HitchSp.getDataSp().setCancelLabelDialog(orderInfo?.passengerJourneyGuid ?: "", true)
                    return@setOnClickListener
                }
            }
            confirmCancel(
                findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonId,
                findViewById<HitchOrderCancelLabelView>(R.id.labelsView).reasonMsg
            )
        }

        // Besides tracking, the click only hands off to the presenter's showCancelRule.
        findViewById<LinearLayout>(R.id.llCancelTips).setOnClickListener {
            presenter.showCancelRule()
            orderInfo?.let { info ->
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE,
                    info.ubtParams
                )
            }
        }

        findViewById<LinearLayout>(R.id.llSponsorCancel).let {
            // The click is tracked before any check, so taps that are then blocked by cancelled or
            // a null tipsEntity are still logged.
            it.clickWithTrigger {
                CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_APPLYFREE_CANCEL.putAllBusinessInfo(buildUbtParams())
                    ?.let { event -> HiUBT.getInstance().track(event) }
                if (cancelled) {
                    showMessage("订单已取消")
                    return@clickWithTrigger
                }
                // A local copy is taken so the fields below are read from one snapshot that
                // smart-casts to non-null.
                val tipsEntity = tipsEntity ?: return@clickWithTrigger
                // Status 1 shows the wait dialog with the wait status string. Any other status
                // opens the apply dialog built from the popup texts.
                if (tipsEntity.cancelNegotiableStatus == 1) {
                    // 等待回复
                    val statusText = getString(
                        if (tipsEntity.cancelNegotiableStatus == 1) R.string.hitch_blame_dialog_sponsor_status_wait
                        else R.string.hitch_blame_dialog_sponsor_status
                    )
                    showSponsorWaitDialog(
                        tipsEntity.cancelNegotiableStatus,
                        statusText,
                        tipsEntity.cancelNegotiableStatusTitle,
                        tipsEntity.cancelNegotiableStatusContent
                    )
                } else {
                    // The event chosen depends on orderInfo.type being 1, and usertype records
                    // that type, or 0 when orderInfo is null.
                    HitchUbt.trackClickHash(
                        if (orderInfo?.type == 1) HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL else HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_DRIV,
                        hashMapOf(Pair("usertype", (orderInfo?.type ?: 0).toString()))
                    )
                    sponsorDialog.bindTexts(
                        tipsEntity.popupTitle,
                        tipsEntity.popupSubTitle,
                        tipsEntity.popupBtnTextConfirm,
                        tipsEntity.popupBtnTextMobile
                    )
                    // Both callbacks only delegate to the presenter. Reassigning them on each
                    // click replaces the earlier lambdas on the shared dialog.
                    sponsorDialog.applyCancelCallback = {
                        presenter.sponsorCancel()
                    }
                    sponsorDialog.callSolveCallback = {
                        presenter.callContact()
                    }
                    sponsorDialog.show()

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR,
                        "usertype" to (orderInfo?.type ?: 0).toString()
                    )
                }
            }
        }
    }

    /**
     * Handler for the driver cancel push, run on the main thread. It returns at once if the
     * activity is already destroyed. Otherwise it marks the order cancelled, closes both sponsor
     * dialogs, and hands the driver order to HitchCancelDialogManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (isDestroyed) return
        cancelled = true
        dismissSponsorStateDialog()
        HitchSponsorBlameDialogManager.dismissDialog()
        HitchCancelDialogManager.showDriverCancelDialogs(this, event.driverOrder, 2)
    }

    /**
     * Same sequence as the driver handler, but it passes the event's passenger entity to
     * showPassengerCancelDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        if (isDestroyed) return
        cancelled = true
        dismissSponsorStateDialog()
        HitchSponsorBlameDialogManager.dismissDialog()
        HitchCancelDialogManager.showPassengerCancelDialog(this, event.getEntity(), 2)
    }

    /**
     * A blame push does not mark the order cancelled. It reloads the tips so the sponsor row and
     * status refresh through showCancelTips, then replaces any open dialog with the blame dialog
     * for the event's guid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        if (isDestroyed) return
        presenter.loadCancelTips()
        dismissSponsorStateDialog()
        HitchSponsorBlameDialogManager.dismissDialog()
        HitchSponsorBlameDialogManager.showSponsorBlameDialog(this, event.getGuid(), 2)
    }

    override fun onDestroy() {
        // The layout listener is taken off the EditText's observer before teardown; it is null
        // only if initEditReason never ran.
        layoutListener?.let {
            findViewById<EditText>(R.id.inputReasonEt).viewTreeObserver.removeOnGlobalLayoutListener(
                it
            )
        }
        super.onDestroy()
        unregisterEventBus()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Wires the free-text reason field: a live counter, and a global layout listener that watches
     * for the soft keyboard.
     */
    private fun initEditReason() {
        findViewById<CheckableTextView>(R.id.inputLengthTv).text =
            getString(R.string.hitch_cancel_length, 0)
        findViewById<EditText>(R.id.inputReasonEt).addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The counter uses the trimmed length, so "  ab  " shows 2. It is marked checked
                // only at exactly 100 characters.
                val trim = s.toString().trim()
                findViewById<CheckableTextView>(R.id.inputLengthTv).text =
                    getString(R.string.hitch_cancel_length, trim.length)
                findViewById<CheckableTextView>(R.id.inputLengthTv).isChecked = (trim.length == 100)
                // This is registered again on every text change. When the view reports checked,
                // the counter text is replaced by hitch_input_count.
                findViewById<CheckableTextView>(R.id.inputLengthTv).setCheckChangeListener { isChecked ->
                    if (isChecked) {
                        findViewById<CheckableTextView>(R.id.inputLengthTv).setText(getString(R.string.hitch_input_count))
                    }
                }
            }
        })
        // Kept in a field so onDestroy can remove this exact instance.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            checkKeyboard()
        }
        findViewById<EditText>(R.id.inputReasonEt).viewTreeObserver.addOnGlobalLayoutListener(
            layoutListener
        )
    }

    private fun loadCancelReasons(isFreeCancel: Boolean) {
        showLoading()
        // Runs on the base class's coroutine scope. hideLoading runs after the request returns,
        // whether it succeeded or not.
        coroutine.launch {
            val params = CancelReasonListRequest().apply {
                paxOrderGuid = orderInfo?.passengerJourneyGuid ?: ""
                cancleType = orderInfo?.type ?: 0
                isMergeCancel = isFreeCancel
            }
            val result = HitchPassengerRepo.getCancelReasonList(params)
            hideLoading()
            // On failure, or when data is null, the label view is left as it was and no message is
            // shown.
            if (result.isSuccess) {
                val list: MutableList<HitchOrderCancelLabelView.Label> = mutableListOf()
                result.data?.let {
                    // Each label gets its list position as its first argument, starts unselected,
                    // and carries the server reasonId and content. For example, the third reason
                    // gets index 2.
                    for ((index, reasons) in it.list.withIndex()) {
                        list.add(
                            HitchOrderCancelLabelView.Label(
                                index,
                                false,
                                reasons.reasonId,
                                content = reasons.content,
                                isInput = false
                            )
                        )
                    }
                    findViewById<HitchOrderCancelLabelView>(R.id.labelsView).setLabels(list)
                }
            }
        }
    }

    /**
     * 展示取消提示信息
     */
    override fun showCancelTips(tipsEntity: CancelTipsEntity) {
        // Storing the entity enables the tips-dependent branches of the wait and sponsor clicks.
        this.tipsEntity = tipsEntity
        findViewById<TextView>(R.id.tvMainTitle).setText(tipsEntity.title)
        val contentLayout = findViewById<LinearLayout>(R.id.llContent)
        contentLayout.show()
        // The content views are cleared before being rebuilt, so a reload (for example after a
        // blame push) does not stack duplicates.
        contentLayout.removeAllViews()
        tipsEntity.context.forEach {
            val contentView = HitchOrderCancelContentView(this, it)
            contentLayout.addView(contentView)
        }
        // 申请中乘客无责取消
        if (tipsEntity.cancelNegotiable) {
            findViewById<LinearLayout>(R.id.llSponsorCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSponsorCancel).setText(
                if (tipsEntity.cancelNegotiableLabel.isNotEmpty()) {
                    tipsEntity.cancelNegotiableLabel
                } else {
                    getString(R.string.hitch_blame_dialog_sponsor_text_info)
                }
            )
            // The exposure event depends on orderInfo.type being 1. This mirrors the click-event
            // choice in the sponsor click handler.
            if (orderInfo?.type == 1) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR,
                    "usertype" to (orderInfo?.type ?: 0).toString()
                )
            } else {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV,
                    "usertype" to (orderInfo?.type ?: 0).toString()
                )
            }
            CancelUbt.Expose.EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL.putAllBusinessInfo(buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
        } else {
            findViewById<LinearLayout>(R.id.llSponsorCancel).visibility = View.GONE
        }

        if (tipsEntity.rePublishTextType == 1) {
            //二次确认取消后重新搜索提示title
            CancelUbt.Expose.EXPOSE_PAX_SECOND_CANCEL_SEARCH_DRIVER.putAllBusinessInfo(buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
        } else if (tipsEntity.rePublishTextType == 2) {
            //二次确认取消后再次呼叫
            CancelUbt.Expose.EXPOSE_PAX_SECOND_CANCEL_RECALL.putAllBusinessInfo(buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
        }
        // The server's button texts overwrite whatever the layout or showDefaultCancel had set.
        findViewById<TextView>(R.id.tvWait).text = tipsEntity.noCancelButton
        findViewById<TextView>(R.id.tvCancel).text = tipsEntity.cancelButton

        // The scroll is posted so it runs after the freshly added content views are laid out;
        // otherwise it would scroll to the old bottom.
        findViewById<HitchNestedScrollView>(R.id.hsv).post {
            findViewById<HitchNestedScrollView>(R.id.hsv).fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * 默认取消界面的情况
     */
    override fun showDefaultCancel(mainTitle: String, msg: String, btnMsg: String) {
        // Each of the two texts is parsed as HTML when non-empty and hidden when empty. Only the
        // wait button text is set; the cancel button is left unchanged.
        val tvMainTitle = findViewById<TextView>(R.id.tvMainTitle)
        if (mainTitle.isNotEmpty()) {
            tvMainTitle.show()
            tvMainTitle.text = Html.fromHtml(mainTitle)
        } else {
            tvMainTitle.hide()
        }
        val tvDefaultContent = findViewById<TextView>(R.id.tvDefaultContent)
        if (msg.isNotEmpty()) {
            tvDefaultContent.show()
            tvDefaultContent.text = Html.fromHtml(msg)
        } else {
            tvDefaultContent.hide()
        }

        findViewById<TextView>(R.id.tvWait).text = btnMsg
    }

    override fun dismissSponsorDialog() {
        sponsorDialog.dismiss()
    }

    /**
     * The operate callback just closes the dialog through the isShowing-guarded helper.
     */
    override fun showSponsorWaitDialog(status: Int, title: String, currentStatus: String, content: String) {
        sponsorStateDialog.bindWaitState(status, title, currentStatus, content)
        sponsorStateDialog.operateCallback = {
            dismissSponsorStateDialog()
        }
        sponsorStateDialog.show()
    }

    override fun showRiskPopupText(riskPopupText: List<RiskPopupText>) {
        // Each item keeps its own text and color at a fixed 16dp size, and all items are joined
        // into one rich text. An empty list hides the subtitle.
        if (riskPopupText.isNotEmpty()) {
            findViewById<TextView>(R.id.subTitleTv).visibility = View.VISIBLE
            val itemList = arrayListOf<RichText.Content>()
            riskPopupText.forEach {
                itemList.add(
                    RichText.Content(
                        it.text, it.color, 16.dp2px
                    )
                )
            }
            findViewById<TextView>(R.id.subTitleTv).text =
                RichText.build(itemList)
        } else {
            findViewById<TextView>(R.id.subTitleTv).visibility = View.GONE
        }
    }

    /**
     * The isShowing check lets event handlers call this whether or not the wait dialog is open.
     */
    private fun dismissSponsorStateDialog() {
        if (sponsorStateDialog.isShowing) {
            sponsorStateDialog.dismiss()
        }
    }

    fun skipReasonInput() {
    }

    /**
     * 取消订单
     */
    private fun confirmCancel(reasonId: Int?, reasonMsg: String?) {
        // The cancel request is sent before tracking. Validation of the reason is done by the
        // callers in the cancel click handler.
        presenter.cancelOrder(
            reasonId,
            reasonMsg
        )
        orderInfo?.let {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CONFIRM_CANCEL,
                it.ubtParams
            )
        }
        CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_CONFIRM_CANCEL.putAllBusinessInfo(buildUbtParams())
            ?.let { HiUBT.getInstance().track(it) }
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Holds the last keyboard state, so the scroll and focus happen only on a hidden-to-visible
     * change, not on every layout pass.
     */
    private var keyboardVisible = false

    private fun checkKeyboard() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        // The bottom of the visible window frame. When the keyboard is up, the part below it is
        // covered.
        val rootInvisibleHeight = r.bottom
        val screenHeight = window.decorView.rootView.height
        //一般界面最小高度为屏幕的1/3
        val visible = screenHeight - rootInvisibleHeight > screenHeight / 3
        if (keyboardVisible != visible) {
            keyboardVisible = visible
            if (visible) {
                //可见，要滚动界面到底部
                findViewById<HitchNestedScrollView>(R.id.hsv).fullScroll(View.FOCUS_DOWN)
                findViewById<EditText>(R.id.inputReasonEt).requestFocus()
            }
        }
    }

    /**
     * Builds a new map on each call. Missing order fields become "" and a missing status becomes
     * "0", so no value is null.
     */
    private fun buildUbtParams(): HashMap<String, String> {
        return hashMapOf(
            Pair("pass_journey_guid", orderInfo?.passengerJourneyGuid ?: ""),
            Pair("driv_journey_guid", orderInfo?.driverJourneyGuid ?: ""),
            Pair("pass_journey_status", orderInfo?.status?.toString() ?: "0"),
            Pair("source_page", orderInfo?.sourceFromForUbt ?: ""),
            Pair("driver_id", orderInfo?.driverId ?: ""),
            Pair("user_new_id", ImManager.getUserId())
        )
    }

    /**
     * Runs on every start, including a return from another screen, so page-in events can repeat
     * for one visit.
     */
    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL)
        DetailPassengerUbt.PageViewIn.PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE.putAllBusinessInfo(buildUbtParams())
            ?.let { HiUBT.getInstance().track(it) }
    }

    /**
     * Paired with onStart. The two HitchUbt page-out events need orderInfo, while the
     * DetailPassengerUbt event is always sent.
     */
    override fun onStop() {
        super.onStop()
        orderInfo?.let {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL_OUT,
                it.ubtParams
            )
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL_OUT,
                it.ubtParams
            )
        }
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_CANCEL_SECOND_CONFIRM_PAGE.putAllBusinessInfo(buildUbtParams())
            ?.let { HiUBT.getInstance().track(it) }
    }
}
