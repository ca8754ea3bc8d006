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
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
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
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailFragment
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The driver's order of one passenger trip: before the driver took it the pre-order page
 * (type 1), afterwards the trip page (type 2); the fragments come from [DriverOrderDetailService].
 */
class HitchOrderDetailDriverActivity : HitchBaseActivity() {

    /** What the pages of the order share: the order and the passenger the driver looks at. */
    class Presenter {
        var driverOrderDetail: DriverOrderDetail? = null
        var currentPassengerOrderInfo: DriverPaxJourney? = null
        var driverMatchInfo: MatchDriverInfo? = null
        /** The recommended passenger the match page handed in for pooling. */
        var selectedPaxMatchInfo: MatchDriverInfo? = null
        /** Set when the hand-over code page came back with the parcel delivered, with its on-time bounty. */
        var fromVerifyPage = false
        var expressTimeBountyEvent: ExpressTimeBountyEvent? = null
        /** Whether the driver travels with companions (2) or not (1), as the driver last chose it; 0 before any choice. */
        var peerStatus: Int = 0

        /** A pooled order (carpool flag 1, or no flag) needs no exclusive-trip notice. */
        fun isPoolingOrder(): Boolean = (driverMatchInfo?.matchOrder?.isCarPool ?: 1) == 1

        fun selectPeer(status: Int) {
            peerStatus = status
        }
    }

    val presenter = Presenter()
    val mapFragment: HitchDriverMapOrderDetailFragment by lazy { HitchDriverMapOrderDetailFragment() }
    private var mapReady = false

    var passengerJourneyGuid: String = ""
        private set
    var driverJourneyGuid: String = ""
        private set
    var source: Int = 0
        private set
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
        passengerJourneyGuid = intent.getStringExtra(KEY_PAX_GUID) ?: ""
        driverJourneyGuid = intent.getStringExtra(KEY_DRIVER_GUID) ?: ""
        source = intent.getIntExtra(KEY_SOURCE, 0)
        presenter.driverMatchInfo = intent.getSerializableExtra(KEY_MATCH_INFO) as? MatchDriverInfo
        presenter.selectedPaxMatchInfo = intent.getSerializableExtra(HitchMatchDriverActivity.KEY_SELECTED_PAX) as? MatchDriverInfo
        if (savedInstanceState == null) load()
    }

    /** Reads the order and shows the page that fits it. */
    fun load() {
        lifecycleScope.launch {
            read()
            showPage()
        }
    }

    /** Reads the order again; the page shown binds it anew, or the page that now fits it replaces it. */
    fun refreshOrder() {
        lifecycleScope.launch {
            read()
            val current = page
            if (current is HitchOrderDetailDriverFragment && current.view != null) current.bindOrderData() else showPage()
        }
    }

    private suspend fun read() {
        val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, passengerJourneyGuid)
        val detail = response.data?.takeIf { response.isSuccess }
        presenter.driverOrderDetail = detail
        presenter.currentPassengerOrderInfo = detail?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == passengerJourneyGuid }
        pageType = if (presenter.currentPassengerOrderInfo != null) 2 else 1
        loaded = true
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
        info.driverJourneyGuid?.takeIf { it.isNotEmpty() }?.let { driverJourneyGuid = it }
        info.passengerJourneyGuid?.takeIf { it.isNotEmpty() }?.let { passengerJourneyGuid = it }
        refreshOrder()
    }

    /** Shows the trip of another passenger on the driver's route. */
    fun showPoolPaxDetail(pax: DriverPaxJourney) {
        passengerJourneyGuid = pax.passengerJourneyGuid
        refreshOrder()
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
        const val KEY_PAX_GUID = "key_passenger_order_id"
        const val KEY_DRIVER_GUID = "key_driver_order_id"
        const val KEY_SOURCE = "key_from"
        const val KEY_MATCH_INFO = "key_match_driver_info"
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
