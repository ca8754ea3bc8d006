/*
 * Shows the cancel-confirmation screen for a hitch order, where the user can keep waiting, confirm
 * cancellation, open the cancel rules, or apply for a negotiated free cancellation. The activity
 * reads a CancelOrderInfo from its intent extras and hands it to OrderCancelPresenterImpl. It then
 * acts as the presenter's view: the presenter calls back showCancelTips, showCancelMessage,
 * showRiskPopupText, hideSponsorDialog and showSponsorWaitDialog to fill the layout. EventBus
 * events arriving on the main thread mark the order cancelled or re-run the presenter, and swap
 * the dialogs on screen. Clicks, exposures and page entry and exit are tracked through HitchUbt
 * and HiUBT, mostly with the parameters from buildUbtParams.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.text.Html
import android.view.View
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.dp2px
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeCommunicateDialog
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeWaitDialog
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenter
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenterImpl
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelContentView
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_order_cancel.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OrderCancelActivity : BaseBackActivity(), OrderCancelPresenter.View {

    companion object {

        /**
         * Extra key under which start puts the order info and init reads it back.
         */
        const val ORDER_INFO_KEY = "key.order.info"

        fun start(context: Context, orderInfo: CancelOrderInfo) {
            // Opens this screen with the order info attached as a single intent extra under
            // ORDER_INFO_KEY.
            context.startActivity<OrderCancelActivity>(
                ORDER_INFO_KEY to orderInfo
            )
        }
    }

    /**
     * Lazy, so the presenter is built on first access in init, after orderInfo has been read from
     * the intent. If the extra is missing, a default CancelOrderInfo() is used instead. Touching
     * presenter before orderInfo is assigned would lock in that default.
     */
    private val presenter by lazy {
        OrderCancelPresenterImpl(orderInfo ?: CancelOrderInfo(), this, this)
    }

    private var orderInfo: CancelOrderInfo? = null
    /**
     * Latest tips pushed by the presenter. While it is null, a sponsor click only tracks and then
     * does nothing else.
     */
    private var tipsEntity: CancelTipsEntity? = null
    /**
     * Set only by the driver and passenger cancel events. Once true, the sponsor button shows the
     * "订单已取消" message instead of opening any dialog.
     */
    private var orderCancelled = false
    /**
     * Both dialogs are created lazily on first use and then reused for the life of the activity.
     */
    private val sponsorDialog: BlameFeeCommunicateDialog by lazy {
        BlameFeeCommunicateDialog(this)
    }

    private val sponsorStateDialog: BlameFeeWaitDialog by lazy {
        BlameFeeWaitDialog(this)
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_order_cancel
    }

    override fun init() {
        super.init()
        // The safe cast yields null when the extra is absent or of another type. Later code guards
        // for that with ?. and defaults.
        orderInfo = intent?.extras?.get(ORDER_INFO_KEY) as? CancelOrderInfo
        // Paired with unregisterEventBus in onDestroy, so the three onEvent handlers receive
        // events only while the activity exists.
        registerEventBus()
        setPresenter(presenter)
        presenter.start()
        // Each handler first forwards the click to the presenter, then logs tracking events.
        continueWaitTv.setOnClickListener(::onContinueWaitClicked)
        confirmCancelTv.setOnClickListener(::onConfirmCancelClicked)
        ruleRlly.setOnClickListener(::onCancelRuleClicked)
        llSponsorCancel.clickWithTrigger {
            CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_APPLYFREE_CANCEL.putAllBusinessInfo(buildUbtParams())?.let {
                HiUBT.getInstance().track(it)
            }
            // Checked before reading tipsEntity, so a cancelled order never opens the negotiation
            // dialogs.
            if (orderCancelled) {
                showMessage("订单已取消")
                return@clickWithTrigger
            }
            // A cancelNegotiableStatus of 1 opens the wait dialog with the server's status title
            // and content. Any other status opens the application dialog.
            tipsEntity?.let { tipEntities ->
                if (tipEntities.cancelNegotiableStatus == 1) {
                    showSponsorWaitDialog(
                        tipEntities.cancelNegotiableStatus,
                        getString(
                            if (tipEntities.cancelNegotiableStatus == 1) R.string.hitch_blame_dialog_sponsor_status_wait
                            else R.string.hitch_blame_dialog_sponsor_status
                        ),
                        tipEntities.cancelNegotiableStatusTitle,
                        tipEntities.cancelNegotiableStatusContent
                    )
                } else {
                    // Sends usertype as orderInfo.type, or "0" when there is no order info. Type 1
                    // is tracked with the passenger constant, and every other value with the
                    // driver constant.
                    val value = HashMap<String, String>()
                    value["usertype"] = "${orderInfo?.type ?: 0}"
                    if (orderInfo?.type == 1) {//乘客
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL, value)
                    } else {
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_DRIV, value)
                    }
                    sponsorDialog.bindTexts(
                        tipEntities.popupTitle,
                        tipEntities.popupSubTitle,
                        tipEntities.popupBtnTextConfirm,
                        tipEntities.popupBtnTextMobile
                    )
                    // The callbacks are reassigned on every click, so the dialog's two buttons
                    // always route to the current presenter.
                    sponsorDialog.applyCancelCallback = {
                        presenter.applyCancel()
                    }
                    sponsorDialog.callSolveCallback = {
                        presenter.callSolve()
                    }
                    sponsorDialog.show()
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR, "usertype" to (orderInfo?.type
                        ?: 0).toString())
                }
            }
        }
        // Picks the background by order type: 1 gets the passenger image and 2 gets the driver
        // image. Any other type keeps the layout's default.
        orderInfo?.apply {
            when (type) {
                1 -> {
                    ivBg.setImageResource(R.drawable.hitch_cancel_pax_bg)
                }
                2 -> {
                    ivBg.setImageResource(R.drawable.hitch_cancel_driver_bg)
                }
            }
        }
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread. The isDestroyed check drops events that arrive once the activity is
     * already destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (isDestroyed) return
        // Closes any open wait or negotiation dialog before the cancel dialog is shown, so they do
        // not stack.
        orderCancelled = true
        dismissStateDialog()
        HitchSponsorBlameDialogManager.dismissDialog()
        HitchCancelDialogManager.showDriverCancelDialogs(this, event.driverOrder, 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        if (isDestroyed) return
        orderCancelled = true
        dismissStateDialog()
        HitchSponsorBlameDialogManager.dismissDialog()
        HitchCancelDialogManager.showPassengerCancelDialog(this, event.getEntity(), 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        if (isDestroyed) return
        // Re-runs presenter.start, the same call made in init, before replacing any open dialog
        // with the sponsor-blame dialog for the event's guid.
        presenter.start()
        dismissStateDialog()
        HitchSponsorBlameDialogManager.dismissDialog()
        HitchSponsorBlameDialogManager.showSponsorBlameDialog(this, event.getGuid(), 2)
    }

    /**
     * Runs every time the screen becomes visible, logging page entry under both the driver and the
     * passenger constants. onStop logs the matching page exits.
     */
    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL)
        DetailPassengerUbt.PageViewIn.PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE.putAllBusinessInfo(buildUbtParams())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // The HitchUbt page-out events are sent only when orderInfo exists. The HiUBT one below
        // always goes out, using buildUbtParams defaults.
        orderInfo?.let {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL_OUT, it.getUbtParams())
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL_OUT, it.getUbtParams())
        }
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_CANCEL_SECOND_CONFIRM_PAGE.putAllBusinessInfo(buildUbtParams())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    private fun onContinueWaitClicked(view: View) {
        presenter.onContinueWaitClicked()
        orderInfo?.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_NOT_CANCEL, it.getUbtParams())
        }
        CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_NOT_CANCEL.putAllBusinessInfo(buildUbtParams())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    private fun onConfirmCancelClicked(view: View) {
        presenter.onConfirmCancelClicked()
        orderInfo?.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CONFIRM_CANCEL, it.getUbtParams())
        }
        CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_CONFIRM_CANCEL.putAllBusinessInfo(buildUbtParams())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    private fun onCancelRuleClicked(view: View) {
        presenter.onCancelRuleClicked()
        orderInfo?.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE, it.getUbtParams())
        }
    }

    /**
     * Keeps the entity for the sponsor click handler. It also rebuilds llContent from scratch, one
     * HitchOrderCancelContentView per context entry, so repeated calls replace the rows rather
     * than append to them.
     */
    override fun showCancelTips(tipsEntity: CancelTipsEntity) {
        contentRlly.show()
        this.tipsEntity = tipsEntity
        mainTitleTv.text = tipsEntity.title
        llContent.show()
        llContent.removeAllViews()
        tipsEntity.context.forEach {
            llContent.addView(HitchOrderCancelContentView(this, it))
        }
        if (tipsEntity.cancelNegotiable) {
            llSponsorCancel.visibility = View.VISIBLE
            // Uses the server label when it is non-empty, otherwise a built-in string.
            tvSponsorCancelInfo.text =
                if (tipsEntity.cancelNegotiableLabel.isNotEmpty()) tipsEntity.cancelNegotiableLabel else getString(
                    R.string.hitch_blame_dialog_sponsor_text_info
                )

            if (orderInfo?.type==1) {//乘客
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR, "usertype" to (orderInfo?.type
                    ?: 0).toString())
            } else {//司机
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV, "usertype" to (orderInfo?.type
                    ?: 0).toString())
            }
            CancelUbt.Expose.EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL.putAllBusinessInfo(buildUbtParams())?.let {
                HiUBT.getInstance().track(it)
            }
        } else {
            llSponsorCancel.visibility = View.GONE
        }
        continueWaitTv.text = tipsEntity.noCancelButton
        confirmCancelTv.text = tipsEntity.cancelButton
        //滚动到底部
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }


    /**
     * An empty mainTitle or msg hides its view, while non-empty text is parsed as HTML. Only the
     * continue-wait button text changes here; confirmCancelTv keeps its current text.
     */
    override fun showCancelMessage(mainTitle: String, msg: String, btnMsg: String) {
        contentRlly.show()
        mainTitleTv.run {
            if (mainTitle.isNotEmpty()) {
                show()
                text = Html.fromHtml(mainTitle)
            } else {
                hide()
            }
        }
        msgTv.run {
            if (msg.isNotEmpty()) {
                show()
                text = Html.fromHtml(msg)
            } else {
                hide()
            }
        }
        continueWaitTv.text = btnMsg
    }

    /**
     * Each entry becomes one rich-text segment with its own text and color, sized 16dp. An empty
     * list hides the subtitle view.
     */
    override fun showRiskPopupText(riskPopupText: List<RiskPopupText>) {
        if (riskPopupText.isNotEmpty()) {
            subTitleTv.visibility = View.VISIBLE
            subTitleTv.text = RichText.build(arrayListOf<RichText.Content>().apply {
                riskPopupText.forEach {
                    add(RichText.Content(it.text, it.color, 16.dp2px))
                }
            })
        } else {
            subTitleTv.visibility = View.GONE
        }
    }

    /**
     * Dismisses only when the dialog is showing. Used before event-driven dialogs replace it.
     */
    private fun dismissStateDialog() {
        if (sponsorStateDialog.isShowing) {
            sponsorStateDialog.dismiss()
        }
    }

    fun onDismissed() {
    }

    /**
     * 隐藏发起申诉的弹窗
     */
    override fun hideSponsorDialog() {
        sponsorDialog.dismiss()
    }

    /**
     * Fills the wait dialog and shows it. Its operate button only dismisses it and triggers no
     * presenter call.
     */
    override fun showSponsorWaitDialog(
        status: Int,
        title: String,
        currentStatus: String,
        content: String
    ) {
        sponsorStateDialog.bindWaitState(status, title, currentStatus, content)
        sponsorStateDialog.operateCallback = {
            sponsorStateDialog.dismiss()
        }
        sponsorStateDialog.show()
    }

    /**
     * Builds a new map on each call. Missing guids and source default to "", and a missing status
     * defaults to "0".
     */
    private fun buildUbtParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("pass_journey_guid", orderInfo?.passengerJourneyGuid ?: "")
            put("driv_journey_guid", orderInfo?.driverJourneyGuid ?: "")
            put("pass_journey_status", orderInfo?.status?.toString() ?: "0")
            put("source_page", orderInfo?.sourceFromForUbt ?: "")
        }
    }

}
