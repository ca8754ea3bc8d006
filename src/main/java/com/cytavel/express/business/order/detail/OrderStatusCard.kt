/*
 * Drives the order status card of an order detail screen: it observes OrderStatusViewModel
 * LiveData and fills the status title, subtitle, route helper, driver block and a row of action
 * buttons picked by the order status. Taps on those buttons, and on the message, phone and avatar
 * views, go to handleAction or to helpers that open sharing, cancel, chat, phone, customer
 * service, insurance or republish screens, and each sends a HiUBT tracking event. Lifecycle and
 * ViewModelStore are both delegated to the activity, so the card shares the activity's
 * OrderStatusViewModel and is stopped together with it. The callbacks run only after the card is
 * added as a lifecycle observer, and the findViewById calls expect the activity's content view to
 * hold the ids.
 */
package com.cytavel.express.business.order.detail

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.express.business.order.cancel.ExpressOrderCancelActivity
import com.cytavel.express.business.order.detail.dialog.ActionMoreDialog
import com.cytavel.express.business.order.detail.dialog.ConfirmOrderDialog
import com.cytavel.express.business.order.detail.vm.OrderStatusViewModel
import com.cytavel.express.business.publish.SenderPublishActivity
import com.cytavel.express.business.view.RouteHelperView
import com.cytavel.express.common.ext.inflate
import com.cytavel.express.common.ext.showError
import com.cytavel.express.common.ext.showLoading
import com.cytavel.express.common.ext.hideLoading
import com.cytavel.express.h5.ExpressH5Helper
import com.cytavel.express.im.imMessageFlow
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.share.view.RouteShareView
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.aac.combineLiveData
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import com.cytavel.atlas.utils.DoubleTapCheck

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.jetbrains.anko.sendSMS

/**
 * Acts as its own LifecycleOwner by delegating to the activity, so every observe(this) and
 * lifecycleScope call here is tied to the activity's lifecycle, while observers can still be
 * removed per card (see onResume).
 */
class OrderStatusCard(private val activity: AppCompatActivity) : DefaultLifecycleObserver,
    LifecycleOwner by activity, ViewModelStoreOwner by activity {

    companion object {
        const val TAG: String = "OrderStatusCard"
    }

    /**
     * Describes one button in the action row: a label, an icon and an optional text color.
     * renderActions reads name, icon and color. A null color leaves the label in the layout's
     * default color, so only Reorder and ConfirmReceived are drawn in a different color.
     */
    sealed class OrderAction(val id: Int, val name: String, @DrawableRes val icon: Int, @ColorInt val color: Int? = null) {
        object Share : OrderAction(1, "分享订单", R.drawable.express_icon_share)
        object Cancel : OrderAction(2, "取消订单", R.drawable.express_order_cancel_order)
        object Im : OrderAction(3, "在线对话", R.drawable.express_icon_contact_im)
        object Phone : OrderAction(4, "联系车主", R.drawable.express_icon_contact_driver)
        object Service : OrderAction(5, "联系客服", R.drawable.express_order_contact_customer)
        object Reorder : OrderAction(6, "重新发布订单", R.drawable.express_icon_reorder, Color.parseColor("#0B82F1"))
        object ConfirmReceived : OrderAction(7, "确认已收件", R.drawable.express_icon_confirm_receive, Color.parseColor("#0B82F1"))
        object Insurance : OrderAction(8, "保险", R.drawable.express_icon_order_action_insurance)
        object More : OrderAction(9, "更多", R.drawable.express_icon_order_action_more)
    }

    /**
     * ViewModelProvider(this) uses the activity's ViewModelStore through delegation, so it returns
     * the same OrderStatusViewModel instance that the activity gets for that class.
     */
    private val viewModel: OrderStatusViewModel by lazy {
        ViewModelProvider(this).get(OrderStatusViewModel::class.java)
    }

    /**
     * Central click dispatcher for the action row. Most branches do their work first and then
     * track a click carrying the current orderStatus. Reorder tracks the event before it leaves
     * the screen.
     */
    private fun handleAction(action: OrderAction) {
        when (action) {
            is OrderAction.Share -> {
                // This event falls back to 0 when the status is not loaded yet, while the other
                // click events pass the status as a nullable string.
                Click.shareOrder.putBusinessInfo("status", viewModel.orderStatus.value ?: 0)?.let { event ->
                    HiUBT.getInstance().track(event)
                }
                // Turns the share-URL flow into LiveData scoped to this lifecycle. Loading shows
                // the spinner, Success hides it and builds the dialog from the pair of URLs, and
                // Error shows the message.
                viewModel.requestShareUrl()
                    .asLiveData(context = lifecycleScope.coroutineContext)
                    .observe(this@OrderStatusCard) {
                        when (it) {
                            is Resource.Loading -> activity.showLoading()
                            is Resource.Success -> {
                                activity.hideLoading()
                                showShareDialog(it)
                            }
                            is Resource.Error -> activity.showError(it.message)
                        }
                    }
            }
            is OrderAction.Im -> {
                openChat()
                Click.imOrderDetail
                    .putBusinessInfo(
                        "status",
                        viewModel.orderStatus.value?.toString()
                    )?.let(HiUBT.getInstance()::track)
            }
            is OrderAction.Phone -> {
                // When there is no detail or no virtualMobile, an error toast takes the place of
                // the call, and the click is tracked in both cases.
                viewModel.orderDetail.value?.virtualMobile?.let {
                    callDriver(it)
                } ?: activity.showError("联系司机失败")
                Click.phoneOrderDetail
                    .putBusinessInfo(
                        "status",
                        viewModel.orderStatus.value?.toString()
                    )?.let { event -> HiUBT.getInstance().track(event) }
            }
            is OrderAction.ConfirmReceived -> ConfirmOrderDialog.create({
                // Collected in lifecycleScope, so the confirm request stops being observed once
                // the activity is destroyed. Success only hides the loading indicator and triggers
                // no re-render here.
                viewModel.confirmReceived()
                    .onEach {
                        when (it) {
                            is Resource.Loading -> activity.showLoading()
                            is Resource.Error -> activity.showError(it.message)
                            is Resource.Success -> activity.hideLoading()
                        }
                    }.launchIn(lifecycleScope)
            }).show(activity.supportFragmentManager)
            is OrderAction.Cancel -> {
                startCancelOrder()
                Click.cancelOrderDetail
                    .putBusinessInfo(
                        "status",
                        viewModel.orderStatus.value?.toString()
                    )?.let { event -> HiUBT.getInstance().track(event) }
            }
            is OrderAction.Reorder -> {
                val orderDetail = viewModel.orderDetail.value

                Click.recreateOrderDetail
                    .putBusinessInfo(
                        "cancel_type",
                        "${orderDetail?.cancelType}"
                    )?.let(HiUBT.getInstance()::track)

                // Passes the current detail (possibly null) with mode 3 to the publish screen,
                // then finishes this activity so the back stack does not return to the old order.
                SenderPublishActivity.start(viewModel.orderDetail.value, 3)
                activity.finish()
            }
            is OrderAction.Insurance -> {
                navigateInsurance()

                val orderDetail = viewModel.orderDetail.value
                Click.insurance
                    .putBusinessInfo(
                        "status",
                        "${orderDetail?.status}"
                    )?.let(HiUBT.getInstance()::track)
            }
            is OrderAction.Service -> callService()
            is OrderAction.More -> {
                // Opens a secondary sheet with Service and Insurance. Its callback only handles
                // those two, and any other action it reports is ignored.
                ActionMoreDialog(
                    listOf(
                        OrderAction.Service,
                        OrderAction.Insurance
                    )
                ) {
                    when (it) {
                        is OrderAction.Insurance -> navigateInsurance()
                        is OrderAction.Service -> callService()
                        else -> Unit
                    }
                }.show(activity.supportFragmentManager)
            }
        }
    }

    /**
     * Builds two ShareInfo entries from the Success pair: the first URL goes with share type 1100
     * and the second with 1001. Both use the same title with plate number and driver name, which
     * render as "null" inside the brackets when the detail is missing. The SMS branch sends the
     * second URL.
     */
    private fun showShareDialog(resource: Resource<Pair<String, String>>) {
        val shareView = RouteShareView(activity)
        val driverInfo = viewModel.orderDetail.value
        val carPlateNum = driverInfo?.driverInfo?.vehiclePlateNum
        val driverName = driverInfo?.driverInfo?.name
        val shareInfo = ShareInfo().apply {
            shareType = 1100
            title = "我正在使用示例货运，车牌号[$carPlateNum]，车主为[$driverName]"
            desc = "点击查看物品状态"
            shareUrl = resource.data?.first
            imageResId = R.drawable.express_share_image
        }
        val shareInfo2 = ShareInfo().apply {
            shareType = 1001
            title = "我正在使用示例货运，车牌号[$carPlateNum]，车主为[$driverName]"
            desc = "点击查看物品状态"
            shareUrl = resource.data?.second
            imageResId = R.drawable.express_share_image
        }
        shareView.addShareItemHandler(ShareCoreHandler(shareView.context, shareInfo))
        shareView.addShareItemHandler(ShareCoreHandler(shareView.context, shareInfo2))
        // 1: WeChat, 3: QQ, 7: SMS
        shareView.setShareType(listOf(1, 3, 7))
        shareView.setOnShareClickListener(object : BaseShareView.OnShareClickListener {
            override fun onChangeListener(shareType: Int, platform: Int) {
                // Dismissal and per-platform tracking happen only while orderDetail holds a value.
                // The PageViewOut event below is tracked on every click either way.
                viewModel.orderDetail.value?.let {
                    shareView.dismiss()
                    when (shareType) {
                        1 -> Click.shareOrderByWechat?.let(HiUBT.getInstance()::track)
                        3 -> Click.shareOrderByQq?.let(HiUBT.getInstance()::track)
                        7 -> {
                            // An empty recipient is passed, so the user picks the contact in the
                            // SMS app. A missing URL adds nothing thanks to orEmpty.
                            shareView.context.sendSMS(
                                "",
                                "【示例货运】我正在使用示例货运，点击查看物品状态${resource.data?.second.orEmpty()}"
                            )
                            Click.shareOrderBySms?.let(HiUBT.getInstance()::track)
                        }
                        else -> Unit
                    }
                }
                PageViewOut.shareOrderDialog?.let(HiUBT.getInstance()::track)
            }
        })
        shareView.show()
        PageView.shareOrderDialog?.let(HiUBT.getInstance()::track)
    }

    /**
     * Rebuilds the action row from scratch. Each button gets width 0 and weight 1 so all buttons
     * share the row equally, and a divider goes between buttons but not after the last. For
     * example, three actions give five children: button, divider, button, divider, button. An
     * empty list leaves the row empty.
     */
    private fun renderActions(actions: List<OrderAction>) {
        activity.findViewById<LinearLayout>(R.id.llActions).removeAllViews()
        actions.iterator().also {
            while (it.hasNext()) {
                val nextElement = it.next()
                val view = activity.inflate(
                    R.layout.express_order_action_item,
                    activity.findViewById<ViewGroup>(R.id.llActions),
                    false
                )
                view.findViewById<TextView>(R.id.tvName).run {
                    setText(nextElement.name)
                    nextElement.color?.let {
                        setTextColor(it)
                    }
                }
                view.findViewById<ImageView>(R.id.ivIcon).setImageResource(nextElement.icon)
                view.setOnClickListener { handleAction(nextElement) }
                activity.findViewById<LinearLayout>(R.id.llActions).addView(
                    view,
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                )

                // This hasNext check runs after next(), so it is false only for the last element,
                // which is what keeps a trailing divider out.
                if (it.hasNext()) {
                    val divider = activity.inflate(
                        R.layout.express_order_action_hdivider,
                        activity.findViewById<ViewGroup>(R.id.llActions),
                        false
                    )
                    activity.findViewById<LinearLayout>(R.id.llActions)
                        .addView(
                            divider
                        )
                }
            }
        }
    }

    /**
     * Wires all observers once, when the activity is created. Status-driven rendering is done by
     * the combined LiveData at the end of this method.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        viewModel.statusTitle2.observe(this@OrderStatusCard) {
            activity.findViewById<TextView>(R.id.tvStatusTitle).text = it
        }

        // A null or empty aid list hides the route helper. Otherwise it is shown and its flipper
        // is restarted with the new list.
        viewModel.routeAidList2.observe(this@OrderStatusCard) {
            if (it.isNullOrEmpty()) {
                activity.findViewById<RouteHelperView>(R.id.ivRouteHelper).hide()
            } else {
                activity.findViewById<RouteHelperView>(R.id.ivRouteHelper).show()
                activity.findViewById<RouteHelperView>(R.id.ivRouteHelper)
                    .setFlipperStart(it)
            }
        }

        viewModel.driverInfo.observe(this@OrderStatusCard) {
            // A null driverInfo leaves the previously rendered driver views as they were.
            it ?: return@observe
            activity.findViewById<ImageView>(R.id.ivDriverAvatar).apply {
                loadAvatar(it.avatar, it.avatarIndex)
                // A new listener, with its own DoubleTapCheck, is installed on every driverInfo
                // emission. It reads orderDetail at click time, and nothing happens when the
                // detail is not loaded.
                setOnClickListener(object : View.OnClickListener {
                    private val doubleTapCheck = DoubleTapCheck()
                    override fun onClick(v: View?) {
                        if (!doubleTapCheck.canClick()) {
                            return
                        }
                        viewModel.orderDetail.value?.let {
                            val driverId = it.driverInfo?.driverId.orEmpty()
                            val userGuid = it.driverInfo?.driverUserGuid.orEmpty()
                            UserPageStarter.create(activity)
                                .setIdentity(2)
                                .setUserId(driverId)
                                .setOrderGuid(it.orderGuid)
                                .setUserType(it.status)
                                .setUserGuid(userGuid)
                                .setPageStyle(2)
                                .openViewDetails()
                        }
                    }
                })
            }
            activity.findViewById<TextView>(R.id.tvPlateNumber).text = it.vehiclePlateNum
            activity.findViewById<TextView>(R.id.tvCarColorAndModel).text =
                "${it.vehicleColor} ${it.vehicleModelName}"
        }

        // These two icons repeat the Im and Phone actions, so a change to one path should be made
        // in the other too.
        activity.findViewById<ImageView>(R.id.ivMessage).setOnClickListener {
            openChat()
            Click.imOrderDetail
                .putBusinessInfo(
                    "status",
                    viewModel.orderStatus.value?.toString()
                )?.let(HiUBT.getInstance()::track)
        }

        activity.findViewById<ImageView>(R.id.ivContact).setOnClickListener {
            viewModel.orderDetail.value?.virtualMobile?.let {
                callDriver(it)
            } ?: activity.showError("联系司机失败")
            Click.phoneOrderDetail
                .putBusinessInfo(
                    "status",
                    viewModel.orderStatus.value?.toString()
                )?.let { event -> HiUBT.getInstance().track(event) }
        }

        // Each incoming IM message re-checks the unread badge for the current driver. It does
        // nothing while the driver id is unknown.
        imMessageFlow().onEach {
            Logger.debug("SenderOrderActivity", "收到im消息：$it")
            viewModel.orderDetail.value?.driverInfo?.driverId?.let(::refreshRedDot)
        }.launchIn(lifecycleScope)

        // Re-evaluated whenever status, canConfirm or the subtitle changes. Status 30 with
        // instantType 4 overrides the subtitle with a fixed hint, a null subtitle hides the field,
        // and any other subtitle is shown as is. The driver block is visible only for statuses 20,
        // 30, 40, 50 and 55.
        combineLiveData(viewModel.orderStatus,
            viewModel.canConfirm,
            viewModel.statusSubTitle
        ) { status, canConfirm, subTitle ->
            if (status == 30 && viewModel.orderDetail.value?.instantType == 4) {
                activity.findViewById<TextView>(R.id.tvStatusSubTitle).show()
                activity.findViewById<TextView>(R.id.tvStatusSubTitle).text =
                    "车主正在赶来，请尽快将物品送至取件点"
            } else if (subTitle == null) {
                activity.findViewById<TextView>(R.id.tvStatusSubTitle).hide()
            } else {
                activity.findViewById<TextView>(R.id.tvStatusSubTitle).show()
                activity.findViewById<TextView>(R.id.tvStatusSubTitle).text = subTitle
            }

            when (status) {
                20,
                30,
                40,
                50,
                55 -> activity.findViewById<ConstraintLayout>(R.id.clDriverInfo).show()
                else -> activity.findViewById<ConstraintLayout>(R.id.clDriverInfo).hide()
            }

            // Picks the buttons for the status. For example, status 50 with canConfirm true gives
            // ConfirmReceived, Service and Insurance, while canConfirm false or null gives Share
            // instead of ConfirmReceived. Any status not listed returns early, so the previously
            // rendered buttons stay in place.
            when (status) {
                10 -> listOf(
                    OrderAction.Service
                )
                20,
                30,
                40 -> listOf(
                    OrderAction.Service,
                    OrderAction.Cancel,
                    OrderAction.Insurance
                )
                50,
                55 -> listOf(
                    if (canConfirm == true) OrderAction.ConfirmReceived else OrderAction.Share,
                    OrderAction.Service,
                    OrderAction.Insurance
                )
                60 -> listOf(
                    OrderAction.Share,
                    OrderAction.Im,
                    OrderAction.Phone,
                    OrderAction.More
                )
                -1 -> listOf(OrderAction.Reorder, OrderAction.Service)
                else -> return@combineLiveData
            }.let(::renderActions)
        }.observe(this) {
            // the combined value is unused; observing only keeps the sources active
        }
    }

    /**
     * Clears this card's earlier orderDetail observers before adding one, so repeated resumes keep
     * a single observer. The unread badge is refreshed on each resume and on each later detail
     * change.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewModel.orderDetail.removeObservers(this@OrderStatusCard)
        viewModel.orderDetail.observe(this@OrderStatusCard) {
            it ?: return@observe
            it.run {
                driverInfo?.driverId?.let(::refreshRedDot)
            }
        }
    }

    /**
     * Expression body: shows or hides the red dot depending on whether there are unread messages
     * for the driver, then logs the matching message.
     */
    private fun refreshRedDot(driverId: String) = if (HitchImManager.hasUnreadMessages(driverId)) {
        activity.findViewById<View>(R.id.redDot).show()
        "有未读消息"
    } else {
        activity.findViewById<View>(R.id.redDot).hide()
        "没有未读消息"
    }.let { Logger.debug("SenderOrderActivity", it) }

    /**
     * Packs the order into CancelOrderInfo for the cancel screen. Missing fields become empty
     * strings or 0 and driverGuid stays null. The order counts as paid when alreadyPaid is 1, or
     * when hasPostPay is 1 and the status is 30. For example, hasPostPay 1 with status 30 is paid,
     * but with status 40 it is not. A null detail gives false, because null == true is false.
     */
    private fun startCancelOrder() {
        val orderDetail = viewModel.orderDetail.value
        val orderId = orderDetail?.orderGuid ?: ""
        val driverId = orderDetail?.driverInfo?.driverId ?: ""
        val driverGuid = orderDetail?.driverInfo?.driverGuid
        val status = orderDetail?.status
        val maxCount = orderDetail?.maximumCancellations ?: 0
        val cancelCount = orderDetail?.numberOfCancellations ?: 0
        val paid = orderDetail?.run {
            alreadyPaid == 1 || (hasPostPay == 1 && status == 30)
        } == true
        val cancelOrderInfo = CancelOrderInfo().also {
            it.driverId = driverId
            it.type = 1
            it.passengerJourneyGuid = orderId
            it.driverJourneyGuid = driverGuid
            it.status = status ?: 0
            it.maximumCancellations = maxCount
            it.numberOfCancellations = cancelCount
            it.paid = paid
            it.phoneNum = orderDetail?.virtualMobile ?: ""
        }
        ExpressOrderCancelActivity.start(cancelOrderInfo)
    }

    private fun callDriver(phone: String) {
        VehicleSystemActivityDelegate.callPhone(activity, phone)
    }

    /**
     * Adds roleType=1 and the order guid to the insurance H5 URL. The guid is an empty string when
     * the detail is missing, and the result is opened in the web container.
     */
    private fun navigateInsurance() {
        val h5Url = ExpressH5Helper.getInsuranceUrl()
        val orderGuid = viewModel.orderDetail.value?.orderGuid.orEmpty()
        val target =
            appendParams(h5Url, listOf(("roleType" to "1"), ("orderGuid" to orderGuid)))

        Logger.debug("SenderOrderActivity", "navigateInsurance::$target")
        HitchWebStarter.start(activity, target)
    }

    /**
     * Opens customer service with scene 8 and a map whose values default to empty strings, so the
     * call goes ahead even before the detail loads. The click is tracked afterwards.
     */
    private fun callService() {
        val data = viewModel.orderDetail.value
        HashMap<String, String>().also {
            it["passengerOrderId"] = data?.orderGuid ?: ""
            it["driverOrderId"] = data?.driverInfo?.driverGuid ?: ""
            it["planStartTime"] = data?.planStartTime ?: ""
        }.run {
            UserServiceManager.getInstance().customService.openCustomService(activity, 8, this)
        }

        Click.callServiceOrderDetail
            .putBusinessInfo(
                "status",
                viewModel.orderStatus.value?.toString()
            )?.let { event -> HiUBT.getInstance().track(event) }
    }

    /**
     * Starts the chat with the driver. Each field has a default when the detail or driver is null
     * (empty strings, avatar index 0), and toPaxOrderDetail receives the nullable detail as is.
     */
    private fun openChat() {
        HitchChatActivity.start(
            activity,
            viewModel.orderDetail.value.let { detail ->
                HitchImDataEntity().also {
                    it.targetUserId = detail?.driverInfo?.driverId.orEmpty()
                    it.targetUserName = detail?.driverInfo?.name.orEmpty()
                    it.targetUserAvatarUrl = detail?.driverInfo?.avatar.orEmpty()
                    it.targetUserAvatarIndex = detail?.driverInfo?.avatarIndex ?: 0
                    it.orderId = detail?.orderGuid.orEmpty()
                    it.userRole = 1
                    it.preOrder = false
                    it.journeyType = 2
                    it.paxOrderDetail = detail.toPaxOrderDetail()
                    it.driverOrderId = detail?.driverInfo?.driverGuid.orEmpty()
                }
            }
        )
    }
}
