/*
 * Drives the express sender's match screen: it loads the sender's order detail and a paged list of
 * matched drivers, and it reacts to order pushes, fee edits, a goods-photo upload and
 * cancellation. State shared across these paths is the order guid and entrance stored by
 * handleIntent, the last loaded orderDetail, the thanks fee in fen and the next page number.
 * Initial and retried list loads also fetch the order detail. While the screen is resumed, TCP
 * order updates are observed, and the screen closes once the order's status passes 10. Photo
 * results arrive through onActivityResult, then Glide decodes them, and they are uploaded and
 * attached to the order.
 */
package com.cytavel.express.business.match.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.express.business.publish.fee.ExpressFeeActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressMatchListConfigReq
import com.cytavel.express.repo.deliver.model.req.ExpressUpdateFeeRequest
import com.cytavel.express.repo.deliver.model.req.ExpressUpdateRequest
import com.cytavel.express.repo.deliver.model.req.GetCancelTextReq
import com.cytavel.express.tcp.ExpressTcpFlow
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.match.adapter.HitchMatchPassengerEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.utils.fenToYuan
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.ByteArrayOutputStream

class ExpressSenderMatchPresenterImpl(context: Context, val view: ExpressSenderMatchPresenter.View) :
    AbstractMustLoginPresenter(context, view), ExpressSenderMatchPresenter {
    companion object {
        private val tag = ExpressSenderMatchPresenterImpl::class.java.simpleName
        const val firstPage = 1
        /**
         * Delay between successive retries of an empty match list in retryMatchList.
         */
        private const val retryDelayMillis = 2_000L
        const val paramOrderGuid = "param_order_guid"
        const val paramOrderEntrance = "param_order_entrance"
    }

    private var orderDetail: PassengerOrderDetail? = null
    var entrance = 0
        private set
    /**
     * Kept in fen. It is converted with fenToYuan for display and tracking, and updateFee
     * multiplies the yuan input by 100 before sending it.
     */
    private var thanksFee = 0
    /**
     * Next page to request. Every call that is not a load-more resets it to firstPage, and it
     * advances only after a non-empty page is handed to the view.
     */
    private var page = firstPage
    private var orderGuid = ""
    /**
     * Number of empty-list retries for entrance 1. refreshOrder replaces it with
     * journeyListRetryCount from the main config when that value is present.
     */
    private var retryCount = 3
    /**
     * Holds the delayed retry posts. onDestroy removes all of them, so a pending retry cannot load
     * after the screen is gone.
     */
    private val handler = Handler()
    /**
     * Created lazily from the TCP order flow. It is observed only between onResume and onPause, so
     * pushes that arrive while paused are not handled by this observer.
     */
    private val orderLiveData: LiveData<PassengerOrderDetail> by lazy {
        ExpressTcpFlow.orderDetailFlow().asLiveData()
    }
    private val orderObserver = Observer<PassengerOrderDetail> { handleOrderReceived(context, it) }

    /**
     * Created on first use, from onRouteClick or a non-fee activity result. It requires the
     * constructor context to be a FragmentActivity, and a successful capture or pick continues in
     * setPicture.
     */
    private val easyCaptureOrPick: EasyCaptureOrPick by lazy {
        EasyCaptureOrPick.create(context as FragmentActivity, object : CaptureOrPickImageCallback {
            override fun onCaptureOrPickFailed(failedReasonCode: Int) {
                Logger.error(failedReasonCode.toString())
            }

            override fun onCaptureOrPickSuccess(filePath: String) {
                setPicture(filePath)
            }

        })
    }

    /**
     * Compresses to JPEG at quality 30 and Base64-encodes the bytes on the IO dispatcher. It
     * returns null when compression or encoding throws.
     */
    private suspend fun bitmapToBase64(bitmap: Bitmap): String? {
        return withContext(Dispatchers.IO) {
            var baos: ByteArrayOutputStream? = null
            var result: String? = null
            try {
                baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos)
                baos.flush()
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
                baos?.close()
            }
            result
        }
    }

    /**
     * Fetches the order detail first. A failed fetch keeps any previously loaded detail and thanks
     * fee. It then fetches the match-list config for the waiting text, which falls back to the
     * bundled string when the request fails or returns no waitText. The order info is shown only
     * if some detail has been loaded.
     */
    private suspend fun loadPassengerOrderInfo() {
        HitchPassengerRepo.getPassengerOrderDetail(orderGuid).apply {
            if (this.isSuccess) {
                getData()?.let {
                    thanksFee = it.priceInfo?.thanksFee ?: 0
                    orderDetail = it
                }
            }
        }

        val waitingText = ExpressMatchListConfigReq().let { req ->
            req.orderGuid = orderGuid
            DeliverRepo.fetchMatchListConfig(req).run {
                if (this.isSuccess) {
                    getData().waitText
                        ?: view.getActivity().getString(R.string.express_match_waiting_text)
                } else {
                    view.getActivity().getString(R.string.express_match_waiting_text)
                }
            }
        }
        orderDetail?.let {
            view.showOrderInfo(it, waitingText)
        }
    }

    /**
     * Wraps each match as an entity of item type 2 for the list adapter.
     */
    private fun convertMatchList(originList: ArrayList<PassengerMatchOrderInfo>): ArrayList<HitchMatchPassengerEntity> {
        return originList.map {
            HitchMatchPassengerEntity(2, it)
        } as ArrayList<HitchMatchPassengerEntity>
    }

    /**
     * While count is above zero, the load carries a callback that loadMatchData invokes only when
     * the list comes back empty; the callback schedules another attempt with count - 1 after 2 s.
     * With count 3 that is at most three retrying loads and then one plain load, which shows the
     * result even if it is empty.
     */
    private fun retryMatchList(count: Int) {
        if (count > 0) {
            loadMatchData {
                handler.postDelayed({
                    retryMatchList(count - 1)
                }, retryDelayMillis)
            }

        } else {
            loadMatchData()
        }
    }

    private fun handleOrderReceived(context: Context, orderDetail: PassengerOrderDetail?) {
        Logger.info(tag, "received order")
        val activity: AppCompatActivity = view.getActivity()
        // Elvis binds tighter than ==, so the incoming guid is compared with the loaded detail's
        // guid, or with orderGuid when no detail has been loaded yet.
        if (orderDetail?.orderGuid == this.orderDetail?.orderGuid ?: orderGuid && orderDetail != null) {
            // A status above 10 refreshes the hitch order state and closes this screen. The order
            // page is opened only if the activity is resumed, so a push received in the background
            // does not navigate.
            if (orderDetail.status > 10) {
                HitchServiceManager.getInstance().hitchMethodService.onOrderStatusChanged()
                if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    HelloRouter.build(context, "/express/sender/order")
                        .putExtra(paramOrderGuid, orderDetail.orderGuid)
                        .start()
                }
                activity.finish()
            }
        }
    }

    /**
     * Decodes the picked file as an RGB_565 bitmap, compresses and encodes it, then uploads it.
     * Every failure path hides the loading, including a null bitmap or null Base64. On success the
     * loading stays up until updatePicture finishes.
     */
    private fun setPicture(url: String) {
        Glide.with(context).load(url).asBitmap().format(DecodeFormat.PREFER_RGB_565).into(object :
            SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                coroutine.launch {
                    val bitmap = resource ?: return@launch
                    view.showLoading()
                    bitmapToBase64(bitmap)?.let { base64 ->
                        val request = FileUploadRequest(null, 4, base64, 1, null)
                        UserNetClient.createService(FileUploadService::class.java).uploadFile(request)
                            .subscribe({ res ->
                                if (res.isSuccess) {
                                    //上传照片成功
                                    updatePicture(res.data.url.orEmpty())
                                } else {
                                    view.hideLoading()
                                    context?.let { HMUIToast.toast(it, res.msg) }
                                }
                            }, {
                                // The error path and an unsuccessful response hide loading here. A
                                // successful upload hides it in updatePicture.
                                view.hideLoading()
                                context?.let { ctx -> HMUIToast.toast(ctx, "上传图片失败请重试") }
                            })
                    } ?: view.hideLoading()
                }
            }
        })
    }

    /**
     * fee arrives in yuan from the fee screen and is sent in fen, so 5 becomes 500. The server's
     * returned fee, not the requested one, is stored and shown in the countdown.
     */
    private fun updateFee(fee: Int) {
        coroutine.launch {
            view.showLoading()
            val request = ExpressUpdateFeeRequest().also {
                it.orderGuid = orderGuid
                it.thanksFee = fee * 100
            }
            val result = DeliverRepo.updateFee(request)
            view.hideLoading()
            if (result.isSuccess) {
                thanksFee = result.getData().thanksFee ?: 0
                view.showCountdown(thanksFee)
                Click.updateFee
                    .putBusinessInfo("thanks_fee", fenToYuan(thanksFee))
                    ?.let { evt ->
                        HiUBT.getInstance().track(evt)
                    }
            } else {
                context?.let { HMUIToast.toast(it, result.msg) }
            }
        }
    }

    /**
     * Attaches the uploaded photo URL to the order, using orderGuid as the journey guid, and ends
     * the loading started in setPicture.
     */
    private fun updatePicture(url: String) {
        coroutine.launch {
            val request = ExpressUpdateRequest().also {
                it.paxJourneyGuid = orderGuid
                it.goodsPhoto = url
            }
            DeliverRepo.updateExpress(request).let {
                view.hideLoading()
                if (it.isSuccess) {
                    view.dismissDialog()
                } else {
                    context?.let { ctx -> HMUIToast.toast(ctx, it.msg) }
                }
            }

        }
    }


    /**
     * Entrance 1 uses the retrying load so that an initially empty match list is polled again.
     * Other entrances load once.
     */
    override fun refreshOrder() {
        if (entrance == 1) {
            val config = MainConfigMgr.getMainConfig(context)
            if (config != null) {
                retryCount = config.journeyListRetryCount ?: retryCount
            }
            retryMatchList(retryCount)
        } else {
            loadMatchData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 273 carries the edited thanks fee under "param.last.fee", defaulting to 0
        // when absent. Any other code is passed to the capture/pick helper.
        when (requestCode) {
            // 感谢费修改结果
            273 -> {
                data?.let {
                    updateFee(it.getIntExtra("param.last.fee", 0))
                }
            }
            else -> {
                easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Must run before any load, because every request uses the orderGuid stored here, which is
     * empty until then.
     */
    override fun handleIntent(intent: Intent) {
        orderGuid = intent.getStringExtra(paramOrderGuid) ?: ""
        entrance = intent.getIntExtra(paramOrderEntrance, 0)

        // Cancel messages for other orders are ignored. Only a message matching this screen's
        // order closes it.
        ExpressOrderCancelDialogManager.setCancelMsgAction {
            if (it.orderGuid == orderGuid) {
                view.finish()
            }
        }
        // onDestroy clears this callback so the dialog manager does not keep showing dialogs
        // against a destroyed activity.
        ExpressOrderCancelDialogManager.setPassengerCallback {
            ExpressOrderCancelDialogManager.showPassengerCancelDialog(context as Activity, it)
        }
    }

    /**
     * Tracks the click with the driver's rank and journey guid. The pre-order page opens only if
     * the sender's order detail has loaded, since it is passed along.
     */
    override fun onDriverSelected(orderInfo: PassengerMatchOrderInfo, rank: Int) {
        Click.matchOrderClick
            .putBusinessInfo("rank", rank)
            .putBusinessInfo("driv_journey_guid", orderInfo.driverGuid)
            ?.let { evt ->
                HiUBT.getInstance().track(evt)
            }
        orderDetail?.let {
            HelloRouter.build(context, "/express/sender/preOrder")
                .putExtra("param_order_driver_info", orderInfo)
                .putExtra("param_order_sender_info", it)
                .start()
        }

    }

    /**
     * Initial loads, meaning neither load-more nor refresh, show a loading state (the retry
     * variant when a retry callback is given) and re-fetch the order info before the first page.
     * Pages hold 10 items.
     */
    override fun loadMatchData(isLoadMore: Boolean, isRefresh: Boolean, retryCallback: (() -> Unit)?) {
        if (!isLoadMore) {
            page = firstPage
        }
        if (!isLoadMore && !isRefresh) {
            if (retryCallback == null) {
                view.showPageLoading()
            } else {
                view.showRetryLoading()
            }
        }
        coroutine.launch {
            if (page == firstPage) {
                if (!isLoadMore && !isRefresh) {
                    loadPassengerOrderInfo()
                }
            }

            HitchPassengerRepo.getPassengerMatchOrder(orderGuid, 1, page, 10, null, this@ExpressSenderMatchPresenterImpl).run {
                if (this.isSuccess) {
                    // A successful response without data is treated as a failure.
                    val matchList = data ?: run {
                        view.showError(msg)
                        view.showMatchFailed()
                        return@launch
                    }
                    if (retryCallback != null) {
                        val list = matchList.list
                        // An empty (but not null) list during a retrying load hands control back
                        // to retryMatchList and leaves the view untouched, so the retry loading
                        // state stays visible.
                        if (list != null && list.isEmpty()) {
                            retryCallback.invoke()
                            return@launch
                        }
                    }

                    // 显示匹配中布局
                    if (!isLoadMore) {
                        view.showEmptyView()
                    }

                    // The error and failure states are added only when the branch taken evaluates
                    // to null.
                    val shown = if (matchList.list.isNullOrEmpty()) {
                        // On later pages an empty list means the end of the results. On the first
                        // page it means nothing has matched yet.
                        if (page > firstPage) {//不是第一页了，展示没有更多
                            view.showMatchSuccess()
                        } else {
                            // The notice wording is shown only when the sender neither added a
                            // frequent line nor hit the frequent-line limit.
                            val hasNoFreLine = !(matchList.hasExceedMaxFreLineLimit || matchList.hasAddedFreLine)
                            val wording = if (hasNoFreLine) {
                                getString(R.string.express_have_nice_order_will_notice_you)
                            } else {
                                ""
                            }
                            view.showMatchResult(hasNoFreLine, wording)
                        }
                    } else {
                        matchList.list?.let {
                            val convertedList = convertMatchList(it)
                            view.showMatchList(convertedList, isLoadMore)
                            page++
                        }
                    }
                    if (shown == null) {
                        view.showError(msg)
                        view.showMatchFailed()
                    }
                } else {
                    view.showError(msg)
                    view.showMatchFailed()
                }
            }

        }
    }

    /**
     * Requests cancel wording based on the order's creation and planned start times, using 0 and
     * "" when no detail is loaded. Any failure, or missing data, falls back to the view's default
     * dialog.
     */
    override fun onCancelClick() {
        view.showLoading()
        coroutine.launch {
            val getCancelTextReq = GetCancelTextReq().also {
                it.createTime = orderDetail?.createTime ?: 0L
                it.planStartTime = orderDetail?.startPlanStartTime ?: ""
            }
            DeliverRepo.fetchCancelText(getCancelTextReq).run {
                view.hideLoading()
                if (isSuccess && data != null) {
                    view.showCancelDialog(data.title, data.text, data.confirmButtonText, data.cancelButtonText)
                } else {
                    view.showCancelDialog()
                }
            }
        }
    }

    /**
     * On success it shows a toast, opens the order page with source "6" and closes this screen. On
     * failure it only hides the loading.
     */
    override fun onConfirmClick() {
        view.showLoading()
        coroutine.launch {
            val result = HitchPassengerRepo.cancelPassengerOrder(orderGuid, 10)
            view.hideLoading()
            if (result.isSuccess) {
                view.showMessage(getString(R.string.hitch_cancel_succ))
                HelloRouter.build(context, "/express/sender/order")
                    .putExtra(paramOrderGuid, orderGuid)
                    .putExtra("source", "6")
                    .start()
                view.finish()
            }
        }
    }

    /**
     * Opens the fee screen preset to the current thanks fee converted from fen to yuan. The edited
     * value returns through onActivityResult with code 273.
     */
    override fun onChatClick() {
        ExpressFeeActivity.launch(context, fenToYuan(thanksFee).toInt())
    }

    /**
     * Starts photo capture or pick. The result reaches easyCaptureOrPick through onActivityResult
     * and continues in setPicture.
     */
    override fun onRouteClick() {
        easyCaptureOrPick.start()
    }

    /**
     * Tracks the list page view, with cargo_photo set to 1 when the loaded order has goods photos
     * and 0 otherwise, including when no detail has loaded.
     */
    override fun stopMatch() {
        val evt = PageView.senderInviteList.putBusinessInfo("order_total", "")
            .putBusinessInfo("cargo_photo", if (!orderDetail?.goodsInfo?.goodsPhotos.isNullOrEmpty()) 1 else 0)
        if (evt != null) {
            HiUBT.getInstance().track(evt)
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerEventBus(this)
    }

    override fun onDestroy() {
        Logger.error(">>>>>>>onDestroy")
        ExpressOrderCancelDialogManager.dismissDialog()
        super.onDestroy()
        // Clearing the handler stops any scheduled retryMatchList step from loading after destroy.
        handler.removeCallbacksAndMessages(null)
        unregisterEventBus(this)
        ExpressOrderCancelDialogManager.setPassengerCallback(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        // Type 1 reloads the list as an initial load and type 3 closes the screen. All other types
        // are ignored.
        if (event.type == 1) {
            loadMatchData()
        } else if (event.type == 3) {
            view.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume so that each resume adds exactly one forever-observer and each pause
        // removes it.
        orderLiveData.removeObserver(orderObserver)
    }

    override fun onResume() {
        super.onResume()
        orderLiveData.observeForever(orderObserver)

    }

    override fun onStop() {
        super.onStop()
        // Tracks leaving the list page, with the same cargo_photo rule as stopMatch.
        val evt = PageViewOut.senderInviteList.putBusinessInfo("order_total", "")
            .putBusinessInfo("cargo_photo", if (!orderDetail?.goodsInfo?.goodsPhotos.isNullOrEmpty()) 1 else 0)
        if (evt != null) {
            HiUBT.getInstance().track(evt)
        }
    }
}
