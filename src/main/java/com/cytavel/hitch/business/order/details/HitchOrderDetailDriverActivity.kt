package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import java.util.Calendar
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailFragment
import com.cytavel.hitch.utils.loadAvatar
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailAfterFragment
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.details.newdriver.IHitchDriverMapOrderDetail
import com.cytavel.hitch.business.order.details.presenter.DriverDetailPresenter
import com.cytavel.hitch.business.order.details.presenter.DriverDetailPresenterImpl
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * The driver's order of one passenger trip: before the driver took it the pre-order page
 * (type 1), afterwards the trip page (type 2); the fragments come from [DriverOrderDetailService].
 * The order is read and kept by [presenter]; the map panel of the trip ([mapFragment]) tells this page when the
 * trip moved on.
 */
class HitchOrderDetailDriverActivity : HitchBaseActivity(), IHitchDriverMapOrderDetail {

    /** What the pages of the order share: the order and the passenger the driver looks at. */
    internal val presenter by lazy { DriverDetailPresenterImpl(this, PageView()) }
    val mapFragment: HitchDriverMapOrderDetailFragment by lazy { HitchDriverMapOrderDetailFragment() }
    private var mapReady = false
    /** The stops of the route in driving order, once read. */
    var routePath: RoutePathList? = null
        private set
    private var bottomMargin = 0

    val passengerJourneyGuid: String get() = presenter.passengerJourneyGuid
    val driverJourneyGuid: String get() = presenter.driverJourneyGuid
    val source: Int get() = presenter.source
    /** 1: the order before the driver took it; 2: the driver's trip. */
    var pageType: Int = 1
        private set
    /** True once the order was read. */
    var loaded = false
        private set

    private val page get() = supportFragmentManager.findFragmentById(R.id.flDriverOrderDetail)

    override fun getContentView(): Int = R.layout.hitch_activity_order_detail_driver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.setIntentData(intent)
        setPresenter(presenter)
        if (savedInstanceState == null) load()
    }

    /** Reads the order and shows the page that fits it. */
    fun load() {
        showLoading()
        presenter.refreshDriverOrderDetail()
        presenter.getFollowInfo()
    }

    /** Reads the order again; the page shown binds it anew, or the page that now fits it replaces it. */
    fun refreshOrder() {
        presenter.refreshDriverOrderDetail()
    }

    fun showDriverOrderDetail(driverOrderDetail: DriverOrderDetail) {
        pageType = if (presenter.currentPassengerOrderInfo != null) 2 else 1
        loaded = true
        val current = page
        val fits = when (current) {
            is HitchDriverMapOrderDetailFragment -> return // the map panel reads the trip itself; back shows the page again
            is HitchDriverOrderDetailAfterFragment -> pageType == 2
            is HitchDriverOrderDetailPreFragment -> pageType == 1
            is HitchOrderDetailDriverFragment -> true // a parcel page shows both types
            else -> false
        }
        if (current != null && current.view != null && fits) (current as HitchOrderDetailDriverFragment).bindOrderData() else showPage()
        presenter.currentPassengerOrderInfo?.let { presenter.try2ObtainPassengerPosition(it) }
        presenter.getPathRouteQueue()
    }

    fun onDataLoaded() {
        if (!loaded) {
            // no route of the driver holds the trip yet: the trip before the driver takes it
            loaded = true
            pageType = 1
            showPage()
        }
        if (pageType == 1 && presenter.driverMatchInfo?.matchOrder == null) presenter.preOrderDetailV2(false)
    }

    fun showDriverMatchInfo(info: MatchDriverInfo) {
        refreshView()
    }

    fun refreshView() {
        (page as? HitchOrderDetailDriverFragment)?.takeIf { it.view != null }?.bindOrderData()
    }

    fun showBargainConflict(circuitBreaker: HitchDriverGetBargainConflictResponse, handleText: String, handleColor: String) {
        HitchAlertDialog.create(false)
            .setTitle(circuitBreaker.conflictText ?: "")
            .setPositiveButton(handleText) { it.dismiss() }
            .show(supportFragmentManager)
    }

    /** The driver does not follow the WeChat account of trip notices: the page offers to copy its name. */
    fun showWechatNotice(wechatNoticeItem: WechatNoticeItem) {
        HitchAlertDialog.create(true)
            .setTitle(getString(R.string.hitch_wechat_follow_title))
            .setMessage(getString(R.string.hitch_wechat_follow_content))
            .setPositiveButton(getString(R.string.hitch_trip_copy_wechat)) {
                it.dismiss()
                userDeniedCopyWechat()
            }
            .setNegativeButton(getString(R.string.hitch_cancel)) { it.dismiss() }
            .show(supportFragmentManager)
    }

    fun showLatestPositions(journeyGuid: String, items: List<LatestPositionItem>) {
        showPaxPositionInfoBody(items, journeyGuid)
    }

    fun showToast(message: String) {
        if (message.isNotEmpty()) toast(message)
    }

    /** The places the passenger picked show on the trip's map. */
    fun showPaxPois(info: List<PaxPoiEntity>) {
        info.forEach { poi ->
            mapFragment.showPaxPosition("poi-" + (poi.poiId ?: poi.name), VehicleLatLng(poi.lat, poi.lon), ImageView(this).apply {
                setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            })
        }
    }

    fun showSelectedPax(position: MatchDriverInfo?) {
        (page as? HitchDriverOrderDetailAfterFragment)?.showSelectedPax(position)
    }

    fun showRoutePath(data: RoutePathList) {
        routePath = data
    }

    private fun showPage() {
        // A parcel order (one that carries goods) has its own page for both types, when the parcel module registered it.
        val parcel = presenter.currentPassengerOrderInfo?.goodsInfo != null || presenter.driverMatchInfo?.matchOrder?.goodsInfo != null
        val page = (if (parcel) DriverOrderDetailService.create(PARCEL_PAGE_TYPE) else null)
            ?: DriverOrderDetailService.create(pageType) ?: return
        page.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.flDriverOrderDetail, page).commitAllowingStateLoss()
    }

    /**
     * The driver takes the parcel order shown; none is taken in the hours [config] forbids. The page hears of the
     * result ([HitchOrderDetailDriverFragment.onReceiveOrderSuccess]) or is offered to try again.
     */
    fun receiveOrder(config: MainConfigInfo.ReceiveOrderConfig? = null) {
        val from = config?.getForbidReceiveStartHour
        val to = config?.getForbidReceiveEndHour
        if (from != null && to != null) {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            val forbidden = if (from <= to) hour in from until to else hour >= from || hour < to
            if (forbidden) {
                showToast(getString(R.string.hitch4_order_driver_receive_forbidden, from, to))
                return
            }
        }
        lifecycleScope.launch {
            showLoading()
            val response = DeliverRepo.receiveOrder(ExpressReceiveOrderRequest().apply {
                driverJourneyGuid = this@HitchOrderDetailDriverActivity.driverJourneyGuid
                passengerJourneyGuid = this@HitchOrderDetailDriverActivity.passengerJourneyGuid
            })
            hideLoading()
            val info = response.data
            val current = page as? HitchOrderDetailDriverFragment
            if (response.isSuccess && info != null) {
                current?.onReceiveOrderSuccess(info)
            } else {
                HitchAlertDialog.create(false)
                    .setTitle(getString(R.string.hitch4_order_driver_receive_failed))
                    .setMessage(response.msg)
                    .setPositiveButton(getString(R.string.hitch4_order_driver_retry)) {
                        it.dismiss()
                        current?.retryReceiveOrder()
                    }
                    .setNegativeButton(getString(R.string.hitch_cancel)) { it.dismiss() }
                    .show(supportFragmentManager)
            }
        }
    }

    /** The order [info] was taken: the page now shows the driver's trip with that passenger. */
    fun onOrderReceived(info: DriverReceiveOrderInfo) {
        info.driverJourneyGuid?.takeIf { it.isNotEmpty() }?.let { presenter.driverJourneyGuid = it }
        info.passengerJourneyGuid?.takeIf { it.isNotEmpty() }?.let { presenter.passengerJourneyGuid = it }
        refreshOrder()
    }

    /** Shows the trip of another passenger on the driver's route. */
    fun showPoolPaxDetail(pax: DriverPaxJourney) {
        presenter.passengerJourneyGuid = pax.passengerJourneyGuid
        refreshOrder()
    }

    /** The driver took the trip shown before (the invitation went out): the page becomes the trip's. */
    fun onInvited() {
        presenter.refreshAfterTakeOrder()
    }

    /** Shows the map of the trip over the order; back returns to the order. */
    fun showCurrentMap() {
        supportFragmentManager.beginTransaction().replace(R.id.flDriverOrderDetail, mapFragment)
            .addToBackStack("map").commitAllowingStateLoss()
    }

    /** Where the driver is now, or null before the first fix. */
    fun getCurrentAddr(): HitchRouteAddr? {
        val location = LocationManager.getInstance()
        val latLng = location.currentLatLng ?: return null
        return HitchRouteAddr(
            lon = latLng.longitude.toString(), lat = latLng.latitude.toString(),
            longAddr = location.curAddress ?: "", shortAddr = location.curAddress ?: "",
            cityCode = location.currentCityCode ?: "", cityName = location.cityName ?: "", adCode = location.currentAdCode ?: ""
        )
    }

    /** Where the driver came from, for the page's tracking before and after taking the order. */
    fun getUbtParams(): HashMap<String, String> =
        hashMapOf("source_before_reply" to source.toString(), "source_after_reply" to source.toString())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VERIFY && resultCode == RESULT_OK) {
            presenter.fromVerifyPage = true
            presenter.expressTimeBountyEvent = data?.getSerializableExtra(KEY_TIME_BOUNTY) as? ExpressTimeBountyEvent
            refreshOrder()
        }
    }

    /** What the presenter tells the page. */
    private inner class PageView : DriverDetailPresenter.View {
        override fun showDriverOrderDetail(driverOrderDetail: DriverOrderDetail) = this@HitchOrderDetailDriverActivity.showDriverOrderDetail(driverOrderDetail)
        override fun showDriverMatchInfo(info: MatchDriverInfo) = this@HitchOrderDetailDriverActivity.showDriverMatchInfo(info)
        override fun refreshView() = this@HitchOrderDetailDriverActivity.refreshView()
        override fun showBargainConflict(circuitBreaker: HitchDriverGetBargainConflictResponse, handleText: String, handleColor: String) =
            this@HitchOrderDetailDriverActivity.showBargainConflict(circuitBreaker, handleText, handleColor)
        override fun showWechatNotice(wechatNoticeItem: WechatNoticeItem) = this@HitchOrderDetailDriverActivity.showWechatNotice(wechatNoticeItem)
        override fun finish() = this@HitchOrderDetailDriverActivity.finish()
        override fun showLatestPositions(journeyGuid: String, items: List<LatestPositionItem>) =
            this@HitchOrderDetailDriverActivity.showLatestPositions(journeyGuid, items)
        override fun showToast(message: String) = this@HitchOrderDetailDriverActivity.showToast(message)
        override fun showPaxPois(info: List<PaxPoiEntity>) = this@HitchOrderDetailDriverActivity.showPaxPois(info)
        override fun showSelectedPax(position: MatchDriverInfo?) = this@HitchOrderDetailDriverActivity.showSelectedPax(position)
        override fun showRoutePath(data: RoutePathList) = this@HitchOrderDetailDriverActivity.showRoutePath(data)
        override fun onDataLoaded() = this@HitchOrderDetailDriverActivity.onDataLoaded()
        override fun showError(error: String?) = this@HitchOrderDetailDriverActivity.showError(error)
        override fun showLoading() = this@HitchOrderDetailDriverActivity.showLoading()
        override fun hideLoading() = this@HitchOrderDetailDriverActivity.hideLoading()
        override fun showMessage(msg: String?) = this@HitchOrderDetailDriverActivity.showMessage(msg)
    }

    // ---- the map panel of the trip ----

    override fun updateSettingBottomMargin(animate: Boolean, offset: Int) {
        bottomMargin = offset
    }

    override fun resetBottomMargin() {
        bottomMargin = 0
    }

    override fun getBottomMargin(): Int = bottomMargin

    /** The trip moved on while the map was shown: the order is read again for the page under it. */
    override fun onOrderStatusChanged() {
        refreshOrder()
    }

    override fun getOrderStatus(): Int = presenter.currentPassengerOrderInfo?.orderStatus ?: -1

    fun setMapReady(ready: Boolean) {
        mapReady = ready
    }

    /** Copies the WeChat account of the notices, for the driver to add by hand. */
    fun copyWechatNumber(application: Application) {
        val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat", getString(R.string.hitch_wechat_account)))
        showToast(getString(R.string.hitch_wechat_copied))
    }

    /** Saves the QR code of the WeChat account into the phone's pictures. */
    fun saveBitmapToGallery(application: Application, bitmap: Bitmap) {
        android.provider.MediaStore.Images.Media.insertImage(application.contentResolver, bitmap, "hitch_wechat", null)
    }

    fun loadAvatar(view: ImageView, url: String?, index: Int) {
        view.loadAvatar(url ?: "", index)
    }

    companion object {
        const val KEY_PAX_GUID = DriverDetailPresenterImpl.KEY_PAX_GUID
        const val KEY_DRIVER_GUID = DriverDetailPresenterImpl.KEY_DRIVER_GUID
        const val KEY_SOURCE = DriverDetailPresenterImpl.KEY_SOURCE
        const val KEY_MATCH_INFO = DriverDetailPresenterImpl.KEY_MATCH_INFO
        /** The hand-over code page, and the on-time bounty it returns. */
        const val REQUEST_VERIFY = 1111
        const val KEY_TIME_BOUNTY = "key_express_time_bounty_info"
        /** The page type the parcel module registers its driver's order page under. */
        private const val PARCEL_PAGE_TYPE = 203

        private fun intent(context: Context, paxGuid: String?, driverGuid: String?, source: Int, info: MatchDriverInfo? = null) =
            Intent(context, HitchOrderDetailDriverActivity::class.java)
                .putExtra(KEY_PAX_GUID, paxGuid ?: info?.matchOrder?.journeyId ?: "")
                .putExtra(KEY_DRIVER_GUID, driverGuid ?: info?.driverGuid ?: "")
                .putExtra(KEY_SOURCE, source)
                .putExtra(KEY_MATCH_INFO, info)
                .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

        /** Opens the driver's order of passenger trip [paxGuid] on route [driverGuid]. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, paxGuid: String?, driverGuid: String?, source: Int = 0) {
            context.startActivity(intent(context, paxGuid, driverGuid, source))
        }

        @JvmStatic
        @JvmOverloads
        fun start(fragment: Fragment, info: MatchDriverInfo, requestCode: Int = 0) {
            val ctx = fragment.context ?: return
            fragment.startActivityForResult(intent(ctx, null, null, info.type, info), requestCode)
        }

        @JvmStatic
        @JvmOverloads
        fun startByGuids(context: Context, paxGuid: String?, driverGuid: String?, source: Int = 0) =
            start(context, paxGuid, driverGuid, source)

        @JvmStatic
        @JvmOverloads
        fun openOrderDetail(context: Context, paxGuid: String?, driverGuid: String?, source: Int = 0) =
            start(context, paxGuid, driverGuid, source)

        /** Opens the driver's order [info] (with its route points) from any context; [source] is where from. */
        @JvmStatic
        fun start(context: Context, info: MatchDriverInfo, source: Int) {
            context.startActivity(intent(context, null, null, source, info))
        }

        @JvmStatic
        @JvmOverloads
        fun startFromActivity(activity: Activity, info: MatchDriverInfo, forResult: Boolean = false, requestCode: Int = 0) {
            val i = intent(activity, null, null, info.type, info)
            if (forResult) activity.startActivityForResult(i, requestCode) else activity.startActivity(i)
        }

        @JvmStatic
        @JvmOverloads
        fun startFromFragment(fragment: Fragment, info: MatchDriverInfo, requestCode: Int = 0) = start(fragment, info, requestCode)

        @JvmStatic
        fun startWithRecommend(context: Context, info: MatchDriverInfo) {
            context.startActivity(intent(context, null, null, info.type, info))
        }
    }
}
