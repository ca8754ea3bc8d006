/*
 * A home-page list card that loads a single coupon for the user's local city, shows it through a
 * widget, and reacts to taps that use the coupon, claim it, or open the full list. A network
 * refresh starts getData on the IO dispatcher. It sends the local city's codes and coordinates,
 * then switches to the main thread to store the response and its first coupon, populate the widget
 * and call show(). The card reports zero items until a coupon is stored. Taps come back through
 * onClick, and a claim tap runs getCoupon. getData and getCoupon share taskJob, so only one of the
 * two requests can be in flight at a time.
 */
package com.cytavel.homepage.card

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.GetCustomCouponHelper
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.GetCustomCouponListNewRequest
import com.cytavel.homepage.api.request.GetCustomCouponNewParam
import com.cytavel.homepage.api.request.GetCustomCouponNewRequest
import com.cytavel.homepage.compose.tracker.GetCustomCouponTracker
import com.cytavel.homepage.compose.view.GetCustomSubCouponNewStyleWidget
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.GetCustomNewEntity
import com.cytavel.homepage.model.ReceiveNewStatus
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.widget.GetCouponDetailPopupView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description 领取优惠券新样式
 */
class GetCustomSubCouponNewStyleCard : SimpleCard(), GetCustomSubCouponNewStyleWidget.SubCouponClickListener {
    private val coroutine = CoroutineSupport()
    /**
     * Shared by getData and getCoupon: while either job is active, a new call returns at once, so
     * a claim tap during a refresh is dropped.
     */
    private var taskJob: Job? = null
    /**
     * Filled by getData and read by getCoupon; if it is still null, the city and ad codes in the
     * claim request are sent as null.
     */
    var localCity: LocalCityInfo? = null
    var getCustomNewEntity: GetCustomNewEntity? = null
    var couponData: CouponNewEntity? = null
    private val couponWidget = GetCustomSubCouponNewStyleWidget()
    private var couponDetailPopupView: GetCouponDetailPopupView? = null

    override fun getItemCount(): Int {
        // With no coupon, the count is 0, so the list neither creates nor binds a view for this
        // card.
        return if (couponData == null) {
            0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated with no parent, and the widget keeps references to it for later
        // populate calls.
        val view = LayoutInflater.from(context).inflate(R.layout.homepage_view_get_custom_coupon_new_style, null)
        couponWidget.initView(view)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Binding needs both the response and its coupon; if either is missing, the view is left
        // as it was.
        val couponData = couponData ?: return
        val getCustomNewEntity =  getCustomNewEntity?:return
        initView(getCustomNewEntity,couponData)
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        // Only network-sourced refreshes trigger a fetch; any other data source is ignored.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            getData()
        }
    }

    private fun getData() {
        val job = taskJob
        // A request that is still running is not restarted, so repeated refreshes cannot stack up.
        if (job != null && job.isActive) {
            return
        }
        taskJob = coroutine.launch(context = Dispatchers.IO) {
            try {
                // The city is looked up on the IO thread; if the service is missing, localCity
                // becomes null and every location field is sent as null.
                localCity = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
                val service = HomePageClient.createService(HomePageService::class.java)
                val call = service.getCustomCouponListNew(
                    GetCustomCouponListNewRequest(
                        adCode = localCity?.adCode,
                        cityCode = localCity?.cityCode,
                        lnt = localCity?.longitude,
                        lat = localCity?.latitude,
                        moduleKey = "homepage_auxoNewBloodCoupon"
                    )

                )
                val data = call.await()
                // The fields and the widget are touched only on the main thread.
                withContext(Dispatchers.Main) {
                    if (data.isSuccess && data.data != null) {
                        getCustomNewEntity = data.data
                        // Only one coupon is picked from propertyList; if the helper finds none,
                        // the widget is not populated and getItemCount returns 0.
                        couponData = GetCustomCouponHelper.getFirstCoupon(data.data?.propertyList)
                        val couponEntity = couponData
                        val getCustomNewEntity = getCustomNewEntity
                        if (null != couponEntity && null != getCustomNewEntity) {
                            initView(getCustomNewEntity, couponEntity)
                        }
                    } else {
                        // A failed or empty response clears both fields, so the card drops to zero
                        // items when show() runs.
                        getCustomNewEntity = null
                        couponData = null
                    }
                    show()
                }
            } catch (e: Exception) {
                reportException("homepage_get_coupon_new_style_request", e)
            }
        }
    }

    fun initView(
        getCustomNewEntity: GetCustomNewEntity,
        subCoupon: CouponNewEntity,
    ) {
        couponWidget.setOnClickSubCouponClickListener(this)
        couponWidget.populate(
            getCustomNewEntity,
            subCoupon
        )
    }

    /**
     * type 1 uses the coupon, type 2 claims it, and type 3 opens the full list. A popup tap logs
     * only the popup event and skips the use/get and "all" events. For example, type 2 from the
     * popup starts getCoupon, logs clickCouponPopup and returns.
     */
    override fun onClick(
        type: Int,
        getCustomNewEntity: GetCustomNewEntity?,
        subCoupon: CouponNewEntity?,
        isPopupViewClick: Boolean,
        onGetCouponSuccess: () -> Unit
    ) {
        when (type) {
            1 -> {
                subCoupon ?: return
                useCouponAction(subCoupon.url)
                if (isPopupViewClick) {
                    GetCustomCouponTracker.clickCouponPopup(subCoupon.businessCode)
                    return
                }
                GetCustomCouponTracker.clickCouponUse(subCoupon.businessCode)
                GetCustomCouponTracker.clickCouponAll(subCoupon)
            }

            2 -> {
                subCoupon ?: return
                // The request is launched before tracking, and the events are logged whether the
                // claim starts, succeeds or fails.
                getCoupon(
                    subCoupon.activityCode,
                    getCustomNewEntity,
                    subCoupon,
                    onGetCouponSuccess
                )
                if (isPopupViewClick) {
                    GetCustomCouponTracker.clickCouponPopup(subCoupon.businessCode)
                    return
                }
                GetCustomCouponTracker.clickCouponGet(subCoupon.businessCode)
                GetCustomCouponTracker.clickCouponAll(subCoupon)
            }

            3 -> {
                try {
                    context ?: return
                    // type 3 ignores subCoupon and opens the entity's targetUrl only when it is
                    // non-null; the "more" event is logged only in that case.
                    if (getCustomNewEntity?.targetUrl != null) {
                        WebStarter.with(context)
                            .setUrl(getCustomNewEntity?.targetUrl ?: null).start()
                        GetCustomCouponTracker.clickCouponMore()
                    }
                } catch (e: Exception) {
                    reportException("homepage_get_coupon_new_style_request", e)
                }
            }
        }
    }


    /**
     * Claims subCoupon on the IO dispatcher. On success it updates the coupon and the widget, then
     * runs doWork, which is the caller's onGetCouponSuccess callback.
     */
    private fun getCoupon(
        activityCode: String?,
        getCustomNewEntity: GetCustomNewEntity?,
        subCoupon: CouponNewEntity, doWork: () -> Unit
    ) {
        val job = taskJob
        // If getData is still loading, the claim is silently skipped and doWork never runs.
        if (job != null && job.isActive) {
            return
        }
        taskJob = coroutine.launch(context = Dispatchers.IO) {
            try {
                val service = HomePageClient.createService(HomePageService::class.java)
                val call = service.getCustomCouponNew(
                    GetCustomCouponNewRequest(
                        activityCode = activityCode,
                        cityCode = localCity?.cityCode,
                        adCode = localCity?.adCode,
                        param = GetCustomCouponNewParam(
                            activityCode, subCoupon.packageCode, subCoupon.prizeCode
                        )
                    )
                )
                val data = call.await()
                withContext(Dispatchers.Main) {
                    if (data.isSuccess) {
                        ToastUtils.showShort(context?.getString(R.string.homepage_get_coupon_success))
                        // The status is set before updateDispatchCouponInfo so the widget sees the
                        // coupon as received. fillCouponUrl runs only when the response carries
                        // data.
                        subCoupon.status = ReceiveNewStatus.Received.status
                        data.data?.also {
                            GetCustomCouponHelper.fillCouponUrl(it, subCoupon)
                        }
                        couponWidget.updateDispatchCouponInfo(true, getCustomNewEntity, subCoupon)
                        doWork()
                    } else {
                        // On failure, the server message is shown only if it is non-blank; nothing
                        // about the coupon changes.
                        val msg = data.msg
                        if (!msg.isNullOrBlank()) {
                            ToastUtils.showShort(msg)
                        }
                    }
                }
            } catch (e: Exception) {
                reportException("homepage_get_coupon_new_style_request", e)
            }
        }
    }

    /**
     * Does nothing when there is no context or the coupon has no URL.
     */
    private fun useCouponAction(url: String?) {
        context ?: return
        if (url != null) {
            WebStarter.with(context).setUrl(url).start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The coroutine support is torn down after the base class's own cleanup.
        coroutine.destroy()
        try {
            // A failure to dismiss the popup is reported instead of being thrown out of onDestroy.
            couponDetailPopupView?.dismiss()
        } catch (e: Exception) {
            reportException("homepage_get_coupon_new_style_request", e)
        }

    }
}
