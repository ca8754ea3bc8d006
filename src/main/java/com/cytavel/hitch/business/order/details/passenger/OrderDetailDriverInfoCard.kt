/*
 * Runs the driver card on a passenger's order detail screen. It observes the passenger view
 * model's order status and detail LiveData, and uses them to show or hide the card, fill in
 * avatar, name, vehicle, rating, tags and plate, and rebuild a row of self-service actions. Two
 * more view models are built from the passenger one through factories: one does network work such
 * as fetching a virtual number, checking cancellation, sharing, blacklisting and declining a
 * driver, and the other supplies tracking parameters. Clicks on the avatar, call and chat views,
 * and incoming IM messages, are collected as flows in lifecycleScope, starting from onCreate. The
 * operations table maps numeric action ids to icons and handlers, and a self-service entry from
 * the server is kept only when its action id appears there. Most handlers read the latest snapshot
 * from passengerOrderDetailValue at click time, so before a detail arrives they do nothing or fall
 * back to empty strings and zeros.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.express.im.imMessageFlow
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImMissCallHelper
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.OrderCancelableInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.business.order.cancel.OrderCancelStackManager
import com.cytavel.hitch.business.order.details.dialog.CallDriverDialog
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog2
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerConfirmDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.view.OperationView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.dialog.CallDriverDialogGray
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.share.shareRoute
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatRating
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.wmrouter.transformPaxOrderDetail
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Wraps the host activity and looks up its views by id each time they are updated, rather than
 * keeping references to them.
 */
class OrderDetailDriverInfoCard(activity: AppCompatActivity) : AssociateActivity(activity) {
    /**
     * Holds the order detail and status that everything in this card reads. Creating either of the
     * other two view models also creates this one, because their factories take it.
     */
    val passengerViewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }
    /**
     * Created lazily on first access with a factory that receives passengerViewModel, so it is
     * bound to the same instance this card observes.
     */
    val driverCardViewModel: OrderDetailDriverCardViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailDriverCardViewModelFactory(passengerViewModel)
        ).get(OrderDetailDriverCardViewModel::class.java)
    }
    /**
     * Provides the business-info maps attached to every HiUBT event sent from this card and to
     * OperationView, plus the source tag passed into cancellation.
     */
    private val ubtViewModel: OrderDetailUbtViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailUbtViewModelFactory(passengerViewModel)
        ).get(OrderDetailUbtViewModel::class.java)
    }
    //是否已经请求过详情
    private var detailLoaded = false

    /**
     * Registers the LiveData observers first. Then it launches one flow per clickable view plus
     * the IM message flow, each tied to lifecycleScope.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        observeViewModels()
        OrderCancelStackManager.register(activity)
        activity.findViewById<ConstraintLayout>(R.id.clAvatar)
            .clicks()
            .onEach {
                // A click does nothing until a detail has loaded. Missing driver ids and guids are
                // passed as empty strings.
                passengerViewModel.passengerOrderDetailValue?.run {
                    UserPageStarter.create(getContext())
                        .setIdentity(2)
                        .setUserId(driverInfo?.driverId ?: "")
                        .setOrderGuid(orderGuid)
                        .setUserType(status)
                        .setUserGuid(driverInfo?.driverUserGuid ?: "")
                        .setSourceType(1)
                        .setPageStyle(journeyType)
                        .openViewDetails()
                }
                // putAllBusinessInfo may return null, and then nothing is tracked. The event is
                // sent even when no detail exists.
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PROFILE.putAllBusinessInfo(ubtViewModel.pageBusinessInfo())?.let { HiUBT.getInstance().track(it) }
            }
            .launchIn(lifecycleScope)

        activity.findViewById<ImageView>(R.id.ivCall)
            .clicks()
            .onEach {
                // call() launches its own coroutine, so this tracking runs at once and does not
                // wait for any dialog.
                call()
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CALL.putAllBusinessInfo(ubtViewModel.pageBusinessInfo())?.let { HiUBT.getInstance().track(it) }
            }
            .launchIn(lifecycleScope)

        activity.findViewById<ImageView>(R.id.ivIm)
            .clicks()
            .onEach {
                // Clears the unread badge immediately, before the chat opens, instead of waiting
                // for the next IM message to recount it.
                updateUnreadBadge(0)
                openChat()
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_IM.putAllBusinessInfo(ubtViewModel.pageBusinessInfo())?.let { HiUBT.getInstance().track(it) }
            }
            .launchIn(lifecycleScope)

        // On each message from imMessageFlow, recounts unread messages from the current driver.
        // Before a detail arrives, the lookup uses an empty id.
        imMessageFlow().onEach {
            val uid = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverId ?: ""
            updateUnreadBadge(HitchImManager.getUnreadCount(uid))
        }.launchIn(lifecycleScope)
    }

    private fun observeViewModels() {
        // Only status -1 hides the driver card. Null and every other value show it.
        passengerViewModel.passengerOrderStatus.observe(this) {
            if (it == null || it != -1) {
                activity.findViewById<ConstraintLayout>(R.id.clDriverInfo)
                    .show()
            } else {
                activity.findViewById<ConstraintLayout>(R.id.clDriverInfo)
                    .hide()
            }
        }
        passengerViewModel.passengerOrderDetail.observe(this) {
            // Null emissions leave the card as it was.
            if (it == null) return@observe

            activity.findViewById<ImageView>(R.id.ivAvatar)
                .loadAvatar(it.driverInfo?.avatar ?: "", it.driverInfo?.avatarIndex ?: 0)
            // The chip is shown with the driver's name only when a name exists. When the name is
            // null, the chip keeps its earlier visibility and text.
            it.driverInfo?.name?.let { name ->
                activity.findViewById<ShadowLinearLayout>(R.id.sllDriverAge)
                    .show()
                activity.findViewById<TextView>(R.id.tvDriverAge).text = name
            }
            // Refreshes the unread badge on every detail update, because the driver id may only
            // now be known.
            updateUnreadBadge(HitchImManager.getUnreadCount(it.driverInfo?.driverId ?: ""))
            // Status 20 uses the first layout, with name, rating, order count and tags. Every
            // other status uses the second layout, with plate and vehicle.
            if (it.status == 20) {
                activity.findViewById<ConstraintLayout>(R.id.clInfo1)
                    .show()
                activity.findViewById<ConstraintLayout>(R.id.clInfo2)
                    .hide()
                activity.findViewById<TextView>(R.id.tvCarInfo1).text =
                    "${it.driverInfo?.vehicleModelName ?: ""} ${it.driverInfo?.vehicleColor ?: ""}"
                activity.findViewById<TextView>(R.id.tvDriverName).text = it.driverInfo?.name ?: ""
                // Rating and its divider appear only when orderTimes is above zero. A null
                // orderTimes counts as zero and hides them.
                if ((it.driverInfo?.orderTimes ?: 0) > 0) {
                    activity.findViewById<TextView>(R.id.tvRating).show()
                    activity.findViewById<View>(R.id.vDivider2).show()
                    activity.findViewById<TextView>(R.id.tvRating).text =
                        getContext().getString(
                            R.string.hitch_person_rating,
                            it.driverInfo?.rating?.formatRating() ?: ""
                        )
                } else {
                    activity.findViewById<TextView>(R.id.tvRating).hide()
                    activity.findViewById<View>(R.id.vDivider2).hide()
                }
                activity.findViewById<TextView>(R.id.tvTakeOrderTimes).text =
                    getContext().getString(R.string.hitch_take_order_times, it.driverInfo?.orderTimes ?: 0)
                // Each tag becomes a rich-text segment with its own color, and its size is
                // converted from sp to px. An empty build result becomes null, so the tips view is
                // hidden instead of showing blank text.
                it.driverTags.map { tag ->
                    RichText.Content(
                        tag.text,
                        tag.color,
                        DeviceUtil.sp2px(getContext(), tag.fontSize)
                    )
                }.let { tags ->
                    RichText.build(tags)
                        .takeIf { spanForTags -> spanForTags.isNotEmpty() }
                }.let { tagsStr ->
                    val tv = activity.findViewById<TextView>(R.id.tvTips)
                    if (tagsStr != null) {
                        tv.text = tagsStr
                        tv.show()
                    } else {
                        tv.hide()
                    }
                }
            } else {
                activity.findViewById<ConstraintLayout>(R.id.clInfo2)
                    .show()
                activity.findViewById<ConstraintLayout>(R.id.clInfo1)
                    .hide()

                // Splits the plate into its first character at 24sp and the rest at 26sp in the
                // custom typeface, so a 7-character plate gives segments of 1 and 6. A null or
                // empty plate sets an empty string, which also keeps subSequence(0, 1) from
                // running on empty input.
                activity.findViewById<TextView>(R.id.tvVehiclePlateNum).text =
                    it.driverInfo?.vehiclePlateNum?.takeIf { plate -> plate.isNotEmpty() }?.let { plate ->
                        listOf(
                            RichText.Content(
                                plate.subSequence(0, 1).toString(),
                                "#242729",
                                DeviceUtil.sp2px(getContext(), 24f)
                            ),
                            RichText.Content(
                                plate.subSequence(1, plate.length).toString(),
                                "#242729",
                                DeviceUtil.sp2px(getContext(), 26f)
                            ).apply {
                                setTypeface(TypefacesTools.getTypeface(getContext()))
                            }
                        ).let { list ->
                            RichText.build(list)
                        }
                    } ?: ""
                activity.findViewById<TextView>(R.id.tvCarInfo2).text =
                    "${it.driverInfo?.vehicleModelName ?: ""} ${it.driverInfo?.vehicleColor ?: ""}"
            }
            // Missed calls are fetched only for the first non-null detail. Later updates reuse
            // missCallCount, which call() reads.
            if (!detailLoaded) {
                lifecycleScope.launch {
                    // The flag is set inside the coroutine, before the suspending fetch starts.
                    detailLoaded = true
                    // A null result counts as zero missed calls, which hides the badge.
                    missCallCount = missCallHelper.getMissCalls(it.orderGuid)?.size ?: 0
                    updateMissCallBadge(missCallCount)
                }
            }
            // The self-service row is rebuilt on every detail update, so changes to the server
            // list appear without reopening the page.
            updateSelfServiceOperations(it)
            // Set only after all the views above have been updated for this detail.
            passengerViewModel.layoutChanged.value = true
        }
    }

    /**
     * Without a selfService block, the operation view keeps whatever it showed before. Both the
     * main and the more lists are filtered to action ids present in operations, so an id with no
     * local handler is dropped.
     */
    private fun updateSelfServiceOperations(detail: PassengerOrderDetail) {
        detail.selfService?.let { selfService ->
            val actionAll = operations.map { opt -> opt.actionId }
            setOperationViewData(
                activity.findViewById<OperationView>(R.id.operationView),
                selfService.defaultShowCount,
                selfService.services.filter { it.action in actionAll },
                detail.moreService.filter { it.action in actionAll }
            )
        }

    }

    /**
     * 设置ViewData
     */
    private fun setOperationViewData(
        operationView: OperationView?,
        defaultShowCount: Int,
        avaliableServices: List<PassengerOrderDetail.SelfServiceFunction>,
        moreSelfServices: List<PassengerOrderDetail.SelfServiceFunction>
    ) {
        // The result is the first showCount available services followed by every more service, and
        // showCount is passed on to the view along with it.
        val list = ArrayList<PassengerOrderDetail.SelfServiceFunction>()
        //设置默认显示动作
        val showCount =
            if (defaultShowCount < avaliableServices.size) defaultShowCount
            else avaliableServices.size
        // showCount is the smaller of defaultShowCount and the list size. With a default of 3 and
        // 5 available services, indices 0 to 2 are added and the other two are not.
        // defaultShowCount must not be negative, because subList(0, negative) throws.
        list.addAll(avaliableServices.subList(0, showCount))
        // 设置更多选项中包含的动作
        list.addAll(moreSelfServices)
        val operations = list.map {
            OperationView.Operation().apply {
                actionId = it.action
                iconUrl = it.icon
                text = it.text
                color = it.color
                // Id, icon URL, text and color come from the server entry. The click handler and
                // drawables come from the local table. The lookup always finds an entry here,
                // because the only caller already filtered by those ids.
                val op = findOperationByAction(it.action)
                if (op != null) {
                    // A new lambda forwards the clicked view to the table entry's callback.
                    clickCallback = { view -> op.clickCallback?.invoke(view) }
                    smallIconResId = op.smallIconResId
                    bigIconResId = op.bigIconResId
                }
            }
        }
        // With a null view, neither call runs.
        operationView?.setOperation(operations, showCount)
        operationView?.setUbtParams(ubtViewModel.pageBusinessInfo())
    }

    /**
     * Offers a jump to customer service. The negative button only dismisses the dialog.
     */
    private fun showOrderOutTimeWarnDialog(title: String) {
        HitchSimpleDialog(getContext())
            .Builder()
            .setTitle(title)
            .setPositiveText(getContext().getString(R.string.hitch_order_customer_service))
            .setNegativeText(getContext().getString(R.string.hitch_cancel))
            .setPositiveClick {
                openCustomerService()
            }
            .setNegativeClick { it.dismiss() }
            .build()
            .show()
    }

    // 操作项
    private val operations = listOf(
        OperationView.Operation().apply {
            // Ids 1 to 13 are each unique and matched against the action field of server entries.
            // Ids 3 and 13 share drawables, but 13 opens the decline dialog instead of the cancel
            // flow.
            actionId = 1
            smallIconResId = R.drawable.hitch_icon_operation_view_call
            bigIconResId = R.drawable.hitch_icon_operation_dialog_call
            clickCallback = { call() }
        },
        OperationView.Operation().apply {
            actionId = 2
            smallIconResId = R.drawable.hitch_icon_operation_view_im
            bigIconResId = R.drawable.hitch_icon_operation_dialog_im
            clickCallback = { openChat() }
        },
        OperationView.Operation().apply {
            actionId = 3
            smallIconResId = R.drawable.hitch_icon_operation_view_cancel_order
            bigIconResId = R.drawable.hitch_icon_operation_dialog_cancel_order
            clickCallback = { cancelOrder() }
        },
        OperationView.Operation().apply {
            actionId = 4
            smallIconResId = R.drawable.hitch_icon_operation_view_edit_phone
            bigIconResId = R.drawable.hitch_icon_operation_dialog_edit_phone
            clickCallback = { showModifyPhoneDialog() }
        },
        OperationView.Operation().apply {
            actionId = 5
            smallIconResId = R.drawable.hitch_icon_operation_view_online_service
            bigIconResId = R.drawable.hitch_icon_operation_dialog_online_service
            clickCallback = { openCustomerService() }
        },
        OperationView.Operation().apply {
            actionId = 6
            smallIconResId =
                R.drawable.hitch_icon_operation_view_person_driver_not_match
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_person_driver_not_match
            clickCallback = { openOrderH5() }
        },
        OperationView.Operation().apply {
            actionId = 7
            smallIconResId =
                R.drawable.hitch_icon_operation_view_share_journey
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_share_journey
            clickCallback = { shareOrder() }

        },
        OperationView.Operation().apply {
            actionId = 8
            smallIconResId =
                R.drawable.hitch_icon_operation_view_call_110
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_call_110
            clickCallback = { reportPolice() }
        },
        OperationView.Operation().apply {
            actionId = 9
            smallIconResId =
                R.drawable.hitch_icon_operation_view_add_fee
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_add_fee
            clickCallback = { openTransferAccount() }
        },
        OperationView.Operation().apply {
            actionId = 10
            smallIconResId =
                R.drawable.hitch_icon_operation_view_one_key_back_journey
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_one_key_back_journey
            clickCallback = { publishBackTrip() }
        },
        OperationView.Operation().apply {
            actionId = 11
            smallIconResId =
                R.drawable.hitch_icon_operation_view_see_insurance
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_see_insurance
            clickCallback = { showInsurance() }
        },
        OperationView.Operation().apply {
            actionId = 12
            smallIconResId =
                R.drawable.hitch_icon_operation_view_add_to_black_list
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_add_to_black_list
            clickCallback = { addToBlackList() }
        },
        OperationView.Operation().apply {
            actionId = 13
            smallIconResId =
                R.drawable.hitch_icon_operation_view_cancel_order
            bigIconResId =
                R.drawable.hitch_icon_operation_dialog_cancel_order
            clickCallback = { showDeclineDialog() }
        },
    )

    /**
     * Returns the entry with this id, or null when the id is not in the table.
     */
    private fun findOperationByAction(actionId: Int): OperationView.Operation? {
        return operations.find { it.actionId == actionId }
    }

    //点击拨打电话
    private fun call() {
        // Runs in a coroutine because getMissCalls is called after the dialogs. Nothing happens
        // until a detail has loaded.
        lifecycleScope.launch {
            passengerViewModel.passengerOrderDetailValue?.run {
                val supportVoiceCallEntrance = HitchABTestManager.isEnabled("voice.call.entrance")
                // The voice-call dialog is used only when the A/B flag is on and journeyType is 1.
                // Otherwise the phone-only confirmations below apply.
                if (supportVoiceCallEntrance && journeyType == 1) {
                    // A non-zero intervalTime blocks contact and offers customer service instead.
                    if (intervalTime != 0) {
                        getContext().getString(R.string.hitch_dialog_no_contact_service_tips1).let {
                            showOrderOutTimeWarnDialog(it)
                        }
                    }else{
                        // Without driver info, no dialog is shown in this branch.
                        this.driverInfo?.let {
                            val userInfo = ImCallUserInfo()
                            userInfo.orderGuid = orderGuid
                            userInfo.fromUserType = 1
                            userInfo.toUserId = it.driverId
                            userInfo.toNickname = it.name
                            userInfo.toAvatarUrl = it.avatar
                            userInfo.toAvatarIndex = it.avatarIndex
                            // The caller side of the call is filled from the current user's IM
                            // profile.
                            val hitchUserInfo = HitchImManager.getUserInfo(getContext(),1)
                            userInfo.fromAvatarIndex = hitchUserInfo.avatarIndex
                            userInfo.fromNickname = hitchUserInfo.nickname
                            userInfo.fromAvatarUrl = hitchUserInfo.avatar
                            HitchCallDialog.newInstance(userInfo,hasSupportVoiceCall,phoneCallSubtitle,voiceCallSubtitle).apply {
                                // onCalledCallback runs callDriver, which resolves a virtual
                                // number before dialing.
                                onCalledCallback = { callDriver() }
                            }.show(getSupportFragmentManager())
                        }
                    }
                } else {
                    if (!orderIsExpired) {
                        // A grey-release switch picks between two confirmation dialogs, and both
                        // get callDriver as their callback.
                        if (HitchGreyConfigManager.isGreyOpen(getContext(),"remind.confirm.phoneNum")) {
                            CallDriverDialogGray { callDriver() }
                            .show(getSupportFragmentManager())
                        }else{
                            CallDriverDialog { callDriver() }
                                .show(getSupportFragmentManager())
                        }
                    } else {
                        // For an expired order, the user is pointed to customer service instead of
                        // the driver.
                        getContext().getString(R.string.hitch_dialog_no_contact_service_tips).let {
                            showOrderOutTimeWarnDialog(it)
                        }
                    }
                }
                // Runs after whichever dialog was requested. The badge is hidden only when a count
                // was recorded earlier and the helper still returns missed calls for this order.
                if(missCallCount > 0){
                    if(!missCallHelper.getMissCalls(orderGuid).isNullOrEmpty()){
                        updateMissCallBadge(0)
                    }
                }
            }
        }
    }

    private fun openChat() {
        // Does nothing without a detail. The entity makes the driver the chat target and carries
        // the order id, send permission and a summary with the plan time and both addresses.
        passengerViewModel.passengerOrderDetailValue?.let { detail ->
            HitchImDataEntity().run {
                targetUserName = detail.driverInfo?.name ?: ""
                targetUserAvatarUrl = detail.driverInfo?.avatar ?: ""
                targetUserAvatarIndex = detail.driverInfo?.avatarIndex ?: 0
                targetUserId = detail.driverInfo?.driverId ?: ""
                orderId = detail.orderGuid
                allowSendMsg = detail.allowSendMsg
                userRole = 1
                sourceType = 1
                journeyType = detail.journeyType
                paxOrderDetail = detail.transformPaxOrderDetail()
                imOrderMsg = ImOrderMessage(
                    detail.planStartTime,
                    HitchChatActivity.toImAddress(detail.startPosition),
                    HitchChatActivity.toImAddress(detail.endPosition),
                    detail.orderGuid
                )
                HitchChatActivity.start(getContext(), this)
            }
        }
    }

    // 如果没有虚拟号码就去获取虚拟号码
    private fun callDriver() {
        // Only an empty, non-null virtualMobile triggers a fetch. A null value makes isEmpty() ==
        // true false, so it takes the else branch with an empty string.
        lifecycleScope.launch {
            if (passengerViewModel.passengerOrderDetailValue?.virtualMobile?.isEmpty() == true) {
                // The loading indicator is shown only when the host is a BaseActivity. It is
                // hidden after the fetch returns, whatever the outcome.
                val baseActivity = this@OrderDetailDriverInfoCard.activity as? BaseActivity
                baseActivity?.showLoading()
                val response = driverCardViewModel.fetchVirtualMobile()
                baseActivity?.hideLoading()
                // A failed response or an empty number shows an error toast and dials nothing.
                if (response.isSuccess && !response.data.isNullOrEmpty()) {
                    val orderGuid = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_PAX_ORDER_DETAIL_PHONE_CALL,
                        "call_no" to response.data,
                        "pass_journey_guid" to orderGuid
                    )
                    // Both branches send the same tracking event with the number that is dialed.
                    VehicleSystemActivityDelegate.callPhone(getContext(), response.data ?: "")
                } else {
                    HMUIToast.toast(getContext(), getContext().getString(R.string.hitch_virtual_phone_error))
                }
            } else {
                val virtualMobile =
                    passengerViewModel.passengerOrderDetailValue?.virtualMobile ?: ""
                val orderGuid = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""

                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_PAX_ORDER_DETAIL_PHONE_CALL,
                    "call_no" to virtualMobile,
                    "pass_journey_guid" to orderGuid
                )
                VehicleSystemActivityDelegate.callPhone(getContext(), virtualMobile)
            }
        }
    }

    private fun cancelOrder() {
        // An empty guid means there is no usable detail. The user is told, and a refresh is
        // requested instead of running the cancel check.
        val orderGuid = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""
        if (orderGuid.isEmpty()) {
            activity.showToast(getContext().getString(R.string.hitch_order_cancel_error))
            passengerViewModel.refreshOrderDetail()
            return
        }
        // Every emission is handled, and any Resource that is not Success goes to the else branch.
        driverCardViewModel.checkCancelable(getContext(), orderGuid).onEach {
            when (it) {
                is Resource.Success -> {
                    CancelOrderInfo().let { info ->
                        info.driverId =
                            passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverId
                                ?: ""
                        info.type = 1
                        info.passengerJourneyGuid = orderGuid
                        info.driverJourneyGuid =
                            passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid
                        info.status = passengerViewModel.passengerOrderDetailValue?.status ?: 0
                        info.maximumCancellations =
                            passengerViewModel.passengerOrderDetailValue?.maximumCancellations
                                ?: 0
                        info.numberOfCancellations =
                            passengerViewModel.passengerOrderDetailValue?.numberOfCancellations
                                ?: 0
                        // paid is true when alreadyPaid is 1, or when hasPostPay is 1 and status
                        // is 30. For example, alreadyPaid 0, hasPostPay 1 and status 20 give
                        // false.
                        info.paid =
                            passengerViewModel.passengerOrderDetailValue?.alreadyPaid == 1 || (passengerViewModel.passengerOrderDetailValue?.hasPostPay == 1 && passengerViewModel.passengerOrderDetailValue?.status == 30)
                        info.phoneNum = passengerViewModel.passengerOrderDetailValue?.virtualMobile ?: ""
                        info.sourceFromForUbt = ubtViewModel.sourceFromForUbt()
                        // The whole detail is passed along as well as the fields extracted above.
                        info.passengerOrderDetail = passengerViewModel.passengerOrderDetailValue
                        HitchCommonOrderCancelActivity.start(getContext(), info)
                    }
                }
                else -> {
                    (it.data as? OrderCancelableInfo)?.let { additionInfo ->
                        showCancelDialog(additionInfo)
                    } ?: let { _ ->
                        if (it.code == -10001) {
                            // Reached only when a failure carries no OrderCancelableInfo. Any
                            // other code shows nothing.
                            activity.showToast(getContext().getString(R.string.hitch_net_error))
                        }
                    }
                }
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Null or empty titles from the server fall back to local strings. Contacting the driver
     * checks expiry again first: an expired order gets the customer-service prompt, otherwise
     * callDriver runs.
     */
    private fun showCancelDialog(cancelInfo: OrderCancelableInfo) {
        HitchPassengerConfirmDialog(getContext()).apply {
            setContent(
                mainTitle = cancelInfo.mainTitle
                    ?.takeIf { it.isNotEmpty() }
                    ?: context.getString(R.string.hitch_cant_cancel_order_dialog_main_title),
                subTitle = cancelInfo.subTitle
                    ?.takeIf { it.isNotEmpty() }
                    ?: context.getString(R.string.hitch_cant_cancel_order_dialog_sub_title),
                negativeText = context.getString(R.string.hitch_i_know),
                positiveText = context.getString(R.string.hitch_contact_driver),
                negativeCallback = { dismiss() },
                positiveCallback = {
                    passengerViewModel.passengerOrderDetailValue?.run {
                        if (orderIsExpired) {
                            context.getString(R.string.hitch_dialog_no_contact_service_tips).let {
                                showOrderOutTimeWarnDialog(it)
                            }
                        } else {
                            callDriver()
                        }
                    }
                },
                positiveThenDismiss = true
            )
        }.show()
    }

    /**
     * Passes the order status, or 0 before one is known.
     */
    private fun showModifyPhoneDialog() {
        HitchDetailModifyPhoneDialog.newInstance(
            1,
            passengerViewModel.passengerOrderStatusValue ?: 0
        ).show(getSupportFragmentManager())
    }

    /**
     * hitchType is always sent. The order id, driver guid and plan time are added only when
     * non-empty, and the order id comes from passengerOrderGuid, which does not depend on the
     * loaded detail.
     */
    private fun openCustomerService() {
        val hitchOrderGuid = passengerViewModel.passengerOrderGuid
        val driverGuid = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""
        val planStartTime = passengerViewModel.passengerOrderDetailValue?.planStartTime ?: ""
        val params = HashMap<String, String>().apply {
            put("hitchType", "1")
            if (hitchOrderGuid.isNotEmpty()) {
                put("passengerOrderId", hitchOrderGuid)
            }
            if (driverGuid.isNotEmpty()) {
                put("driverOrderId", driverGuid)
            }
            if (planStartTime.isNotEmpty()) {
                put("planStartTime", planStartTime)
            }
        }
        UserServiceManager.getInstance().customService.openCustomService(
            getContext(), 6, params
        )
    }

    private fun openOrderH5() {
        // Missing values fall back to an empty guid and status 0 before the URL is built.
        val hitchOrderGuid = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""
        val driverGuid =
            passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""
        val orderStatus = passengerViewModel.passengerOrderDetailValue?.status ?: 0
        HitchWebStarter.start(getContext(),
            HitchH5Config.buildCarInconformityUrl(hitchOrderGuid, driverGuid, orderStatus)
        )
    }

    /**
     * Set once from the first detail's missed-call lookup. call() reads it to decide whether to
     * check the helper again.
     */
    private var missCallCount = 0
    private val missCallHelper by lazy { HitchImMissCallHelper() }
    /**
     * Shows the exact count below 100 and the 99-plus string from 100 up, so 7 shows "7" and 120
     * shows the 99-plus text. Zero or less hides the view and keeps its old text.
     */
    private fun updateMissCallBadge(count: Int) {
        activity.findViewById<TextView>(R.id.tvMissCall).apply {
            if (count > 0)
                text = if (count < 100) "$count" else getContext().getString(R.string.hitch_99_plus)
            if (count > 0) show() else hide()
        }
    }

    /**
     * Uses the same thresholds as the missed-call badge, for the Long unread count from
     * HitchImManager.
     */
    private fun updateUnreadBadge(count: Long) {
        activity.findViewById<TextView>(R.id.tvUnReadMessageNum).apply {
            if (count > 0) {
                text = if (count < 100) "$count" else getContext().getString(R.string.hitch_99_plus)
                show()
            } else {
                hide()
            }
        }
    }

    private fun shareOrder() {
        // Shares only when an emission carries data. A null data emission does nothing.
        driverCardViewModel.shareConfig()
            .onEach {
                it.data?.run {
                    getContext().shareRoute(
                        shareConfig = this,
                        businessType = 1,
                        plateNum = passengerViewModel.passengerOrderDetailValue?.driverInfo?.vehiclePlateNum
                            ?: "",
                        driverName = passengerViewModel.passengerOrderDetailValue?.driverInfo?.name
                            ?: "",
                        passengerNum = passengerViewModel.passengerOrderDetailValue?.passengerCount ?: 0,
                        passengerGuid = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
                        orderStatus = passengerViewModel.passengerOrderDetailValue?.status ?: 0
                    )
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun reportPolice() {
        // Passes the detail as it is, which is null before one has loaded.
        OneKeyReportPoliceActivity.start(
            getContext(),
            1,
            passengerViewModel.passengerOrderDetailValue
        )
    }

    private fun openTransferAccount() {
        // Does nothing before a detail loads. The driver becomes the transfer target, and the
        // sender name comes from the current user's IM profile.
        passengerViewModel.passengerOrderDetailValue?.run {
            HitchImTransferAccountActivity.launch(
                activity,
                TransferData().apply {
                    targetAvatarIndex = driverInfo?.avatarIndex ?: 0
                    targetName = driverInfo?.name ?: ""
                    targetUserId = driverInfo?.driverId ?: ""
                    orderGuid = this@run.orderGuid
                    bizType = 1
                    role = 1
                    selfName = HitchImManager.getUserInfo(activity, 1).nickname
                }
            )
        }
    }

    private fun publishBackTrip() {
        // Publishes the reverse of this trip: the order's end becomes the start and its start
        // becomes the end. The instant type and order guid are carried over, and isBackTrip is
        // set.
        HitchPaxPublishEntity().run {
            startAddress = HitchRouteAddr.toRouteAddress(passengerViewModel.passengerOrderDetailValue?.endPosition)
            endAddress = HitchRouteAddr.toRouteAddress(passengerViewModel.passengerOrderDetailValue?.startPosition)
            instantType = passengerViewModel.passengerOrderDetailValue?.instantType
            newSource = "8"
            pubSource = "8"
            orderId = passengerViewModel.passengerOrderDetailValue?.orderGuid ?: ""
            isBackTrip = true
            HitchPaxPublishManager.publish(getContext(), this)
        }
    }

    private fun showInsurance() {
        // Uses the order's own insurance URL when it is present. Otherwise it opens a generic
        // insurance page built from fixed parameters.
        val insuranceUrl = passengerViewModel.passengerOrderDetailValue?.insuranceUrl
        if (insuranceUrl.isNullOrEmpty()) {
            HitchWebStarter.start(
                getContext(),
                HitchH5Config.buildInsuranceUrl(1, "orderaction")
            )
        } else {
            HitchWebStarter.start(getContext(), insuranceUrl)
        }
    }

    private fun addToBlackList() {
        HitchBottomTipDialog.Builder()
            .apply {
                setTitle(getContext().getString(R.string.hitch_add_it_to_black_list))
                setSubtitle(getContext().getString(R.string.hitch_add_black_list_tip))
                setLeftButton(
                    getContext().getString(R.string.hitch_cancel)
                ) { dialog -> dialog.dismiss() }
                // The dialog is dismissed right after the request is launched. Loading is shown
                // when the flow starts and hidden on its first emission or on an error, and the
                // result itself is not inspected.
                setRightButton(getContext().getString(R.string.hitch_confirm)) { dialog ->
                    driverCardViewModel.blackListFlow()
                        .onStart { (activity as? BaseActivity)?.showLoading() }
                        .onEach { (activity as? BaseActivity)?.hideLoading() }
                        .catch { (activity as? BaseActivity)?.hideLoading() }
                        .launchIn(lifecycleScope)
                    dialog.dismiss()
                }
                build().show(getSupportFragmentManager())
            }
    }

    private fun showDeclineDialog() {
        // Title segments come from declinePopupInfo, and a missing list builds from an empty one.
        // Button texts fall back to local strings only when null, so an empty string is kept.
        HitchConfirmDialog2(
            RichText.build(
                passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.mainTitle
                    ?.map { content ->
                        RichText.Content(
                            content.text,
                            content.color,
                            DeviceUtil.sp2px(getContext(), content.fontSize)
                        ).apply {
                            // Only segments whose font equals this literal get the custom
                            // typeface. The others use the default.
                            if (content.font == "NIA") {
                                this.setTypeface(TypefacesTools.getTypeface(getContext()))
                            }
                        }
                    } ?: emptyList()
            ),
            passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.icon ?: "",
            passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.buttonCancelText
                ?: getContext().getString(R.string.hitch_direct_cancel),
            passengerViewModel.passengerOrderDetailValue?.declinePopupInfo?.buttonConfirmText
                ?: getContext().getString(R.string.hitch_decline_driver),
            negativeClick = {
                cancelOrder()
                DetailPassengerUbt.Click.CLICK_PAX_REFUSE_POPUP_CONFIRM_CANCEL.putAllBusinessInfo(
                    ubtViewModel.popupBusinessInfo()
                )?.let { HiUBT.getInstance().track(it) }
            },
            positiveClick = {
                passengerViewModel.passengerOrderDetailValue?.let { order ->
                    driverCardViewModel.declineDriver(
                        orderGuid = order.orderGuid,
                        orderStatus = order.status,
                        cancelReason = getContext().getString(R.string.hitch_passenger_decline_driver),
                        deleteOrder = true
                    ).onEach {
                        // Declining runs only when a detail is loaded, while the tracking below
                        // fires regardless. On success, a toast is shown and the detail is
                        // refreshed so the card reflects the new state.
                        when {
                            it.isSuccess -> {
                                getContext().showToast(getContext().getString(R.string.hitch_apply_refund))
                                passengerViewModel.refreshOrderDetail()
                            }

                            else -> {
                                val resultStatus = it.code
                                // Code 2003 has its own toast. Other failures show the server
                                // message only when it is non-empty, and stay silent otherwise.
                                if (resultStatus == 2003) {
                                    getContext().showToast(getContext().getString(R.string.hitch_case_wait_driver_cancel))
                                } else if (!it.message.isNullOrEmpty()) {
                                    getContext().showToast(
                                        it.message ?: getContext().getString(R.string.hitch_delete_order_fail)
                                    )
                                }
                            }
                        }
                    }.launchIn(lifecycleScope)
                }
                DetailPassengerUbt.Click.CLICK_PAX_REFUSE_POPUP_CONFIRM.putAllBusinessInfo(
                    ubtViewModel.popupBusinessInfo()
                )?.let { HiUBT.getInstance().track(it) }
            },
            closeClick = {
                DetailPassengerUbt.Click.CLICK_PAX_REFUSE_POPUP_CLOSE.putAllBusinessInfo(
                    ubtViewModel.popupBusinessInfo()
                )?.let { HiUBT.getInstance().track(it) }
            },
            ratio = 1 to 2
        ).show(getSupportFragmentManager())

        // The exposure event is sent right after show() is requested, once each time the dialog is
        // opened.
        DetailPassengerUbt.Expose.EXPOSE_PAX_REFUSE_POPUP.putAllBusinessInfo(ubtViewModel.popupBusinessInfo())?.let { HiUBT.getInstance().track(it) }
    }

}
