/*
 * Runs a foreground service that samples the device location on one timer and sends the stored
 * samples to the server on another. A start intent carries the mode, business type, position
 * source, journey ids and an upload-route flag. startCollecting reads these, loads the collect and
 * upload intervals from VehiclePositionRepository (or from constants when that call fails), picks
 * the high or normal frequency and hands control to updateTimers. Each collect tick writes one row
 * to the Room table, using the last fix from onLocationSuccess or, if there is none, the cached
 * mCurrentMode values. Each upload tick reads the rows, sends them as one batch and then deletes
 * them or marks them unsent again; a stop intent shuts everything down and ends the service.
 */
package com.cytavel.vehiclelocation

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.amap.api.location.AMapLocation
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.notification.NotificationHelper
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.mapbundle.BusinessOption
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.OptionLocationListener
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehiclelocation.model.VehicleBusinessBizType
import com.cytavel.vehiclelocation.model.VehicleFrequency
import com.cytavel.vehiclelocation.model.VehicleModeBizType
import com.cytavel.vehiclelocation.model.VehiclePositionBizType
import com.cytavel.vehiclelocation.model.VehiclePositionFrequencyRequest
import com.cytavel.vehiclelocation.model.VehiclePositionMode
import com.cytavel.vehiclelocation.room.VehicleDatabase
import com.cytavel.vehiclelocation.room.dao.VehiclePositionRecordDao
import com.cytavel.vehiclelocation.room.entity.VehiclePositionRecordEntity
import com.cytavel.vehiclelocation.utils.VehicleCoroutineSupport
import com.cytavel.vehiclelocation.utils.VehicleTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implements OptionLocationListener so LocationManager can deliver fixes and errors and can read
 * the location cycle through getBusinessOption.
 */
class VehicleUploadLocationService : Service(), OptionLocationListener {

    /**
     *  静态参数
     */

    companion object {
        // 服务名称
        const val SERVICE_NAME = "VehicleUploadLocationService"

        // 前台通知ID及服务命令
        const val NOTIFICATION_ID = 8751401
        /**
         * Both actions are delivered through onStartCommand, which dispatches on the intent
         * action.
         */
        const val ACTION_START = "com.cytavel.vehiclelocation.uploadposition.start"
        const val ACTION_STOP = "com.cytavel.vehiclelocation.uploadposition.stop"

        // intent参数
        const val EXTRA_MODE = "com.cytavel.vehiclelocation.uploadposition.mode"

        // 定位业务名称
        const val BUSINESS_NAME = "Vehicle"

        // 默认运行模式
        const val DEFAULT_TYPE = 2

        // 业务类型
        const val BUSINESS_TYPE_KEY = "KEY_VEHICLE_BUSINESS_TYPE"

        // 定位源
        const val POSITION_TYPE_KEY = "KEY_VEHICLE_POSITION_TYPE"

        // 多情况下的行程列表
        const val JOURNEY_GUID_KEY = "KEY_VEHICLE_JOURNEY_GUID"

        // 触发位置上报的类型
        const val JOURNEY_PROCESSING_KEY = "KEY_VEHICLE_JOURNEY_PROCESSING"

        // 定位5秒，上报10秒
        const val FAST_COLLECT_SECONDS = 5L
        /**
         * All frequency constants are in seconds; the timers and businessOption multiply them by
         * 1000 to get milliseconds.
         */
        const val FAST_UPLOAD_SECONDS = 10L

        // 最小定位频次阈值
        const val MIN_COLLECT_SECONDS = 1L
        const val MIN_UPLOAD_SECONDS = 3L

        // 普通模式：定位10秒，上报60秒
        const val SLOW_COLLECT_SECONDS = 10L
        const val SLOW_UPLOAD_SECONDS = 60L

        // 默认：定位5秒，上报5秒
        const val DEFAULT_COLLECT_SECONDS = 5L
        const val DEFAULT_UPLOAD_SECONDS = 5L

        fun checkNotification(notification: Notification) {

        }

        // 开始上报
        fun start(context: Context, @VehicleModeBizType.TYPE type: Int, @VehicleBusinessBizType.TYPE bizType: Int, @VehiclePositionBizType.TYPE typeName: Int, isProcessing: Boolean = true, infoList: ArrayList<String>? = null) {
            val intent = Intent()
            intent.action = ACTION_START
            intent.putExtra(BUSINESS_TYPE_KEY, bizType)
            intent.putExtra(POSITION_TYPE_KEY, typeName)
            intent.putExtra(EXTRA_MODE, type)
            intent.putExtra(JOURNEY_GUID_KEY, infoList)
            intent.putExtra(JOURNEY_PROCESSING_KEY, isProcessing)
            intent.setPackage(context.packageName)
            try {
                // On API 26 and later the service is started with startForegroundService, so it
                // must call startForeground soon afterwards; onCreate and both onStartCommand
                // branches do this. Any exception from starting the service is printed and not
                // passed to the caller.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // 结束
        fun stop(context: Context) {
            val intent = Intent()
            intent.action = ACTION_STOP
            intent.setPackage(context.packageName)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The stop request also goes through startForegroundService, so the
                    // ACTION_STOP branch calls startForeground before it stops the service.
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 参数
     */

    // 定位和上报定时器
    private val uploadTimer: VehicleTimer = VehicleTimer()
    /**
     * Neither timer holds its own interval; initFrequencyTimers gives each one a provider that
     * reads currentFrequency.
     */
    private val collectTimer: VehicleTimer = VehicleTimer()


    // 运行模式
    @VehicleModeBizType.TYPE
    private var mode = DEFAULT_TYPE

    // 业务类型
    @VehicleBusinessBizType.TYPE
    private var businessType = 2

    // 定位源类型
    @VehiclePositionBizType.TYPE
    private var positionType = 1

    // 调度模式
    private var dispatchMode = 10

    // 上报类型
    private var journeyProcessing = true

    // 当前定位频次
    private var currentFrequency: VehicleFrequency? = null

    // 普通模式的频率配置
    private var normalFrequency: VehicleFrequency = VehicleFrequency(SLOW_COLLECT_SECONDS, SLOW_UPLOAD_SECONDS)

    // 高频模式的频率配置
    private var highFrequency: VehicleFrequency = VehicleFrequency(DEFAULT_COLLECT_SECONDS, DEFAULT_UPLOAD_SECONDS)

    // 上次定位频次
    private var lastFrequency: VehicleFrequency? = null

    // 协程实操类
    val coroutineSupport: VehicleCoroutineSupport = VehicleCoroutineSupport()

    // 待上报的位置列表
    private var batchTrips: MutableList<VehiclePositionMode> = ArrayList()

    // 上报串行锁
    private val uploadMutex = Mutex()

    // 当前定位缓存
    private val mCurrentMode: VehiclePositionMode = VehiclePositionMode()

    // 本地定位缓存数据
    private var deletePlace = VehiclePositionRecordEntity()

    /**
     * Set on each successful fix and cleared on failure; onCollectTick uses it to choose the save
     * path.
     */
    private var lastLocation: AMapLocation? = null

    // 行程号列表

    private var transactionIds: List<String>? = null
    /**
     * Lazy, so the database is opened the first time a record is read or written.
     */
    private val recordDao: VehiclePositionRecordDao by lazy { VehicleDatabase.getInstance(this).vehiclePositionRecordDao() }
    /**
     * 定位业务配置
     */
    private var businessOption = BusinessOption(BUSINESS_NAME, 1000L)

    /**
     * 不支持绑定
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * 开始执行上传
     */
    private suspend fun uploadPositions() {
        // Launches the work on IO and returns at once, so the upload tick does not wait for the
        // network call.
        coroutineSupport.launch(Dispatchers.IO) { uploadMutex.withLock {
            // 获取数据
            val locationList = recordDao.queryPaging()
            val ids = ArrayList<Long>()
            // 每条记录按行程号展开
            locationList.forEach {
                // Each stored row becomes one point per journey id. For example, 3 rows and 2 ids
                // produce 6 points; with no ids, each row becomes one point that has no journey
                // id.
                if (!(transactionIds).isNullOrEmpty()) {
                    transactionIds?.forEach { transId ->
                        val tripLocation = VehiclePositionMode(
                                it.lon, it.lat, it.altitude, it.cityCode, it.adCode, it.accuracy, it.locationType,
                                it.gpsAccuracyStatus, it.positionTimeStamp, transId, it.pointType, it.dispatchMode, it.gpsTimeStamp, it.msg
                        )
                        batchTrips.add(tripLocation)
                    }
                } else {
                    val gpsDelayLocation = VehiclePositionMode(
                            it.lon, it.lat, it.altitude, it.cityCode, it.adCode, it.accuracy, it.locationType,
                            it.gpsAccuracyStatus, it.positionTimeStamp, pointType = it.pointType, dispatchModeType = it.dispatchMode,
                            gpsTime = it.gpsTimeStamp, msg = it.msg
                    )
                    batchTrips.add(gpsDelayLocation)
                }
                // Rows are marked 1 in memory here and written back in a single updateStatus call
                // before the request is sent.
                it.uploadStatus = 1
                ids.add(it.id)
            }

            // 无本地记录时上报当前缓存
            if (ids.size == 0) {
                if (!transactionIds.isNullOrEmpty()) {
                    transactionIds?.forEach {
                        val location = VehiclePositionMode()
                        location.cityCode = mCurrentMode.cityCode
                        location.adCode = mCurrentMode.adCode
                        location.gpsTimeStamp = System.currentTimeMillis()
                        location.paxJourneyGuid = it
                        location.msg = mCurrentMode.msg
                        Logger.log("LocationZXZX", "ls list-> ${location.msg}")
                        batchTrips.add(location)
                    }
                } else {
                    val location = VehiclePositionMode()
                    location.cityCode = mCurrentMode.cityCode
                    location.adCode = mCurrentMode.adCode
                    location.gpsTimeStamp = System.currentTimeMillis()
                    location.msg = mCurrentMode.msg
                    Logger.log("LocationZXZX", "ls -> ${location.msg}")
                    batchTrips.add(location)
                }
            }
            Logger.log("LocationZXZX", "ls -> 上报大小${batchTrips.size}")
            recordDao.updateStatus(locationList)
            // journeyProcessing chooses between the order-position endpoint and the
            // common-position endpoint.
            val result = if (journeyProcessing) VehiclePositionRepository.recordOrderPosition(businessType, batchTrips) // 业务处理上报
            else VehiclePositionRepository.recordCommonPosition(businessType, batchTrips)// 通用上报工单上报
            // 成功后删除已上报记录
            if (result is ApiResult.Success) {
                // Only the rows read at the start of this upload are deleted; rows inserted while
                // the request was running keep status 0.
                recordDao.deleteById(ids)
            } else {
                // 失败后恢复上报状态
                locationList.onEach {
                    // On any result other than Success, the rows go back to status 0 and are
                    // marked unsent again.
                    it.uploadStatus = 0
                }
                recordDao.updateStatus(locationList)
            }
            // Cleared whatever the result, so points from a failed batch come back only through
            // their stored rows.
            batchTrips.clear()
        } }
    }

    /**
     * 开始定位的入口
     */
    private fun startCollecting(intent: Intent?) {
        // Runs in coroutineSupport's scope, and each start intent reconfigures the service. If an
        // extra is missing or the intent is null, the defaults shown here are used.
        coroutineSupport.launch {
            mode = intent?.getIntExtra(EXTRA_MODE, DEFAULT_TYPE) ?: DEFAULT_TYPE
            businessType = intent?.getIntExtra(BUSINESS_TYPE_KEY, 2) ?: 2
            positionType = intent?.getIntExtra(POSITION_TYPE_KEY, 1) ?: 1
            transactionIds = intent?.getStringArrayListExtra(JOURNEY_GUID_KEY)
            journeyProcessing = intent?.getBooleanExtra(JOURNEY_PROCESSING_KEY, true) ?: true
            val frequencyRequest = VehiclePositionFrequencyRequest(businessType, positionType)
            val frequencyResult = VehiclePositionRepository.getPositionFrequencyConfig(frequencyRequest)
            if (frequencyResult is ApiResult.Success) {
                // Only non-null slow or fast values replace the current ones. dispatchMode is
                // taken whenever the data is non-null.
                frequencyResult.data?.let { frequencyInfo ->
                    frequencyInfo.slowFrequency?.let {
                        this@VehicleUploadLocationService.normalFrequency = it
                    }
                    frequencyInfo.fastFrequency?.let {
                        this@VehicleUploadLocationService.highFrequency = it
                    }
                    this@VehicleUploadLocationService.dispatchMode = frequencyInfo.dispatchMode
                }
            } else {
                // 接口失败时按定位源使用默认频次
                when (positionType) {
                    1 -> {
                        normalFrequency.collect = SLOW_COLLECT_SECONDS
                        normalFrequency.upload = SLOW_UPLOAD_SECONDS
                        highFrequency.collect = DEFAULT_COLLECT_SECONDS
                        highFrequency.upload = DEFAULT_UPLOAD_SECONDS
                    }
                    2 -> {
                        highFrequency.collect = MIN_COLLECT_SECONDS
                        highFrequency.upload = MIN_UPLOAD_SECONDS
                        normalFrequency.collect = FAST_COLLECT_SECONDS
                        normalFrequency.upload = FAST_UPLOAD_SECONDS
                    }
                }
            }
            // The old value must be saved before currentFrequency is reassigned, because
            // updateTimers compares the two.
            lastFrequency = currentFrequency
            currentFrequency = if (mode == 1) highFrequency else normalFrequency
            updateTimers()
        }
    }


    /**
     * 将最新定位写入本地缓存
     */
    private fun saveLocation(locationMsg: String? = null) {
        // A new entity is filled on every tick. The insert then runs
        // asynchronously on IO.
        val record = VehiclePositionRecordEntity()
        // The fields are filled only when a fix exists. For example, a fix time 12,500 ms before
        // the record time gives "delay:12s", because integer division drops the fraction.
        record.run {
            lastLocation?.let {
                lat = it.latitude.toString()
                lon = it.longitude.toString()
                altitude = it.altitude.toString()
                cityCode = it.cityCode
                adCode = it.adCode
                accuracy = it.accuracy.toString()
                locationType = it.locationType.toString()
                positionTimeStamp = it.time // 定位时间
                gpsAccuracyStatus = it.gpsAccuracyStatus.toString()
                gpsTimeStamp = System.currentTimeMillis() // 记录时间
                pointType = this@VehicleUploadLocationService.positionType
                dispatchMode = this@VehicleUploadLocationService.dispatchMode
                msg = "delay:" + ((gpsTimeStamp - it.time) / 1000).toString() + "s"
                uploadStatus = 0
            }
        }

        coroutineSupport.launch(Dispatchers.IO) {
            recordDao.insert(record)
        }
    }

    /**
     * 采集一次定位并存储
     */
    private fun onCollectTick() {
        // With a fix, the real location is stored; otherwise the cached mCurrentMode values are
        // stored, so every tick writes one row.
        if (lastLocation != null) {
            saveLocation()
        } else {
            saveFallbackLocation()
        }
    }

    /**
     * 更新计时器
     */
    private fun updateTimers() {
        Logger.log("LocationZXZX", "ll->" + businessOption)
        val last = lastFrequency
        val current = currentFrequency
        // Example: last 10/60 and current 5/5 differ, so both timers are started. A repeated start
        // with equal values returns here. On the first call, last is null and the timers start.
        if (current != null) {
            // The cycle follows the current collect interval.
            businessOption.cycle = current.collect * 1000L
        }
        if (last != null && current != null) {
            if (last.collect == current.collect &&
                    last.upload == current.upload) {
                return
            }
        }
        if (currentFrequency != null) {
            uploadTimer.start()
            collectTimer.start()
        }
    }

    /**
     * 无定位时用当前缓存存储
     */
    private fun saveFallbackLocation() {
        // Copies the cached mode into the reused entity. Unlike saveLocation, the insert is called
        // directly rather than launched on IO.
        deletePlace.run {
            lat = mCurrentMode.lat
            lon = mCurrentMode.lon
            altitude = mCurrentMode.altitude
            cityCode = mCurrentMode.cityCode
            adCode = mCurrentMode.adCode
            accuracy = mCurrentMode.positionAccuracy
            locationType = mCurrentMode.positionType
            positionTimeStamp = mCurrentMode.gpsTimeStamp
            gpsAccuracyStatus = mCurrentMode.gpsStatus
            gpsTimeStamp = System.currentTimeMillis() // 记录时间
            pointType = this@VehicleUploadLocationService.positionType
            dispatchMode = this@VehicleUploadLocationService.dispatchMode
            msg = mCurrentMode.msg
            uploadStatus = 0
        }
        recordDao.insert(deletePlace)
    }

    /**
     * 停止定位与上报并结束服务
     */
    private fun stopCollecting() {
        // The listener is removed before location stops, so no callbacks arrive during teardown.
        // Clearing the table drops any rows that were not sent, and cancelling the scope ends
        // pending uploads and config loads.
        LocationManager.getInstance().removeLocationListener(this)
        LocationManager.getInstance().stopLocation(SERVICE_NAME)

        recordDao.clear()
        collectTimer.stop()
        uploadTimer.stop()
        coroutineSupport.release()
        coroutineSupport.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // stopForeground(true) also removes the notification before stopSelf.
            stopForeground(true)
        }
        stopSelf()
    }

    /**
     * 注册定位监听
     */
    private fun registerLocationListener() {
        // Location starts in onCreate, before any start intent, so mCurrentMode and lastLocation
        // can already hold values when the first tick runs.
        LocationManager.getInstance().startLocation(this, SERVICE_NAME)
        LocationManager.getInstance().addLocationListener(this)
    }

    /**
     * 注册定位信息计时器
     */
    private fun initFrequencyTimers() {
        // 定位计时器
        collectTimer.setIntervalProvider {
            // Until currentFrequency is set, collection defaults to 5000 ms.
            currentFrequency?.collect?.times(1000) ?: if (positionType == 1) DEFAULT_COLLECT_SECONDS * 1000L else DEFAULT_COLLECT_SECONDS * 1000L
        }
        collectTimer.setOnTick {
            onCollectTick()
        }

        uploadTimer.setIntervalProvider {
            // Until currentFrequency is set, uploads run every 5000 ms for position source 1 and
            // every 10000 ms otherwise.
            currentFrequency?.upload?.times(1000) ?: if (positionType == 1) DEFAULT_UPLOAD_SECONDS * 1000L else FAST_UPLOAD_SECONDS * 1000L
        }
        // The upload tick is a suspend callback, so it can call uploadPositions directly.
        uploadTimer.setOnSuspendTick {
            this@VehicleUploadLocationService.uploadPositions()
        }
    }

    /**
     * Builds the notification on the channel from NotificationHelper, showing the title as its
     * text and the current time.
     */
    private fun buildNotification(): Notification {
        val title = "行程安全保障中"
        val builder = NotificationCompat.Builder(this, NotificationHelper.getChannelId())
                .setSmallIcon(AppResourceHelper.getInstance().getSmallIcon())
                .setContentText(title)
                .setWhen(System.currentTimeMillis())
        return builder.build()
    }

    /**
     * 重新获取base信息
     */
    override fun getBusinessOption(): BusinessOption {
        Logger.log("LocationZXZX", "option -> " + businessOption.cycle + " " + businessOption)
        // LocationManager reads this option; its cycle reflects the last updateTimers call.
        return businessOption
    }

    /**
     * 创建Service
     */
    override fun onCreate() {
        // Calls startForeground on API 26+ straight away to meet the deadline set by
        // startForegroundService. The timers are configured here but are started only by
        // updateTimers.
        super.onCreate()
        // 1.启动前台通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, buildNotification())
        }
        // 2.注册定位并初始化计时器
        registerLocationListener()
        initFrequencyTimers()
        Logger.log("LocationZXZXLive", "onCreate")
    }

    override fun onDestroy() {
        Logger.log("LocationZXZX", "onDestroy")
        super.onDestroy()
    }

    /**
     * 定位失败回调
     */
    override fun onLocationFail(errorCode: Int, msg: String?) {
        Logger.log("LocationZXZX", "ls -> 错误回调")
        // With lastLocation cleared, the next collect tick stores a fallback record whose msg is
        // the error code.
        mCurrentMode.msg = "errorCode:$errorCode"
        lastLocation = null
    }

    /**
     * 定位成功后回调
     */
    override fun onLocationSuccess(location: AMapLocation?) {
        // A null location is ignored. A null cityCode is stored as an empty string, and msg is
        // cleared so that earlier error text no longer appears in fallback records.
        location?.let {
            Logger.log("LocationZXZX", "ls -> ${it.time},延迟${(System.currentTimeMillis() - it.time) / 1000}s")
            lastLocation = it
            mCurrentMode.msg = ""
            mCurrentMode.gpsTimeStamp = it.time
            mCurrentMode.cityCode = it.cityCode ?: ""
            mCurrentMode.adCode = it.adCode
        }
    }

    /**
     * 主入口
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Returns START_REDELIVER_INTENT, so if the process is killed the system restarts the
        // service and redelivers the last intent, which runs startCollecting again with the same
        // extras.
        when (intent?.action) {
            ACTION_START -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(NOTIFICATION_ID, buildNotification())
                }
                startCollecting(intent)
                Logger.log("LocationZXZXLive", "onStartCommand")
            }
            ACTION_STOP -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(NOTIFICATION_ID, buildNotification())
                }
                stopCollecting()
                Logger.log("LocationZXZXLive", "onStartCommand")
            }
            else -> {
                throw IllegalAccessException("illegal type")
            }
        }
        return Service.START_REDELIVER_INTENT
    }
}
