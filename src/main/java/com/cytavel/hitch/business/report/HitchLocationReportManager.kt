/*
 * Records device location fixes for every journey the server lists as active and uploads them in
 * batches while any such journey exists. A sync of the journey list decides the mode: an empty
 * list stops location and flushes stored fixes, while a non-empty one picks fast or slow upload
 * and collection intervals from the frequency config and starts location plus a main-looper timer.
 * Each fix accepted by onLocationChanged is written to a local table once per journey, and each
 * timer message uploads those rows, re-syncs the journey list and re-arms itself. Entry points
 * that start or stop work do nothing when enabled is false, and asynchronous work runs in a
 * main-dispatcher scope that lives as long as the object.
 */
package com.cytavel.hitch.business.report

import android.app.Application
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.HitchLocationReportFrequencyConfigInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.api.LocationReportRequest
import com.cytavel.hitch.business.model.report.entity.LocationReportInfo
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfo
import com.cytavel.hitch.business.report.model.command.LocationReportDBAccessorImpl
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HitchLocationReportManager : LocationSource.OnLocationChangedListener {
    /**
     * Local table of pending fixes; onLocationChanged writes rows into it and uploadReport reads
     * and removes them.
     */
    private val mLocationReportDBAccessorImpl by lazy { LocationReportDBAccessorImpl() }
    private val mCoroutineScope by lazy { CoroutineScope(Job() + Dispatchers.Main) }
    /**
     * Set while an upload coroutine is between reading the table and finishing its send;
     * uploadReport returns early when it sees it set.
     */
    private val isUploading by lazy { AtomicBoolean(false) }
    @Volatile
    private var frequencyConfig: HitchLocationReportFrequencyConfigInfo? = null
    @Volatile
    private var loadingConfig = false
    /**
     * These lambdas read frequencyConfig at each call, so a later config takes effect at the next
     * sync. Without a config, quick upload is 10 s and slow upload 60 s; fastFrequency.upload = 5
     * gives 5 * 1000 = 5000 ms.
     */
    private val REPORT_TIME_QUICK = {
        1L * (frequencyConfig?.fastFrequency?.upload ?: 10) * 1000L
    }
    private val REPORT_TIME_SLOW = {
        1L * (frequencyConfig?.slowFrequency?.upload ?: 60) * 1000L
    }
    /**
     * Without a config, collection is 10 s in both modes.
     */
    private val LOCATION_TIME_QUICK = {
        1L * (frequencyConfig?.fastFrequency?.collect ?: 10) * 1000L
    }
    private val LOCATION_TIME_SLOW = {
        1L * (frequencyConfig?.slowFrequency?.collect ?: 10) * 1000L
    }
    @Volatile
    private var reportIntervalMs = REPORT_TIME_SLOW.invoke()
    @Volatile
    private var locationIntervalMs = LOCATION_TIME_SLOW.invoke()
    /**
     * Wall-clock time of the last accepted fix; starting at 0 lets the first fix through.
     */
    private var lastLocationTime = 0L
    private const val reportMessage = 2440
    private var application: Application? = null
    /**
     * Each job field holds the latest launch of its kind so that a new call cancels the previous
     * one.
     */
    private var refreshJob: Job? = null

    private var recordJob: Job? = null
    private var checkJob: Job? = null
    private val enabled: Boolean

    init {
        // Reporting is off only when AppUtils.getAppPackageName() equals this package string. If the lookup
        // throws, reporting stays on.
        enabled = try {
            val brand = "com.jingyao.freight" != AppUtils.getAppPackageName()
            brand
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Timer loop: every reportMessage uploads, re-syncs journeys and schedules the next tick after
     * reportIntervalMs, until the message is removed.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                reportMessage -> {
                    uploadReport()
                    getRecordJourney()
                    scheduleReport()
                }
            }
        }
    }

    /**
     * Journeys from the last non-empty sync; empty means fixes are not collected.
     */
    private var journeyList: MutableList<RecordJourneyInfo> = arrayListOf()

    /**
     * Prefers the application passed to setApplication and falls back to Utils.getApp, returning
     * null if that throws.
     */
    private fun getApplication(): Application? {
        return application ?: try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
    }

    private fun hasStoredUserId(): Boolean {
        val userId = DBAccessor.getInstance().getUserAccessor().getUserId()
        return !TextUtils.isEmpty(userId)
    }

    /**
     * Returns the cached config unless force is set. Otherwise one caller parses the stored JSON
     * on Dispatchers.Default while later callers poll loadingConfig every 20 ms and then return
     * whatever it stored.
     */
    suspend fun asyncLoadLocationReportFrequencyConfigInfo(force: Boolean): HitchLocationReportFrequencyConfigInfo? {
        if (!force && frequencyConfig != null) {
            return frequencyConfig
        }
        if (loadingConfig) {
            // another caller is already loading; wait until it finishes
            withContext(Dispatchers.Default) {
                while (true) {
                    if (!loadingConfig) {
                        break
                    }
                    delay(20)
                }
            }
        } else {
            loadingConfig = true
            // The parse result overwrites the cached config, also on a forced reload.
            frequencyConfig = withContext(Dispatchers.Default) {
                JsonWrapper.fromJson(
                    HitchSPConfig.defaultSpHandle
                        .getString(HitchSPConfig.locationReportFrequencyConfigKey()),
                    HitchLocationReportFrequencyConfigInfo::class.java
                )
            }
            loadingConfig = false
        }
        return frequencyConfig
    }

    /**
     * Syncs only when no timer message is pending, so an armed loop is not started twice.
     */
    fun resumeReporting() {
        if (!handler.hasMessages(reportMessage) && enabled) {
            getRecordJourney()
        }
    }

    fun setApplication(application: Application) {
        this.application = application
        reportIntervalMs = REPORT_TIME_SLOW.invoke()
        locationIntervalMs = LOCATION_TIME_SLOW.invoke()
    }

    fun setFrequencyConfig(
        locationReportFrequencyConfig: HitchLocationReportFrequencyConfigInfo
    ) {
        // Does not recompute the intervals; they change at the next sync.
        frequencyConfig = locationReportFrequencyConfig
    }

    /**
     * Loads the config before checking journeys so the sync computes intervals from it.
     */
    fun initReport(force: Boolean = false) {
        if (enabled) {
            mCoroutineScope.launch {
                asyncLoadLocationReportFrequencyConfigInfo(force)
                checkRecordJourney()
            }
        }
    }

    /**
     * Called on every timer tick; a pending sync is cancelled and replaced.
     */
    fun getRecordJourney() {
        if (enabled) {
            recordJob?.cancel()
            recordJob = mCoroutineScope.launch {
                syncRecordJourneyList()
            }
        }
    }

    fun refreshHitchDriverSctx() {
        if (enabled) {
            refreshJob?.cancel()
            refreshJob = mCoroutineScope.launch {
                refreshHitchDriverSctxInternal()
            }
        }
    }

    /**
     * Returns early without a user id or on a failed response. It reads the application field
     * directly, so without setApplication the order report is skipped; the first order, or null
     * when there is none, goes to refreshGdSctx.
     */
    private suspend fun refreshHitchDriverSctxInternal() {
        if (!withContext(Dispatchers.IO) { hasStoredUserId() }) {
            return
        }

        val orderResponse = HitchDriverRepo.driverSyncSctx()
        if (!orderResponse.isSuccess()) {
            return
        }
        val typedData = orderResponse.getData()
        application?.let { app ->
            HitchHLSCTXManager.reportDriverOrders(app, typedData?.driverOrderList ?: emptyList())
        }
        AmapDriverLocationManager.refreshGdSctx(
            typedData?.driverOrderList?.getOrNull(
                0
            )
        )
    }

    /**
     * Checks for a user id on the IO dispatcher and stops all reporting when there is none.
     */
    fun checkRecordJourney() {
        if (enabled) {
            checkJob?.cancel()
            checkJob = mCoroutineScope.launch {
                if (withContext(Dispatchers.IO) { hasStoredUserId() }) {
                    syncRecordJourneyList()
                } else {
                    stopReporting()
                }
            }
        }
    }

    /**
     * A failed response or null data leaves the journey list and intervals unchanged.
     */
    private suspend fun syncRecordJourneyList() {
        val journeyListResponse =
            HitchDriverRepo.getRecordJourneyList(GetRecordJourneyListRequest())
        if (journeyListResponse.isSuccess()) {
            journeyListResponse.getData()?.also {
                if (it.isEmpty()) { // 空的时候，关闭定位并上报数据
                    journeyList.clear()
                    uploadReport()
                    stopLocationUpdates()
                } else {
                    journeyList = it
                    // 根据产品线是否需要快上传，算不同的上传和采集频率
                    val needQuickReport = it.any { info -> info.needQuickReport }
                    // With fastFrequency upload 5 and collect 3, a list where any journey needs
                    // quick report gives 5000 ms uploads and 3000 ms collection.
                    reportIntervalMs = if (needQuickReport) {
                        REPORT_TIME_QUICK.invoke()
                    } else {
                        REPORT_TIME_SLOW.invoke()
                    }
                    locationIntervalMs = if (needQuickReport) {
                        LOCATION_TIME_QUICK.invoke()
                    } else {
                        LOCATION_TIME_SLOW.invoke()
                    }
                    // Called on every non-empty sync, which restarts the timer from now.
                    startReporting()
                }
            }
        }
    }

    /**
     * Unlike stopLocationUpdates, this does not upload stored rows; they stay in the table for a
     * later upload.
     */
    fun stopReporting() {
        if (enabled) {
            journeyList.clear()
            handler.removeMessages(reportMessage)
            LocationManager.getInstance().removeOnLocationChangedListener(this)
            LocationManager.getInstance().stopLocation("hitch_loc_report")
            recordJob?.cancel()
        }
    }

    /**
     * 初始化上报数据
     */
    fun startInitReport() {
        initReport()
    }

    override fun onLocationChanged(location: Location?) {
        if (journeyList.isEmpty()) {
            stopLocationUpdates()
            return
        }

        // Throttles by distance in time: with a 10000 ms interval, a fix at 104000 after one at
        // 100000 differs by 4000 and is dropped.
        if (abs(System.currentTimeMillis() - lastLocationTime) < locationIntervalMs) {
            return
        }

        // Fixes that are not AMapLocation are ignored without touching lastLocationTime.
        val aMapLocation = location as? AMapLocation ?: return
        // A zero latitude or longitude is treated as no fix and not stored.
        if (aMapLocation.latitude != 0.0 && aMapLocation.longitude != 0.0) {
            lastLocationTime = System.currentTimeMillis()
            val latStr = aMapLocation.latitude.toString()
            val lngStr = aMapLocation.longitude.toString()
            // One row per active journey, all with the same time and coordinates: three journeys
            // give three rows.
            journeyList.forEach {
                mLocationReportDBAccessorImpl.saveLocationData(
                    HitchLocationReportTable().apply {
                        setPaxJourneyId(it.paxJourneyId)
                        setOrderType(it.orderType)
                        setCreateTime(lastLocationTime)
                        setProductType(it.productType)
                        setLatitude(latStr)
                        setLongitude(lngStr)
                    }
                )
            }
        }
    }

    /**
     * Removing first keeps at most one pending report message.
     */
    private fun scheduleReport() {
        handler.removeMessages(reportMessage)
        handler.sendEmptyMessageDelayed(reportMessage, reportIntervalMs)
    }

    /**
     * Takes every row currently in the table as one batch.
     */
    private fun uploadReport() {
        mCoroutineScope.launch {
            if (isUploading.get() || !hasStoredUserId()) {
                return@launch
            }
            isUploading.set(true)
            val pair: Pair<LocationReportRequest, Long>? = withContext(Dispatchers.IO) {
                // An empty table yields null, and the run block below clears the flag and returns.
                mLocationReportDBAccessorImpl.getLocationDataList().takeIf { it.isNotEmpty() }
                    ?.let { locationEntityList ->
                        LocationReportRequest().apply {
                            locationList = locationEntityList.map {
                                LocationReportInfo(
                                    it.getPaxJourneyId(),
                                    it.getOrderType(),
                                    it.getCreateTime(),
                                    it.getProductType(),
                                    it.getLatitude().toDoubleOrDefault(0.0),
                                    it.getLongitude().toDoubleOrDefault(0.0)
                                )
                            }
                        } to locationEntityList.last().getId()
                    }
            }

            pair ?: run {
                isUploading.set(false)
                return@launch
            }

            // The user id is checked again after the table read on the IO dispatcher.
            if (!hasStoredUserId()) {
                isUploading.set(false)
                return@launch
            }

            val result = HitchDriverRepo.locationReport(pair.first)
            // On a failed send the rows are kept for the next cycle.
            if (result.isSuccess()) {
                withContext(Dispatchers.IO) {
                    mLocationReportDBAccessorImpl.delLocationData(pair.second)
                }
            }
            isUploading.set(false)
            // Calls itself again to send the next batch. The chain stops when the send fails, the
            // table read returns nothing, the user id is empty, or another upload holds the flag.
            if (result.isSuccess()) {
                uploadReport()
            }
            isUploading.set(false)
        }
    }

    private fun startReporting() {
        // TODO: 是否需要立即上报
        uploadReport()
        // 开启定时任务
        scheduleReport()
        // 开启定位任务
        LocationManager.getInstance().addOnLocationChangedListener(this)
        // 启动定位
        getApplication()?.let {
            // The interval is set before location starts; without an application the listener and
            // timer still run but location is not started.
            LocationManager.getInstance().setLocationInterval(locationIntervalMs)
            LocationManager.getInstance().startLocation(it, "hitch_loc_report")
        }
    }

    /**
     * Keeps journeyList as it is and uploads stored rows after stopping location.
     */
    private fun stopLocationUpdates() {
        handler.removeMessages(reportMessage)
        LocationManager.getInstance().removeOnLocationChangedListener(this)
        LocationManager.getInstance().stopLocation("hitch_loc_report")
        uploadReport()
    }

}
