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
import com.cytavel.hitch.business.base.HitchBaseActivity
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

    override fun getContentView(): Int = R.layout.hitch_activity_order_detail_driver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        passengerJourneyGuid = intent.getStringExtra(KEY_PAX_GUID) ?: ""
        driverJourneyGuid = intent.getStringExtra(KEY_DRIVER_GUID) ?: ""
        source = intent.getIntExtra(KEY_SOURCE, 0)
        presenter.driverMatchInfo = intent.getSerializableExtra(KEY_MATCH_INFO) as? MatchDriverInfo
        if (savedInstanceState == null) load()
    }

    /** Reads the order and shows the page that fits it. */
    fun load() {
        lifecycleScope.launch {
            val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, passengerJourneyGuid)
            val detail = response.data?.takeIf { response.isSuccess }
            presenter.driverOrderDetail = detail
            presenter.currentPassengerOrderInfo = detail?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == passengerJourneyGuid }
            val taken = presenter.currentPassengerOrderInfo != null
            val page = DriverOrderDetailService.create(if (taken) 2 else 1) ?: return@launch
            page.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.flDriverOrderDetail, page).commitAllowingStateLoss()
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
