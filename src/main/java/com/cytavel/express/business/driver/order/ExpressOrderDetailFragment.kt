/*
 * Shows a driver's express (goods) order detail in one of two modes: when getPageType() is 1 a
 * pre-order panel is filled from MatchDriverInfo, otherwise an after-order panel is filled from
 * DriverOrderDetail and the current passenger journey. Taps on either panel come back through the
 * callback interfaces the class implements and are forwarded to the presenter, to the base
 * fragment's order-detail handle, to navigation, to dialogs or to routed screens. Presenter
 * results return through the View methods, and most of them end in refreshOrder. EventBus and IM
 * listeners are attached in onViewCreated and removed in onDestroyView, and orderStatus cached in
 * bindOrderData later picks the page-view event in onFragmentShow and onFragmentHide.
 */
package com.cytavel.express.business.driver.order

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cytavel.express.business.driver.model.ExpressRefreshOrderEvent
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.driver.presenter.ExpressDriverOrderDetailPresenter
import com.cytavel.express.business.driver.presenter.ExpressDriverOrderDetailPresenterImpl
import com.cytavel.express.business.driver.view.ExpressConfirmGetOnCarDialog
import com.cytavel.express.business.driver.view.ExpressDriverOrderCallBack
import com.cytavel.express.business.driver.view.ExpressNoSMSDialog
import com.cytavel.express.business.order.cancel.ExpressOrderCancelActivity
import com.cytavel.express.h5.ExpressH5Helper
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.model.TextCollection
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.hitchplatform.utils.showContactDialog
import com.cytavel.hitchplatform.utils.mapOrderState
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.fragment_order_detail_driver.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's View, the get-on-car dialog callback, the panels' order callback, the IM
 * message listener and the permission callback; preOrderDetail, afterOrderDetail, coroutine and
 * the get* data accessors come from HitchOrderDetailDriverFragment.
 */
class ExpressOrderDetailFragment : HitchOrderDetailDriverFragment(), ExpressDriverOrderDetailPresenter.View,
    ExpressConfirmGetOnCarDialog.ConfirmGetOnCarCallBack, ExpressDriverOrderCallBack, HitchImMessageListener,
    VehiclePermissionDelegate.PermissionCallback {
    /**
     * Copied from the current passenger journey only on the after-order path of bindOrderData, so
     * it stays 0 on the pre-order page; the tracking methods compare it with -1 to choose the
     * cancel-detail event.
     */
    private var orderStatus: Int = 0

    /**
     * Built on first access with mActivity and this fragment as its view; onViewCreated touches it
     * first through setPresenter, so mActivity must already be set by then.
     */
    private val presenter by lazy { ExpressDriverOrderDetailPresenterImpl(mActivity, this) }
    /**
     * Supplies the title text for the direct-finish confirmation dialog in clickConfirmArriveDest.
     */
    private val textCollection by lazy { TextCollection() }

    /**
     * Holds the safe-auth loading dialog so hideSafeAuthLoading can dismiss it; calling
     * showSafeAuthLoading again replaces the reference with the newly built dialog.
     */
    private var alertDialog: HMUIAlertDialog? = null
    /**
     * Built once and reused, so repeated confirm taps while location is off share one dialog, and
     * the isShowing check keeps it from being shown twice.
     */
    private var locationTipDialog: HitchLocationTipDialog? = null

    override fun getContentViewId() = R.layout.fragment_order_detail_driver

    /**
     * Runs on the fragment's coroutine and does nothing if the coroutine is null; the A/B result
     * is turned into one boolean that is passed to the pre-order panel's setPreNavigation.
     */
    private fun initView() {
        coroutine?.launch {
            val abTest = HitchABTestManager2.getAbTestResult("", "")
            val isNeedOpenMap = abTest.plan == ""
            preOrderDetail?.setPreNavigation(isNeedOpenMap)
        }
    }

    /**
     * Shows the loading indicator, runs the block on the calling thread, hides the indicator and
     * hands back the block's value unchanged.
     */
    private fun <T> withLoading(block: () -> T): T {
        showLoading()
        val result = block()
        hideLoading()
        return result
    }

    /**
     * Returns silently when the presenter has no current passenger journey. A stored flag picks
     * the new or old match page; both get the driver journey guid (empty if absent), the current
     * journey as the pooling passenger and the last pool passenger as the second one, which is
     * null when the pool list is empty.
     */
    override fun clickPoolGuide() {
        val paxJourney = presenter.getCurrentPaxJourney() ?: return
        if (HitchSp.getDataSp().newMatchDriverPage) {
            HitchMatchDriverActivity2.startWithPooling(mActivity, presenter.getDriverOrderDetail()?.driverJourneyGuid
                ?: "", paxJourney, getPoolPaxList().lastOrNull())
        } else {
            HitchMatchDriverActivity.start(mActivity, presenter.getDriverOrderDetail()?.driverJourneyGuid
                ?: "", poolingPax = paxJourney, secondPoolingPax = getPoolPaxList().lastOrNull())
        }
    }

    /**
     * Same page choice as clickPoolGuide, but it starts from the presenter's match info and
     * returns silently when that is null.
     */
    override fun ClickPrePoolGuide() {
        val matchInfo = presenter.getMatchDriverInfo() ?: return
        if (HitchSp.getDataSp().newMatchDriverPage) {
            HitchMatchDriverActivity2.startWithPax(mActivity, matchInfo)
        } else {
            HitchMatchDriverActivity.start(mActivity, selectedPax = matchInfo)
        }
    }

    /**
     * Delivered on the main thread while the fragment is registered, that is between onViewCreated
     * and onDestroyView; it reloads the order through the base fragment's handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExpressRefreshOrderEvent) {
        getOrderDriverDetail()?.refreshOrder()
    }

    /**
     * Passes the bounty event to the after-order panel; nothing happens if that panel is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ExpressTimeBountyEvent) {
        afterOrderDetail?.handlerExpressTimeDialog(event)
    }

    /**
     * Splits on page type: 1 shows the pre-order panel built from match info, any other value
     * shows the after-order panel built from the driver order and the current passenger. Each
     * branch hides the other panel and hands the data to both the panel and the presenter, so
     * later clicks see the same objects.
     */
    override fun bindOrderData() {
        preOrderDetail?.setUbtParams(getOrderDriverDetail()?.getUbtParams())
        if (getPageType() == 1) {
            preOrderDetail?.show()
            preOrderDetail?.setCallBack(this)
            val paxDetail = getMatchDriverInfo()
            // Stays 0 when there is no match info, and in that case it is still passed to
            // setPrePoolingEnter.
            var paxOrderType = 0
            if (paxDetail != null) {
                paxOrderType = paxDetail.type
                preOrderDetail?.setDetailFromMatch(paxDetail)
                presenter.setMatchDriverInfo(paxDetail)
            }
            afterOrderDetail?.hide()

            // showMatchedPassenger returns true whenever a matchOrder exists, so the pre-pooling
            // entry is considered only when there is no matchOrder, no first pool passenger, and a
            // subBizType other than 101 (a null one counts as not 101).
            if (!showMatchedPassenger() && getMatchDriverInfo()?.firstPoolPaxDetail == null &&
                getMatchDriverInfo()?.matchOrder?.subBizType != 101) {
                setPrePoolingEnter(paxOrderType)
            }
        } else {
            preOrderDetail?.hide()
            afterOrderDetail?.show()
            // The presenter and the panel receive the same DriverOrderDetail instance, and the
            // callback is attached before setDetailData runs.
            presenter.setDriverOrderDetail(getDriverOrderDetail())
            afterOrderDetail?.driverOrderDetail = getDriverOrderDetail()
            presenter.setCurrentPaxJourney(getCurrentPaxJourney())
            afterOrderDetail?.callBack = this
            getCurrentPaxJourney()?.let {
                // Cached here for the page-view tracking in onFragmentShow and onFragmentHide.
                orderStatus = it.orderStatus
                afterOrderDetail.prePageIsVerification = isFromVerifyPage()
                afterOrderDetail?.setDetailData(it, getPoolPaxList(), getDriverOrderDetail()?.driverJourneyGuid ?: "")

                // Only when returning from the verify page with status 60 does the panel show the
                // time-bounty dialog, using the event the base fragment stored.
                if (isFromVerifyPage() && orderStatus == 60) {
                    afterOrderDetail?.handlerExpressTimeDialog(getExpressTimeBountyEvent())
                }

                // For subBizType 101 both the selected-passenger card and the pooling entry with
                // tips are skipped.
                if (it.subBizType != 101) {
                    showSelectedPaxIfNeeded()
                    afterOrderDetail?.setPoolEnterAndTips(getDriverOrderDetail())
                }
            }
        }
    }

    /**
     * Shows the selected-passenger card at most once per journeyId, because the shown flag is
     * stored in HitchSp right after the card is shown. An empty or missing journeyId skips it
     * entirely.
     */
    private fun showSelectedPaxIfNeeded() {
        val journeyId = getSelectedPaxMatchInfo()?.matchOrder?.journeyId ?: ""
        if (journeyId.isNotEmpty() && !HitchSp.getDataSp().isDriverSelectedPaxShowed(journeyId)) {
            afterOrderDetail?.showSelectedPax(getSelectedPaxMatchInfo())
            HitchSp.getDataSp().setDriverSelectedPaxShowed(journeyId, true)
        }
    }

    /**
     * Builds a DriverPaxJourney from the matchOrder with orderStatus fixed at 10 and shows it as
     * the peer passenger unless subBizType is 101. It returns true whenever a matchOrder exists,
     * even when display was suppressed, and false only when there is none.
     */
    private fun showMatchedPassenger(): Boolean {
        val matchOrder = getMatchDriverInfo()?.matchOrder ?: return false
        val journey = DriverPaxJourney()
        journey.startPosition = matchOrder.startAddr
        journey.endPosition = matchOrder.endAddr
        journey.avatar = matchOrder.avatar
        journey.avatarIndex = matchOrder.avatarIndex
        journey.name = matchOrder.passengerName
        journey.planStartTime = matchOrder.startTime
        journey.localStartPlanStartTime = matchOrder.startPlanStartTime
        journey.localEndPlanStartTime = matchOrder.endPlanStartTime
        journey.passengerCount = matchOrder.passengerCount
        journey.orderStatus = 10
        journey.journeyType = matchOrder.journeyType
        journey.goodsInfo = DriverMatchExpressInfo.convertFromMatch(matchOrder.goodsInfo)
        if (matchOrder.subBizType != 101) {
            preOrderDetail?.showPeerPassenger(arrayListOf(journey))
        }
        return true
    }

    private fun setPrePoolingEnter(paxOrderType: Int) {
        // Accepts mapped states 7 to 14 inclusive; for example a mapped 9 shows the entry and a
        // mapped 6 or 15 does not.
        val showEnter = when (paxOrderType.mapOrderState()) {
            7, 8, 9, 10, 11, 12, 13, 14 -> true
            else -> false
        }
        if (showEnter) {
            // Unlike initView this call has no null-safe guard on coroutine, and subBizType is
            // checked again when the coroutine body runs.
            coroutine.launch {
                if (getMatchDriverInfo()?.matchOrder?.subBizType != 101) {
                    preOrderDetail?.showPrePoolingEnter(true)
                }
            }
        }
    }

    /**
     * Priority order: the goods sender virtual number, used only when channelCode is non-empty and
     * that number exists; then the journey's own virtualMobile; otherwise "". Example: empty
     * channelCode with a virtualMobile present returns virtualMobile even if a sender number
     * exists.
     */
    private fun getSenderPhone(): String {
        var phone: String? = null
        if (!getCurrentPaxJourney()?.channelCode.isNullOrEmpty() &&
            !getCurrentPaxJourney()?.goodsInfo?.senderVirtualMobile.isNullOrEmpty()) {
            phone = getCurrentPaxJourney()?.goodsInfo?.senderVirtualMobile
        } else if (!getCurrentPaxJourney()?.virtualMobile.isNullOrEmpty()) {
            phone = getCurrentPaxJourney()?.virtualMobile
        }
        return phone ?: ""
    }

    /**
     * Same fallback chain as getSenderPhone, using the goods receiver virtual number in place of
     * the sender one.
     */
    private fun getReceiverPhone(): String {
        var phone: String? = null
        if (!getCurrentPaxJourney()?.channelCode.isNullOrEmpty() &&
            !getCurrentPaxJourney()?.goodsInfo?.receiverVirtualMobile.isNullOrEmpty()) {
            phone = getCurrentPaxJourney()?.goodsInfo?.receiverVirtualMobile
        } else if (!getCurrentPaxJourney()?.virtualMobile.isNullOrEmpty()) {
            phone = getCurrentPaxJourney()?.virtualMobile
        }
        return phone ?: ""
    }

    override fun onReceiveOrderSuccess(receiveInfo: DriverReceiveOrderInfo) {
        getOrderDriverDetail()?.onOrderReceived(receiveInfo)
    }

    /**
     * Both values are stored on the presenter before updatePlanTime is called.
     */
    override fun onPlanTimeChanged(executeAddr: HitchRouteAddr?, planTime: String) {
        presenter.setPlanTime(planTime)
        presenter.setCurrentAddr(executeAddr)
        presenter.updatePlanTime()
    }

    /**
     * With location services off, only the settings dialog appears and the presenter is not
     * called. Otherwise the current address is read inside the coroutine and stored on the
     * presenter before arriveStart.
     */
    override fun clickArriveStart() {
        if (!isLocationEnabled()) {
            showLocationServiceDialog()
            return
        }
        coroutine.launch {
            presenter.setCurrentAddr(getOrderDriverDetail()?.getCurrentAddr())
            presenter.arriveStart()
        }

    }

    /**
     * Same gate and order as clickArriveStart, ending in arriveDest.
     */
    override fun clickArriveDest() {
        if (!isLocationEnabled()) {
            showLocationServiceDialog()
            return
        }
        coroutine.launch {
            presenter.setCurrentAddr(getOrderDriverDetail()?.getCurrentAddr())
            presenter.arriveDest()
        }

    }

    /**
     * Two buttons: style 1 only dismisses, style 0 dismisses and opens the system location
     * settings. Back and outside taps are disabled, so the user must pick one, and a failure to
     * start the settings screen is logged instead of thrown.
     */
    private fun showLocationServiceDialog() {
        HMUIDialogHelper.Builder02(mActivity).setTitle(getString(R.string.hitch_location_service_closed))
            .setMessage(getString(R.string.hitch_location_service_closed_tips))
            .apply {
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.hitch_cancel))
                    setStyle(1)
                    setOnClickListener { v ->
                        HMUIDialogHelper.dismiss(v)
                    }
                })
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.hitch_goto_set))
                    setStyle(0)
                    setOnClickListener { v ->
                        HMUIDialogHelper.dismiss(v)
                        try {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        } catch (e: Exception) {
                            Logger.error("open location setting error!", e)
                        }
                    }
                })
            }.build().apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }

    }

    /**
     * The code picks each part: 199 gives an edit button, any other code a "known" button; 501
     * uses the timeout icon; 196 or 501 uses the loading title. Example: code 501 gives the
     * timeout icon, the loading title and a button that only dismisses.
     */
    override fun showAuthFailedDialog(code: Int, errorMsg: String) {
        val buttonText =
            if (code == 199) getString(R.string.hitch_goto_edit)
            else getString(R.string.hitch_known)
        with(HMUIDialogHelper.Builder06(mActivity)) {
            val resources = if (code == 501) R.drawable.hitch_auth_timeout_ic
            else R.drawable.hitch_error_cross
            val title = if (code == 196 || code == 501) getString(R.string.hitch_auth_loading)
            else getString(R.string.hitch_ali_auth_failed)
            setIcon(ContextCompat.getDrawable(mActivity, resources)!!)
            setTitle(title)
            setMessage(errorMsg)
            addButton(IDialogContentProvider.ButtonParams().apply {
                setText(buttonText)
                setStyle(0)
                // For 199 the button starts gotoEditAuthInfo in a coroutine and does not dismiss
                // the dialog; every other code just dismisses.
                setOnClickListener { v ->
                    when (code) {
                        199 -> {
                            coroutine.launch {
                                presenter.gotoEditAuthInfo()
                            }
                        }

                        else -> HMUIDialogHelper.dismiss(v)
                    }
                }
            })
            build().show()
        }
    }

    /**
     * Built without buttons, so it stays until hideSafeAuthLoading dismisses the stored reference.
     */
    override fun showSafeAuthLoading() {
        with(HMUIDialogHelper.Builder06(mActivity)) {
            val resources = R.drawable.hitch_driver_safe_auth
            setIcon(ContextCompat.getDrawable(mActivity, resources)!!)
            setTitle(getString(R.string.hitch_driver_safe_auth_loading) + "\n")
            alertDialog = build()
            alertDialog?.show()
        }
    }

    override fun hideSafeAuthLoading() {
        alertDialog?.dismiss()
    }

    override fun clickCheckExpenses() {
        presenter.checkExpenses()
    }

    /**
     * Returns when there is no current journey. Otherwise it adds roleType 2 and the passenger
     * journey guid to the insurance page URL and opens it in the web container.
     */
    override fun clickInsurance() {
        val journey = getCurrentPaxJourney() ?: return
        val passengerInsuranceH5Url = mutableListOf<Pair<String, String>>().apply {
            add(Pair("roleType", "2"))
            add(Pair("orderGuid", journey.passengerJourneyGuid))
        }.let { paramsList ->
            ExpressH5Helper.getInsuranceUrl().appendParams(paramsList)
        }

        HitchWebStarter.start(mActivity, passengerInsuranceH5Url)
    }

    override fun clickPreCheckExpense() {
        presenter.preCheckExpense()
    }

    /**
     * This fragment becomes the dialog's callback, so the driver's choice comes back through
     * onConfirm or onReject; context must be an AppCompatActivity for the cast to work.
     */
    override fun clickDriverConfirmGetOnCar() {
        getCurrentPaxJourney()?.let {
            val dialog = ExpressConfirmGetOnCarDialog.newInstance(it, getDriverOrderDetail()?.driverJourneyGuid ?: "")
            dialog.confirmGetOnCarDialogCallback = this
            dialog.show((context as AppCompatActivity).supportFragmentManager)
        }
    }

    override fun clickMatchStatusJumpExpenses() {
    }

    /**
     * The first and second pool passengers open the same detail view through the base fragment.
     */
    override fun clickFirstPoolPax(poolPax: DriverPaxJourney) {
        getOrderDriverDetail()?.showPoolPaxDetail(poolPax)
    }

    override fun clickSecondPoolPax(poolPax: DriverPaxJourney) {
        getOrderDriverDetail()?.showPoolPaxDetail(poolPax)
    }

    override fun clickDriverComplain() {
    }

    /**
     * Dials the goods receiver number directly and passes "" when it is missing; clickCallReceiver
     * instead skips the call when the number is empty.
     */
    override fun clickContactReceiver() {
        VehicleSystemActivityDelegate.callPhone(mActivity, getCurrentPaxJourney()?.goodsInfo?.receiverVirtualMobile ?: "")
    }

    override fun clickCurMap() {
        getOrderDriverDetail()?.showCurrentMap()
    }

    /**
     * Uses the sender fallback chain, so it may dial the journey's virtualMobile when no goods
     * sender number applies.
     */
    override fun clickContactSender() {
        VehicleSystemActivityDelegate.callPhone(mActivity, getSenderPhone())
    }

    /**
     * Returns when the journey has no goodsInfo. Otherwise it joins the non-empty fields in the
     * order type, weight, description, remark with newlines; for example, empty weight and remark
     * produce a two-line message of type and description.
     */
    override fun showMoreInfoFragment(detail: DriverOrderDetail?, journey: DriverPaxJourney?) {
        val goods = journey?.goodsInfo ?: return
        val lines = listOf(goods.goodsTypeName, goods.goodsWeight, goods.goodsDesc, goods.remark).filter { it.isNotEmpty() }
        HitchAlertDialog.create(false).setTitle(getString(R.string.express_more_info))
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(getString(R.string.hitch_known)) { it.dismiss() }
            .show(childFragmentManager)
    }

    override fun clickCallReceiver() {
        val phone = getCurrentPaxJourney()?.goodsInfo?.receiverVirtualMobile ?: ""
        if (!TextUtils.isEmpty(phone)) {
            VehicleSystemActivityDelegate.callPhone(mActivity, phone)
        }
    }

    /**
     * When no sender number is available at all, the presenter is asked to fetch one instead of
     * dialing.
     */
    override fun clickCallPassenger() {
        val phone = getSenderPhone()
        if (phone.isEmpty()) {
            presenter.fetchPassengerPhone()
        } else {
            VehicleSystemActivityDelegate.callPhone(mActivity, phone)
        }

    }

    /**
     * A pre-order goes to navigatePreOrder. Otherwise, status 30 or 40 navigates to the journey's
     * start and attaches the passenger and driver journey guids, while any other status navigates
     * to the end. Missing coordinates become "", and the plate number is set in both cases.
     */
    override fun clickNavigation(mIsPreOrder: Boolean) {
        if (mIsPreOrder) {
            navigatePreOrder()
        } else {
            getCurrentPaxJourney()?.let {
                val naviManager = HitchNavigationManager.create(mActivity)
                val entity = if (it.orderStatus != 30 && it.orderStatus != 40) {
                    HitchMapNavigationEntity(
                        endLat = it.endPosition?.lat ?: "",
                        endLon = it.endPosition?.lon ?: "",
                        endAddress = it.endPosition?.shortAddr ?: ""
                    )
                } else {
                    HitchMapNavigationEntity(
                        endLat = it.startPosition?.lat ?: "",
                        endLon = it.startPosition?.lon ?: "",
                        endAddress = it.startPosition?.shortAddr ?: ""
                    ).also { mapNaviEntity ->
                        mapNaviEntity.currentPaxJourneyGuid = it.passengerJourneyGuid
                        mapNaviEntity.driverJourneyGuid =
                            getDriverOrderDetail()?.driverJourneyGuid ?: ""
                    }
                }
                entity.vehiclePlateNum = getDriverOrderDetail()?.vehiclePlateNum ?: ""
                naviManager.setNavigationEntity(entity).startNavigation(false)
            }
        }
    }

    /**
     * The start and end come from recommendInfo when it exists, otherwise from matchOrder, with an
     * empty HitchRouteAddr for any missing address. The launch runs in a coroutine and stops if
     * the fragment has lost its context by then.
     */
    private fun navigatePreOrder() {
        val navigationEntity = HitchMapNavigationEntity(
            driverGuid = getMatchDriverInfo()?.driverGuid ?: "",
            orderId = getMatchDriverInfo()?.matchOrder?.journeyId ?: ""
        ).also {
            getMatchDriverInfo()?.apply {
                recommendInfo?.let { recommendInfo ->
                    it.setStartInfo(
                        recommendInfo.startAddr ?: HitchRouteAddr()
                    ).setEndInfo(recommendInfo.endAddr ?: HitchRouteAddr())
                } ?: run {
                    it.setStartInfo(
                        matchOrder?.startAddr ?: HitchRouteAddr()
                    ).setEndInfo(matchOrder?.endAddr ?: HitchRouteAddr())
                }
            }
            it.orderType = 2
        }
        coroutine.launch {
            val context = context ?: return@launch
            HitchNavigationManager.create(context).setNavigationEntity(navigationEntity)
                .setLaunchMode(10)
                .navigate()
        }
    }

    /**
     * Location services must be on first; otherwise only the cached tip dialog is shown. Then the
     * match info's authStatus decides: 0 shows an under-review notice, 2 shows a failure notice
     * with an edit button, and any other value, including null, accepts the order with the
     * configured receive settings.
     */
    override fun clickConfirmOrder() {
        if (!isLocationEnabled()) {
            val tipDialog = locationTipDialog ?: HitchLocationTipDialog.Builder().setConfirmCallback {
                try {
                    mActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } catch (e: Exception) {
                    Logger.error("open location setting error!", e)
                }
                it.dismiss()
            }.build().also { locationTipDialog = it }
            if (!tipDialog.isShowing) {
                tipDialog.show(
                    (mActivity as AppCompatActivity).supportFragmentManager,
                    "location tip"
                )
            }
            return
        }

        val authDialog = when (getMatchDriverInfo()?.authStatus) {
            0 -> {
                HitchAlertDialog.create(false).setTitle(
                    getString(R.string.hitch_auth_checking_title)
                ).setMessage(
                    getString(R.string.hitch_auth_checking_content)
                ).setPositiveButton(getString(R.string.hitch_known)) { it.dismiss() }
            }
            2 -> {
                HitchAlertDialog.create(
                    isTitleBigTextStyle = false
                ).setTitle(
                    getString(R.string.hitch_auth_check_failure_title)
                ).setMessage(
                    getString(R.string.hitch_auth_check_failure_content)
                ).setPositiveButton(getString(R.string.hitch_goto_edit)) {
                    HitchDriverAuthFailActivity.start(mActivity)
                    it.dismiss()
                }.setNegativeButton(
                    getString(R.string.hitch_known)
                ) { it.dismiss() }
            }
            else -> {
                val config = ConfigRepo.getReceiveOrderConfig()
                getOrderDriverDetail()?.receiveOrder(config)
                // Returns so that only the dialog branches reach the show call below.
                return
            }
        }
        authDialog.show(childFragmentManager)
    }

    /**
     * If the order can be finished directly, a confirmation dialog runs finishGoodsOrderDirectly
     * from its right button. Otherwise the verify screen opens with request code 1111 and the
     * phone numbers and order objects as extras, the same extras onArriveDestSuccess sends.
     */
    override fun clickConfirmArriveDest() {
        if (getCurrentPaxJourney()?.canDirectFinishGoodsOrder == true) {
            ExpressNoSMSDialog.newInstance().also {
                it.setTitle(textCollection.getDirectFinishJourneyPopContent())
                it.setRightCallback {
                    coroutine?.launch {
                        presenter.finishGoodsOrderDirectly()
                    }
                }
            }.show(childFragmentManager)
        } else {
            HelloRouter.build(mActivity, "/express/driver/verify").activityRequestCode(1111)
                .putExtra("virtualMobile", getCurrentPaxJourney()?.virtualMobile)
                .putExtra("virtualMobileSender", getSenderPhone())
                .putExtra("virtualMobileReceiver", getReceiverPhone())
                .putExtra("driverOrderDetail", getDriverOrderDetail())
                .putExtra("currentPassengerOrderInfo", getCurrentPaxJourney())
                .start()
        }

    }

    /**
     * Opens the cancel screen with a CancelOrderInfo of type 2. Since && binds tighter than ||,
     * paid is true when post-pay is 1 and status is 30, or when alreadyPaid is 1; for example
     * post-pay 1, status 40 and alreadyPaid 0 gives false.
     */
    override fun clickCancelOrder() {
        ExpressOrderCancelActivity.start(CancelOrderInfo().apply {
            type = 2
            driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid
            passengerJourneyGuid = getCurrentPaxJourney()?.passengerJourneyGuid ?: ""
            status = getCurrentPaxJourney()?.orderStatus ?: 0
            maximumCancellations = getDriverOrderDetail()?.maximumCancellations ?: 0
            numberOfCancellations = getDriverOrderDetail()?.numberOfCancellations ?: 0
            paid =
                getCurrentPaxJourney()?.hasPostPay == 1 && getCurrentPaxJourney()?.orderStatus == 30 || getCurrentPaxJourney()?.alreadyPaid == 1
            phoneNum = getCurrentPaxJourney()?.virtualMobile ?: ""
            phoneNumSender = getSenderPhone()
            phoneNumReceiver = getReceiverPhone()
        })
    }

    /**
     * Passes the passenger order id, driver order id and plan start time, with "" for any that is
     * missing, plus the fixed value 8 to the customer service entry; it returns if mActivity is
     * null.
     */
    override fun clickCustomerService() {
        val phoneOrderParams = hashMapOf<String, String>()
        phoneOrderParams["passengerOrderId"] = getCurrentPaxJourney()?.passengerJourneyGuid ?: ""
        phoneOrderParams["driverOrderId"] = getDriverOrderDetail()?.driverJourneyGuid ?: ""
        phoneOrderParams["planStartTime"] = getDriverOrderDetail()?.planStartTime ?: ""
        UserServiceManager.getInstance().customService.openCustomService(mActivity ?: return, 8,
            phoneOrderParams)
    }

    /**
     * Both panels receive each message whether or not they are currently visible.
     */
    override fun onReceived(msg: ImMessage) {
        preOrderDetail?.onReceived(msg)
        afterOrderDetail?.onReceived(msg)
    }

    override fun retryReceiveOrder() {
        getOrderDriverDetail()?.receiveOrder()
    }

    override fun onOrderRefreshNeeded() {
        getOrderDriverDetail()?.refreshOrder()
    }

    override fun onOrderChanged() {
        getOrderDriverDetail()?.refreshOrder()
    }

    /**
     * Reloads the order and then, unless direct finishing is allowed, opens the verify screen with
     * the same extras as clickConfirmArriveDest.
     */
    override fun onArriveDestSuccess() {
        getOrderDriverDetail()?.refreshOrder()
        if (getCurrentPaxJourney()?.canDirectFinishGoodsOrder != true) {
            HelloRouter.build(mActivity, "/express/driver/verify").activityRequestCode(1111)
                .putExtra("virtualMobile", getCurrentPaxJourney()?.virtualMobile)
                .putExtra("virtualMobileSender", getSenderPhone())
                .putExtra("virtualMobileReceiver", getReceiverPhone())
                .putExtra("driverOrderDetail", getDriverOrderDetail())
                .putExtra("currentPassengerOrderInfo", getCurrentPaxJourney())
                .start()
        }
    }

    override fun onCallPassengerFailed() {
    }

    /**
     * Runs after the driver confirms in the get-on-car dialog; the current address is stored on
     * the presenter before confirmGetOnCar, inside the same coroutine.
     */
    override fun onConfirm() {
        coroutine.launch {
            presenter.setCurrentAddr(getOrderDriverDetail()?.getCurrentAddr())
            presenter.confirmGetOnCar()
        }
    }

    /**
     * Builds the same CancelOrderInfo as clickCancelOrder, including the paid rule, but opens the
     * refuse screen instead.
     */
    override fun onReject() {
        ExpressOrderRefuseActivity.launch(CancelOrderInfo().apply {
            type = 2
            driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid
            passengerJourneyGuid = getCurrentPaxJourney()?.passengerJourneyGuid ?: ""
            status = getCurrentPaxJourney()?.orderStatus ?: 0
            maximumCancellations = getDriverOrderDetail()?.maximumCancellations ?: 0
            numberOfCancellations = getDriverOrderDetail()?.numberOfCancellations ?: 0
            paid =
                getCurrentPaxJourney()?.hasPostPay == 1 && getCurrentPaxJourney()?.orderStatus == 30 || getCurrentPaxJourney()?.alreadyPaid == 1
            phoneNum = getCurrentPaxJourney()?.virtualMobile ?: ""
            phoneNumSender = getSenderPhone()
            phoneNumReceiver = getReceiverPhone()
        })
    }

    /**
     * On the pre-order page the presenter opens the chat. Otherwise the chat opens straight to the
     * current passenger, with name, avatar, ids and driver order id filled in ("" when missing)
     * and fixed role and source values of 2.
     */
    override fun clickDriverIM() {
        if (getPageType() == 1) {
            presenter.openPreOrderChat()
        } else {
            getCurrentPaxJourney()?.let {
                HitchChatActivity.start(mActivity, HitchImDataEntity().also { entity ->
                    entity.targetUserName = it.name ?: ""
                    entity.targetUserAvatarUrl = it.avatar ?: ""
                    entity.targetUserAvatarIndex = it.avatarIndex
                    entity.targetUserId = it.passengerId ?: ""
                    entity.orderId = it.passengerJourneyGuid ?: ""
                    entity.journeyType = 2
                    entity.userRole = 2
                    entity.sourceType = 2
                    entity.driverOrderId = presenter.getDriverOrderDetail()?.driverJourneyGuid ?: ""
                })
            }
        }

    }

    /**
     * Chooses one page-view event: sender detail on the pre-order page, cancel detail when
     * orderStatus is -1, general detail otherwise. In the cancel branch a missing journey returns
     * early and nothing is tracked. The sender branch reads two TextViews through requireView, so
     * the view must exist. Derived values: orderPayType 2 gives advance_payment 1, subBizType 101
     * gives "2" and anything else "1", type 214 gives an empty driver_source_type, and a null or
     * empty pool list gives seat "1".
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        (if (getPageType() == 1) {
            PageView.drivSenderDetail.run {
                putBusinessInfo("advance_payment", if (getMatchDriverInfo()?.matchOrder?.orderPayType == 2) 1 else 0)
                    .putBusinessInfo("driv_sender_detail_source", getOrderDriverDetail()?.getUbtParams()?.get("source_before_reply"))
                    .putBusinessInfo("send_city", getMatchDriverInfo()?.matchOrder?.startAddr?.cityName)
                    .putBusinessInfo("receive_city", getMatchDriverInfo()?.matchOrder?.endAddr?.cityName)
                    .putBusinessInfo("send_address", getMatchDriverInfo()?.matchOrder?.startAddr?.shortAddr)
                    .putBusinessInfo("receive_address", getMatchDriverInfo()?.matchOrder?.endAddr?.shortAddr)
                    .putBusinessInfo("cargo_type", getMatchDriverInfo()?.matchOrder?.goodsInfo?.goodsTypeName)
                    .putBusinessInfo("cargo_quality", getMatchDriverInfo()?.matchOrder?.goodsInfo?.goodsWeight ?: 0)
                    .putBusinessInfo("cargo_photo", if (getMatchDriverInfo()?.matchOrder?.goodsInfo?.goodsPhotos.isNullOrEmpty()) "0" else "1")
                    .putBusinessInfo("earliest_plan_pickup_time", getMatchDriverInfo()?.matchOrder?.startPlanStartTime)
                    .putBusinessInfo("latest_plan_pickup_time", getMatchDriverInfo()?.matchOrder?.endPlanStartTime)
                    .putBusinessInfo("estimated_latest_time", requireView().findViewById<TextView>(R.id.arriveTime).text?.toString())
                    .putBusinessInfo("comments", requireView().findViewById<TextView>(R.id.commentContent).text?.toString())
                    .putBusinessInfo("price", getMatchDriverInfo()?.matchOrder?.price ?: 0)
                    .putBusinessInfo("coupon_price", getMatchDriverInfo()?.matchOrder?.totalBounty ?: 0)
                    .putBusinessInfo("thanks_fee", getMatchDriverInfo()?.matchOrder?.tipPrice ?: 0)
                    .putBusinessInfo("sender_journey_guid", getMatchDriverInfo()?.matchOrder?.journeyId)
                    .putBusinessInfo("driv_journey_guid", getDriverOrderDetail()?.driverJourneyGuid)
                    .putBusinessInfo("sub_biz_type", if (getMatchDriverInfo()?.matchOrder?.subBizType == 101) "2" else "1")
                    .putBusinessInfo("driver_source_type", if (getMatchDriverInfo()?.type == 214) "" else "1")
            }
        } else if (orderStatus == -1) {
            val currentPaxJourney = getCurrentPaxJourney() ?: return
            PageView.drivCancelDetail.putBusinessInfo("type", currentPaxJourney.cancelType)
        } else {
            val ifSeat = if (getPoolPaxList().isNullOrEmpty()) "1" else "2"
            PageView.drivDetail.putBusinessInfo("status", getCurrentPaxJourney()?.orderStatus?.toString())
                .putBusinessInfo("advance_payment", if (getMatchDriverInfo()?.matchOrder?.orderPayType == 2) 1 else 0)
                .putBusinessInfo("seat", ifSeat)
                .putBusinessInfo("driv_detail_source", getOrderDriverDetail()?.getUbtParams()?.get("source_after_reply"))
                .putBusinessInfo("sub_biz_type", if (getMatchDriverInfo()?.matchOrder?.subBizType == 101) "2" else "1")
                .putBusinessInfo("driver_source_type", if (getMatchDriverInfo()?.type == 214) "" else "1")
        })?.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * Mirrors onFragmentShow key for key using the PageViewOut events, so a field added to one
     * should be added to the other.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        (if (getPageType() == 1) {
            PageViewOut.drivSenderDetail.run {
                putBusinessInfo("advance_payment", if (getMatchDriverInfo()?.matchOrder?.orderPayType == 2) 1 else 0)
                    .putBusinessInfo("driv_sender_detail_source", getOrderDriverDetail()?.getUbtParams()?.get("source_before_reply"))
                    .putBusinessInfo("send_city", getMatchDriverInfo()?.matchOrder?.startAddr?.cityName)
                    .putBusinessInfo("receive_city", getMatchDriverInfo()?.matchOrder?.endAddr?.cityName)
                    .putBusinessInfo("send_address", getMatchDriverInfo()?.matchOrder?.startAddr?.shortAddr)
                    .putBusinessInfo("receive_address", getMatchDriverInfo()?.matchOrder?.endAddr?.shortAddr)
                    .putBusinessInfo("cargo_type", getMatchDriverInfo()?.matchOrder?.goodsInfo?.goodsTypeName)
                    .putBusinessInfo("cargo_quality", getMatchDriverInfo()?.matchOrder?.goodsInfo?.goodsWeight ?: 0)
                    .putBusinessInfo("cargo_photo", if (getMatchDriverInfo()?.matchOrder?.goodsInfo?.goodsPhotos.isNullOrEmpty()) "0" else "1")
                    .putBusinessInfo("earliest_plan_pickup_time", getMatchDriverInfo()?.matchOrder?.startPlanStartTime)
                    .putBusinessInfo("latest_plan_pickup_time", getMatchDriverInfo()?.matchOrder?.endPlanStartTime)
                    .putBusinessInfo("estimated_latest_time", requireView().findViewById<TextView>(R.id.arriveTime).text?.toString())
                    .putBusinessInfo("comments", requireView().findViewById<TextView>(R.id.commentContent).text?.toString())
                    .putBusinessInfo("price", getMatchDriverInfo()?.matchOrder?.price ?: 0)
                    .putBusinessInfo("coupon_price", getMatchDriverInfo()?.matchOrder?.totalBounty ?: 0)
                    .putBusinessInfo("thanks_fee", getMatchDriverInfo()?.matchOrder?.tipPrice ?: 0)
                    .putBusinessInfo("sender_journey_guid", getMatchDriverInfo()?.matchOrder?.journeyId)
                    .putBusinessInfo("driv_journey_guid", getDriverOrderDetail()?.driverJourneyGuid)
                    .putBusinessInfo("sub_biz_type", if (getMatchDriverInfo()?.matchOrder?.subBizType == 101) "2" else "1")
                    .putBusinessInfo("driver_source_type", if (getMatchDriverInfo()?.type == 214) "" else "1")
            }
        } else if (orderStatus == -1) {
            val currentPaxJourney = getCurrentPaxJourney() ?: return
            PageViewOut.drivCancelDetail.putBusinessInfo("type", currentPaxJourney.cancelType)
        } else {
            val ifSeat = if (getPoolPaxList().isNullOrEmpty()) "1" else "2"
            PageViewOut.drivDetail.putBusinessInfo("status", getCurrentPaxJourney()?.orderStatus?.toString())
                .putBusinessInfo("advance_payment", if (getMatchDriverInfo()?.matchOrder?.orderPayType == 2) 1 else 0)
                .putBusinessInfo("seat", ifSeat)
                .putBusinessInfo("driv_detail_source", getOrderDriverDetail()?.getUbtParams()?.get("source_after_reply"))
                .putBusinessInfo("sub_biz_type", if (getMatchDriverInfo()?.matchOrder?.subBizType == 101) "2" else "1")
                .putBusinessInfo("driver_source_type", if (getMatchDriverInfo()?.type == 214) "" else "1")
        })?.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * Does nothing for null. Otherwise it marks the match info as pooling from source 2 with type
     * 1, fills in the current passenger journey and the driver's guid and positions from the
     * presenter, and starts the pooling screen.
     */
    override fun receiveSelectedPax(matchInfo: MatchDriverInfo?) {
        matchInfo?.apply {
            poolingFrom = 2
            firstPoolPaxDetail = presenter.getCurrentPaxJourney()
            type = 1
            driverGuid = presenter.getDriverOrderDetail()?.driverJourneyGuid ?: ""
            driverStartPos = presenter.getDriverOrderDetail()?.startPosition
            driverEndPos = presenter.getDriverOrderDetail()?.endPosition
            HitchDriverPoolingActivity.start(mActivity, matchInfo)
        }

    }

    /**
     * The presenter is handed to the base fragment before the EventBus and IM listeners are
     * registered, and initView runs last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        registerEventBus()
        ImManager.addListener(this)
        initView()
    }

    /**
     * Undoes both registrations from onViewCreated, so events and IM messages stop reaching a
     * fragment that no longer has a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
        ImManager.removeListener(this)
    }

    /**
     * Shows the contact dialog once the user grants the requested permissions.
     */
    override fun onUserAllowPermissions() {
        showContactDialog(mActivity)
    }

    override fun onUserDenied() {
    }
}
