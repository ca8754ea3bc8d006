package com.cytavel.hitch.business.publish.presenter

import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.mergeinterface.VehicleConfigCenter
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.HitchPublishPassengerMainActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchPublishPassengerMainPresenterImpl(
    view: HitchPublishPassengerMainPresenter.View
) : AbstractMustLoginPresenter(), HitchPublishPassengerMainPresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    var view: HitchPublishPassengerMainPresenter.View = view

    var startAddress: HitchRouteAddress? = null

    var endAddress: HitchRouteAddress? = null

    var peopleCount = 0

    var pubSoure: String? = null

    var isRecreateOrder = false

    private var reportInterval = 5

    private val handler = Handler()

    private var onStopByGotoOtherPage = false

    private var enterPageTime = 0L

    private var hasChangeCity = false

    private var isInCity = false

    private var isCarpoolState = false

    private var originCarpoolState = false

    private var remarksCache: HitchRemarkInfo? = null

    private var phoneVerificationTask: Deferred<Boolean>? = null

    override fun getPassengerRemarks() {
        val cache = remarksCache
        // The cached remarks are reused until the city changes; a failed load keeps the old cache.
        if (cache != null && !hasChangeCity) {
            showRemarkDialog(cache)
            return
        }
        coroutine.launch {
            view.showLoading()
            val response = HitchPassengerRepo.getPassengerRemarks(
                if (isInCity) "0" else "1",
                this@HitchPublishPassengerMainPresenterImpl
            )
            if (response.isSuccess) {
                view.hideLoading()
                remarksCache = response.data
                showRemarkDialog(remarksCache)
            } else {
                view.hideLoading()
                showRemarkDialog(null)
            }
            // Cleared after success or failure, so the next call may reuse the cache.
            hasChangeCity = false
        }
    }

    fun handleCityChange() {
        checkInCity()
        checkLimit()
    }

    override fun loadData() {
        // Nothing stored reads as carpool on; originCarpoolState keeps the value loaded here.
        isCarpoolState = HitchSPConfig.getSpHandle().getBoolean(HitchSPConfig.getCarpoolStateKey(), true)
        originCarpoolState = isCarpoolState
        loadGrayKey()
        checkInCity()
        autoStartAddress()
        getHighWayModuleGreyScheme()
        phoneVerificationTask = mPhoneVerification.verifyAsync(coroutine)
        getPoolPriceConfig()
    }

    override fun onCreate() {
        super.onCreate()
        coroutine.launch {
            reportInterval = VehicleConfigCenter.getInstance().getMainConfigInfo()?.interactiveMarketingPollInterval ?: 5
        }
        enterPageTime = System.currentTimeMillis()
        // The delay uses reportInterval as it stands now: 5 unless the launched read has already
        // finished, so 5 * 1000 = 5000 ms.
        handler.postDelayed({
            reportEnterPage()
        }, reportInterval * 1000L)
        // The page is reported once at once and once more after the delay.
        reportEnterPage()
    }

    override fun onResume() {
        super.onResume()
        // Reposts the delayed report only when onStop found another page on top.
        if (onStopByGotoOtherPage) {
            enterPageTime = System.currentTimeMillis()
            handler.postDelayed({
                reportEnterPage()
            }, reportInterval * 1000L)
        }
    }

    override fun onStop() {
        super.onStop()
        ActivityUtils.getTopActivity()?.apply {
            // Only stop the delayed tasks when another page covers this one.
            onStopByGotoOtherPage = this !is HitchPublishPassengerMainActivity
            if (onStopByGotoOtherPage) {
                handler.removeCallbacksAndMessages(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(loginOrOutReceiver)
        // Drops pending reports and the timeout fallback so none runs after destroy.
        handler.removeCallbacksAndMessages(null)
        myHandler.removeCallbacksAndMessages(null)
    }

    private var configJob: Job? = null

    private var timeConfigData: MorningRushTimeConfig? = null

    private var disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null

    /**
     * Cancels the previous fallback and request first, so an older call can neither fire its
     * timeout nor overwrite the result of this one.
     */
    override fun getTimeConfig(callback: (() -> Unit)?) {
        myHandler.removeMessages(521)
        configJob?.cancel()
        // Fallback: if the config does not arrive within a second, cancel the request and go on.
        myHandler.setCallback {
            configJob?.cancel()
            callback?.invoke()
        }
        // A late response and the fallback never both run the callback: the response removes
        // message 521, and the fallback cancels the job.
        myHandler.sendEmptyMessageDelayed(521, 1000L)
        configJob = coroutine.launch {
            val req = CommonTimeConfigRequest()
            // A missing address or user id is sent as an empty string.
            req.startCityCode = startAddress?.cityCode ?: ""
            req.endCityCode = endAddress?.cityCode ?: ""
            req.userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""
            val res = HitchCommonRepo.getCommonTimeConfig(req)
            myHandler.removeMessages(521)
            // On failure or empty data the earlier time configs are kept rather than cleared.
            if (res.isSuccess && res.data != null) {
                timeConfigData = res.data?.morningRushTimeConfig
                disablePublishJourneyTimeConfig = res.data?.disablePublishJourneyTimeConfig
            }
            callback?.invoke()
        }
    }

    override fun onLoginSuccess() {
        loadGrayKey()
    }

    override fun onLogoutSuccess() {
    }

}
