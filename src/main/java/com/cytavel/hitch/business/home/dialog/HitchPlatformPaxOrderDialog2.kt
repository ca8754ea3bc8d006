package com.cytavel.hitch.business.home.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.express.im.imMessageFlow
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.utils.formatRating
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toPlainFloat
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicleplatform.utils.dp
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * <p>
 * 乘客确认是否同行的弹窗
 * </p>
 */
class HitchPlatformPaxOrderDialog2 : HitchBaseDialog() {
    companion object {

        /*订单详情对象*/
        private const val KEY_PASSENGER_ORDER_DETAIL = "key_passenger_order_detail"
        private const val KEY_SOURCE_FROM = "key_source_from"

        const val APP_HOME_PAGE = "app_home_page"
        const val PASSENGER_HOME_PAGE = "passenger_home_page"

        /**
         * The default empty sourceFrom matches neither page constant, so no exposure or
         * profile-click events are tracked.
         */
        fun newInstance(detail: PassengerOrderDetail, sourceFrom: String = ""): HitchPlatformPaxOrderDialog2 {
            return HitchPlatformPaxOrderDialog2().apply {
                this.arguments = Bundle().apply {
                    putSerializable(KEY_PASSENGER_ORDER_DETAIL, detail)
                    putString(KEY_SOURCE_FROM, sourceFrom)
                }
            }
        }
    }

    override fun getContentViewId(): Int =
            R.layout.hitch_dialog_platform_pax_confirm_order2
    override fun getTheme(): Int =
            R.style.HitchBottomSheetDialogTheme
    override fun useBottomSheet(): Boolean = true

    private val handler = Handler()

    private var orderDetail: PassengerOrderDetail? = null

    private var loadingDialog: HMUILoadingDialog? = null

    // 来源页面
    private var sourceFrom = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or wrongly typed argument leaves orderDetail null, so binding and refresh do
        // nothing.
        orderDetail = arguments?.getSerializable(KEY_PASSENGER_ORDER_DETAIL) as? PassengerOrderDetail
        sourceFrom = arguments?.getString(KEY_SOURCE_FROM) ?: ""

    }

    // 免费支付重试次数
    private var retryCount = 0

    // 为 true 时 onResume 不再刷新订单
    private var skipRefresh = false

    override fun onDestroyView() {
        // Drops pending free-pay retries so none fires after the view is gone.
        handler.removeCallbacksAndMessages(null)
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Binds the argument data at once, so the views are filled before the network refresh
        // returns.
        bindOrderDetail()
        // 更新订单
        orderDetail?.orderGuid?.takeIf { it.isNotEmpty() && !skipRefresh }?.let { orderGuid ->
            coroutine?.launch {
                val orderDetailInfo = HitchCommonRepo.getPassengerOrderDetail(orderGuid).data
                if (orderDetailInfo == null) {
                    dismiss()
                    return@launch
                }
                // Set only after a refresh succeeds, so later resumes rebind the cached detail
                // without refetching. A null result dismisses instead.
                skipRefresh = true
                orderDetail = orderDetailInfo
                bindOrderDetail()
            }
        }

        // Exposure is tracked on every resume, and only for the two known sources. The default
        // empty sourceFrom tracks nothing.
        when (sourceFrom) {
            APP_HOME_PAGE -> DetailPassengerUbt.Expose.EXPOSE_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW
            PASSENGER_HOME_PAGE -> DetailPassengerUbt.Expose.EXPOSE_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE
            else -> null
        }?.putAllBusinessInfo(buildUbtParams())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * Safe to call repeatedly. It does nothing without detail data, and view lookups no-op when
     * the view is null.
     */
    private fun bindOrderDetail() {
        orderDetail ?: return
        orderDetail?.let { orderDetail ->
            HitchSPConfig.getCreateSpHandle(requireContext()).put("${HitchSPConfig.passengerReceivedOrderTipsKey()}_${orderDetail.orderGuid}", true)
            orderDetail.detailTitle?.let { detailTitle ->
                if (view?.findViewById<TextView>(R.id.tvTitle) != null) {
                    view?.findViewById<TextView>(R.id.tvTitle)?.text = RichText.build(detailTitle.mainTitle.orEmpty().map { title ->
                        RichText.Content(title.text, title.color, DeviceUtil.dp2px(context, title.fontSize))
                    })
                }

                if (view?.findViewById<TextView>(R.id.tvDriverInfoCardTitle) != null) {
                    view?.findViewById<TextView>(R.id.tvDriverInfoCardTitle)?.text = RichText.build(detailTitle.subTitle.orEmpty().map { subtitle ->
                        RichText.Content(subtitle.text, subtitle.color, DeviceUtil.dp2px(context, subtitle.fontSize))
                    })
                }

                // The card title is shown only when detailTitle exists.
                view?.findViewById<TextView>(R.id.tvDriverInfoCardTitle)?.show()
            }


            // passiveReceived true means only payment is left, so the confirm wording is dropped.
            view?.findViewById<TextView>(R.id.tvButton)?.text = if (orderDetail.passiveReceived == true) "马上支付"
            else "确认同行，马上支付"

            updateAddresses(orderDetail)

            view?.findViewById<ImageView>(R.id.ivAvatar)?.let {
                it.loadAvatar(orderDetail.driverInfo?.avatar ?: "", orderDetail.driverInfo?.avatarIndex ?: 0)
            }
            // The age block is shown only when the driver name is non-null. It is never hidden
            // again here.
            orderDetail.driverInfo?.name?.let {
                view?.findViewById<ShadowLinearLayout>(R.id.sllDriverAge)?.show()
                view?.findViewById<TextView>(R.id.tvDriverAge)?.text = it
            }

            view?.findViewById<ConstraintLayout>(R.id.clInfo1)?.show()
            view?.findViewById<TextView>(R.id.tvCarInfo1)?.text = "${orderDetail.driverInfo?.vehicleModelName ?: ""} ${orderDetail.driverInfo?.vehicleColor ?: ""}"

            view?.findViewById<TextView>(R.id.tvDriverName)?.text = orderDetail.driverInfo?.name ?: ""
            // Rating and its divider show only for drivers with at least one order, and are hidden
            // together otherwise.
            if ((orderDetail.driverInfo?.orderTimes ?: 0) > 0) {
                view?.findViewById<TextView>(R.id.tvRating)?.show()
                view?.findViewById<View>(R.id.vDivider2)?.show()
                view?.findViewById<TextView>(R.id.tvRating)?.text = getString(R.string.hitch_person_rating, orderDetail.driverInfo?.run { rating?.formatRating() } ?: "")
            } else {
                view?.findViewById<TextView>(R.id.tvRating)?.hide()
                view?.findViewById<View>(R.id.vDivider2)?.hide()
            }
            view?.findViewById<TextView>(R.id.tvTakeOrderTimes)?.text = getString(R.string.hitch_take_order_times, orderDetail.driverInfo?.orderTimes ?: 0)

            setUnreadCount(HitchImManager.getUnreadCount(orderDetail.driverInfo?.driverId ?: ""))
        }
    }

    private fun updateAddresses(detail: PassengerOrderDetail) {
        // Each address is capped at half the screen width minus 80dp. For example, a 1080 px
        // screen at 3x density gives 540 − 240 = 300 px.
        val maxLength: Int = (DeviceUtil.getScreenWidth(activity) / 2 - 80.dp)
        // Cross-city text is used when the city codes differ. Two null codes count as the same
        // city.
        val isCrossAddress: Boolean = detail.startPosition?.cityCode != detail.endPosition?.cityCode

        view?.findViewById<TextView>(R.id.tvStartAddress)?.let { tvAddress ->
            tvAddress.maxWidth = maxLength
            tvAddress.setCityAddressText(isCrossAddress, detail.startPosition?.cityName, detail.startPosition?.shortAddr)
        }
        view?.findViewById<TextView>(R.id.tvEndAddress)?.let { tvAddress ->
            tvAddress.maxWidth = maxLength
            tvAddress.setCityAddressText(isCrossAddress, detail.endPosition?.cityName, detail.endPosition?.shortAddr)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Not cancelable, so the dialog closes only through the close, root and IM clicks.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        this.view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            runDelayed {
                dismiss()
            }
        }
        this.view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            runDelayed {
                // freePay true takes the polling path. Otherwise the normal payment sheet opens
                // straight after prepay.
                if (orderDetail?.freePay == true) {
                    startFreePay(orderDetail?.orderGuid ?: "")
                } else {
                    requestPrePay()
                }
            }
        }
        // Tapping the root area stands in for touching outside, since outside touches are
        // disabled.
        this.view?.findViewById<ConstraintLayout>(R.id.clRoot)?.setOnClickListener {
            runDelayed {
                dismiss()
            }
        }
        this.view?.findViewById<ConstraintLayout>(R.id.clAvatar)?.setOnClickListener {
            runDelayed {
                context?.let {
                    orderDetail?.let { detail ->
                        UserPageStarter.create(it)
                                .setIdentity(2)
                                .setUserId(detail.driverInfo?.driverId ?: "")
                                .setOrderGuid(detail.orderGuid)
                                .setUserType(detail.status)
                                .setUserGuid(detail.driverInfo?.driverUserGuid ?: "")
                                .setSourceType(1)
                                .setPageStyle(detail.journeyType)
                                .openViewDetails()
                    }
                    val clickEvent = when (sourceFrom) {
                        APP_HOME_PAGE -> DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_PROFILE_APP_HOME_NEW
                        PASSENGER_HOME_PAGE -> DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_PROFILE_PAX_HOMEPAGE
                        else -> null
                    }?.putAllBusinessInfo(buildUbtParams())
                    clickEvent?.let { event ->
                        HiUBT.getInstance().track(event)
                    }
                }
            }
        }
        this.view?.findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
            runDelayed {
                requestVirtualMobile()
            }
        }
        // The IM icon only dismisses the dialog.
        this.view?.findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            runDelayed {
                dismiss()
            }
        }
        // Every IM message event recounts unread messages for this driver. The collection lives as
        // long as the dialog's coroutine scope.
        coroutine?.let { scope ->
            imMessageFlow().onEach {
                setUnreadCount(HitchImManager.getUnreadCount(orderDetail?.driverInfo?.driverId ?: ""))
            }.launchIn(scope)
        }
    }

    private fun setUnreadCount(count: Long) {
        if (view?.findViewById<TextView>(R.id.tvUnReadMessageNum) == null)
            return

        when {
            count > 0 -> {
                // Counts below 100 show as digits. 100 or more shows hitch_99_plus. Zero or
                // negative hides the badge.
                view?.findViewById<TextView>(R.id.tvUnReadMessageNum)?.text = if (count < 100) count.toString() else getString(R.string.hitch_99_plus)
                view?.findViewById<TextView>(R.id.tvUnReadMessageNum)?.show()
            }
            else -> view?.findViewById<TextView>(R.id.tvUnReadMessageNum)?.hide()
        }
    }

    /**
     * freePayStatus drives the free-pay poll. 2 means paid, so it goes to the order detail. 1
     * means still pending, so it retries. -1 and 0 fall back to the normal payment sheet. Any
     * other value does nothing, so the loading dialog stays up.
     */
    private fun handleFreePayStatus(prePaymentOrder: PrePaymentOrderInfo) = when (prePaymentOrder.freePayStatus) {
        2 -> {
            // Clears any queued retry so a later poll cannot navigate or pay a second time.
            handler.removeCallbacksAndMessages(null)
            loadingDialog?.hide()
            navigateToOrderDetail()
        }
        // retryCount is raised before each retry is posted, so retries run at counts 0 to 3. That
        // is four polls 5000 ms apart. At count 4, after about 20 s, it falls back to launchPay.
        1 -> if (retryCount > 3) {
            toast(getString(R.string.hitch_free_pay_failed))
            loadingDialog?.hide()
            handler.removeCallbacksAndMessages(null)
            launchPay(prePaymentOrder)
        } else {
            scheduleFreePayRetry(prePaymentOrder)
        }
        -1, 0 -> {
            handler.removeCallbacksAndMessages(null)
            loadingDialog?.hide()
            toast(getString(R.string.hitch_free_pay_failed))
            launchPay(prePaymentOrder)
        }
        else -> {
        }
    }

    private fun startFreePay(passengerOrder: String) {
        retryCount = 0
        showLoading()
        coroutine?.launch {
            val request = HitchPrePaymentOrderRequest().apply {
                paySubject = "pax"
                chargeType = 1
                paxOrderGuid = passengerOrder
                freePay = true
            }
            HitchCommonRepo.getPrePaymentOrder(request).run {
                // A failed free-pay request ends the flow. It hides the loading dialog, shows the
                // server message if there is one, and dismisses.
                if (!isSuccess || data == null) {
                    loadingDialog?.hide()
                    msg?.takeIf { it.isNotEmpty() }?.let {
                        toast(it)
                    }
                    dismiss()
                    return@launch
                }
                handleFreePayStatus(data)
            }
        }
    }

    private fun scheduleFreePayRetry(paxOrderResult: PrePaymentOrderInfo) {
        retryCount += 1
        // A retry that fails hides the loading dialog and toasts, but does not dismiss. The dialog
        // stays open so the button can be pressed again.
        handler.postDelayed({
            coroutine?.launch {
                val request = HitchPrePaymentOrderRequest().apply {
                    paySubject = "pax"
                    chargeType = 1
                    paxOrderGuid = orderDetail?.orderGuid ?: ""
                    freePay = true
                }
                HitchCommonRepo.getPrePaymentOrder(request).run {
                    if (!isSuccess || data == null) {
                        loadingDialog?.hide()
                        msg?.takeIf { it.isNotEmpty() }?.let {
                            toast(it)
                        }
                        return@launch
                    }
                    handleFreePayStatus(data as PrePaymentOrderInfo)
                }
            }
        }, 5000)
    }

    private fun showLoading() {
        // An existing loading dialog is reused only when it is not showing. Otherwise a new one is
        // built and stored in loadingDialog.
        val context = context ?: return
        (if (loadingDialog?.isShowing == false) loadingDialog else HMUILoadingDialog.Builder(context)
                .apply {
                    setMessage(getString(R.string.hitch_free_pay_loading))
                }
                .create().apply {
                    loadingDialog = this
                })?.show()
    }

    /**
     * Builds one entry for the main order, plus a second one when a coupon package is waiting to
     * be paid.
     */
    private fun launchPay(prePaymentOrder: PrePaymentOrderInfo) {
        val orderInfoList = mutableListOf(
                OrderInfoBean().apply {
                    amount = prePaymentOrder.amount.toPlainFloat().toString()
                    guid = prePaymentOrder.guid
                    type = "1"
                    businessType = "5"
                })

        val hasCouponPackageWaitPayOrder = !TextUtils.isEmpty(prePaymentOrder.couponPackageWaitPayOrderGuid)
        if (hasCouponPackageWaitPayOrder) {
            orderInfoList.add(
                    OrderInfoBean().apply {
                        amount = prePaymentOrder.couponPackageWaitPayOrderAmount.toPlainFloat().toString()
                        guid = prePaymentOrder.couponPackageWaitPayOrderGuid.orEmpty()
                        type = "1"
                        businessType = "5"
                    })
        }
        // businessType is taken from the first entry. The total is totalWaitPayOrderAmount when
        // the coupon entry exists, otherwise amount. It is not a sum of the entries.
        HelloAllPay.pay(requireActivity(), AllPayCoreModel(
                orderInfoList[0].businessType,
                prePaymentOrder.chargeType.toString(),
                (if (hasCouponPackageWaitPayOrder) prePaymentOrder.totalWaitPayOrderAmount.toPlainFloat()
                else prePaymentOrder.amount.toPlainFloat()).toString(),
                orderInfoList
        ).apply {
            // BRIEF is used when a historical pay channel is supported, NORMAL otherwise.
            displayMode = if (prePaymentOrder.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
            // The title and subtitle are overridden only when a main title is given. Otherwise the
            // payment component keeps its own.
            if (prePaymentOrder.payMainTitle.isNotEmpty()) {
                title = prePaymentOrder.payMainTitle
                subTitle = prePaymentOrder.paySubTitle
            }
        }, object : AggregateResultListener {
            override fun onSuccess() {
                dismiss()
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                        activity as Context,
                        orderDetail?.orderGuid ?: "",
                        30,
                        202)
            }

            // On failure the dialog stays open. An empty result falls back to the generic pay-fail
            // text.
            override fun onFail(code: Int, result: String?) {
                context?.let {
                    Toast.makeText(it, if (result.isNullOrEmpty()) getString(R.string.hitch_pay_fail) else result, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun navigateToOrderDetail() {
        // If the activity is finishing or destroyed, nothing happens and the dialog is not
        // dismissed.
        if (activity?.isFinishing != false || activity?.isDestroyed != false) return

        dismiss()
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                activity as Context,
                orderDetail?.orderGuid ?: "",
                30, 202)
    }

    /**
     * The normal prepay path shows no loading dialog. A failure dismisses the dialog.
     */
    private fun requestPrePay() {
        coroutine?.launch {
            val request = HitchPrePaymentOrderRequest().apply {
                paySubject = "pax"
                chargeType = 1
                paxOrderGuid = orderDetail?.orderGuid ?: ""
            }
            HitchCommonRepo.getPrePaymentOrder(request).run {
                if (!isSuccess || data == null) {
                    msg?.takeIf { it.isNotEmpty() }?.let {
                        toast(it)
                    }
                    dismiss()
                    return@launch
                }
                launchPay(data)
            }
        }
    }

    private fun requestVirtualMobile() {
        coroutine?.launch {
            HitchCommonRepo.getVirtualMobile(
                orderDetail?.orderGuid ?: "", 1
            ).run {
                // A failed request shows nothing. A success with an empty number shows the
                // virtual-phone error.
                if (isSuccess) {
                    when {
                        data.isNotEmpty() -> VehicleSystemActivityDelegate.callPhone(activity as Context, data)
                        else -> {
                            Toast.makeText(activity as Context, getString(R.string.hitch_virtual_phone_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds the current detail without a network call.
     */
    private fun refreshPassengerOrder() {

        val matchSyncData = orderDetail ?: return
        coroutine?.launch {
            orderDetail = matchSyncData
            bindOrderDetail()
        }
    }

    /**
     * 返回埋点参数
     */
    private fun buildUbtParams(): HashMap<String, String> {
        // The keys are the same with or without a detail. Values are empty when it is absent, and
        // source_before_reply is always empty.
        return orderDetail?.let {
            hashMapOf(
                    Pair("pass_journey_guid", it.orderGuid ?: ""),
                    Pair("driv_journey_guid", it.driverInfo?.driverGuid ?: ""),
                    Pair("source_before_reply", ""))
        } ?: hashMapOf(
                Pair("pass_journey_guid", ""),
                Pair("driv_journey_guid", ""),
                Pair("source_before_reply", ""))
    }
}
