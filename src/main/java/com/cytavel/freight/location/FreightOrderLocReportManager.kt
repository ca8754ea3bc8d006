/*
 * Collects location fixes while the logged-in user has in-progress freight orders, and saves one
 * database row per order for each accepted fix. It uploads saved rows to the server in batches and
 * deletes them once the server accepts them. All scheduling runs through this singleton's
 * main-looper Handler: login, logout, order-refresh and empty-order results arrive as messages.
 * Two self-reposting messages drive a 5 s upload loop and a 180 s order-sync loop. Network and
 * database work runs in MainScope coroutines switched to IO, and the hasStarted, hasLocation and
 * isUploading flags stop start, collection and upload from running twice.
 */
package com.cytavel.freight.location

import android.app.Application
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable_Table
import com.cytavel.freight.net.model.request.InProgressOrderListReq
import com.cytavel.freight.net.model.request.Position
import com.cytavel.freight.net.model.request.ReportPositionRequest
import com.cytavel.freight.net.model.response.OrderInfo
import com.cytavel.freight.net.repo.FreightNetRepo
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.observer.model.AppState
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.Select
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.ICTIEventTarget
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FreightOrderLocReportManager : Handler(Looper.getMainLooper()), LocationSource.OnLocationChangedListener,
    LoginOrOutReceiver.OnLoginOrOutListener, ICTIEventTarget {

    // 拉取订单间隔180s
    private const val DEFAULT_SYNC_ORDER_INTERVAL = 180_000L

    // 位置采集间隔5s
    private const val DEFAULT_GATHER_INTERVAL = 5_000L

    // 位置上传间隔5s
    private const val DEFAULT_REPORT_INTERVAL = 5_000L

    /**
     * Message codes routed by handleMessage; the two LOOP codes are reposted after each run, so
     * removing them is what ends a loop.
     */
    private const val LOOP_SYNC_ORDER_WHAT = 2457
    private const val LOOP_REPORT_WHAT = 2440
    private const val LOGOUT_MESSAGE_WHAT = 1911
    private const val LOGIN_MESSAGE_WHAT = 1912
    private const val ORDER_EMPTY_MESSAGE_WHAT = 1913

    // 刷新订单列表
    private const val REFRESH_ORDER_LIST_MESSAGE_WHAT = 1920

    /**
     * Time of the last saved fix; starting at 0 means the first valid fix always passes the
     * interval check.
     */
    private var mLastGatherIntervalTime = 0L

    private val mScope by lazy { MainScope() }

    private val application: Application by lazy { Utils.getApp() }

    // 当前进行中的订单列表
    private var mInProgressOrderList: List<OrderInfo> = emptyList()

    // 当前是否正在上传位置数据
    private val isUploading: AtomicBoolean by lazy { AtomicBoolean(false) }

    // 是否已打开
    private val hasStarted: AtomicBoolean by lazy { AtomicBoolean(false) }

    // 位置采集是否开启
    private val hasLocation: AtomicBoolean by lazy { AtomicBoolean(false) }

    private val mLoginStateReceiver by lazy {
        LoginOrOutReceiver().also {
            it.setOnLoginOrOutListener(this)
        }
    }

    /**
     * Returns the singleton itself, so a router lookup reaches the same instance whose init has
     * already run.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): FreightOrderLocReportManager {
        return this
    }

    /**
     * Runs on first access of the object, so login broadcasts, foreground returns and the initial
     * start all depend on something touching it first.
     */
    init {
        LocalBroadcastManager.getInstance(Utils.getApp()).registerReceiver(
            mLoginStateReceiver, IntentFilter("com.cytavel.login.action").apply {
                addAction("com.cytavel.logout.action")
            })

        // 回到前台时重新拉取订单
        AppState.getInstance().backGroundState.observeForever {
            // A false value means the app has come back to the foreground; observeForever keeps
            // this observer for the life of the process.
            if (!it) fetchOrder()
        }

        mScope.launch {
            // isLogin is a suspend function, so the token check needs a coroutine; MainScope keeps
            // start on the main thread.
            if (isLogin()) start()
        }
    }

    // 拉取订单
    private var mFetchOrderJob: Job? = null

    private fun fetchOrder() {
        // Cancelling the previous fetch means only the latest result is posted to the handler.
        mFetchOrderJob?.cancel()

        mFetchOrderJob = mScope.launch {
            val userId = withContext(Dispatchers.IO) {
                DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
            }

            // With no stored user id nothing is fetched; a failed response also posts nothing, so
            // the current order list stays.
            if (TextUtils.isEmpty(userId)) return@launch

            // A non-numeric id is sent as 0, for example "abc" becomes 0.
            val request = InProgressOrderListReq(userId.toIntOrNull() ?: 0)
            val response = FreightNetRepo.fetchInProgressOrders(request)
            if (response.isSuccess) {
                val orderList = response.data ?: emptyList()
                // An empty or null list posts ORDER_EMPTY, which stops collection while both loops
                // keep running.
                if (orderList.isEmpty()) {
                    sendEmptyMessage(ORDER_EMPTY_MESSAGE_WHAT)
                } else {
                    val message = Message.obtain()
                    message.what = REFRESH_ORDER_LIST_MESSAGE_WHAT
                    message.obj = orderList
                    sendMessage(message)
                }
            }
        }
    }

    // 位置信息查询上限
    private const val QUERY_LIMIT = 10
    private var mUploadLocJob: Job? = null

    // 是否有登录账号
    private suspend fun isLogin(): Boolean {
        // Login here means a stored token, while uploads and order fetches also need the user id.
        return withContext(Dispatchers.IO) {
            val userId = DBAccessor.getInstance().getUserAccessor().getToken() ?: ""
            !TextUtils.isEmpty(userId)
        }
    }

    // 查询位置数据
    private suspend fun queryLocListByDb(): List<HitchLocationReportTable> {
        return withContext(Dispatchers.IO) {
            try {
                // Oldest rows first by ascending id, at most QUERY_LIMIT rows of bizType 5; a
                // database error yields an empty list, which reportLocations treats as nothing to
                // send.
                Select().from(HitchLocationReportTable::class.java)
                    .where(HitchLocationReportTable_Table.bizType.eq(5))
                    .orderBy(HitchLocationReportTable_Table.id, true)
                    .limit(QUERY_LIMIT)
                    .queryList()
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    // 循环上报位置数据
    private fun loopReport() {
        // Removing any pending message first keeps at most one queued, so repeated calls don't
        // speed up the loop.
        removeMessages(LOOP_REPORT_WHAT)
        sendEmptyMessageDelayed(LOOP_REPORT_WHAT, DEFAULT_REPORT_INTERVAL)
    }

    // 循环同步订单
    private fun loopSyncOrder() {
        removeMessages(LOOP_SYNC_ORDER_WHAT)
        sendEmptyMessageDelayed(LOOP_SYNC_ORDER_WHAT, DEFAULT_SYNC_ORDER_INTERVAL)
    }

    // 开启模块
    private fun start() {
        // The check and set are separate steps, but every caller runs on the main thread, so they
        // don't interleave.
        if (!hasStarted.get()) {
            hasStarted.set(true)
            // Leftover rows are uploaded and orders fetched before collection starts and both
            // loops are armed.
            uploadReport()
            fetchOrder()
            startLocation()
            loopReport()
            loopSyncOrder()
        }
    }

    private fun startLocation() {
        if (!hasLocation.get()) {
            hasLocation.set(true)
            // 开启位置采集
            LocationManager.getInstance().addOnLocationChangedListener(this@FreightOrderLocReportManager)
            LocationManager.getInstance().startLocation(application, "freight_order_loc_report")
            LocationManager.getInstance().setLocationInterval(DEFAULT_GATHER_INTERVAL)
            BackgroundLocationManager.startBackgroundLocation("freight_order_loc_report")
        }
    }

    // 关闭模块
    private fun stop() {
        // Cancels both loops, pushes one last upload, then stops collection.
        if (hasStarted.get()) {
            hasStarted.set(false)
            removeMessages(LOOP_REPORT_WHAT)
            removeMessages(LOOP_SYNC_ORDER_WHAT)
            // 执行上传任务
            uploadReport()
            stopLocation()
        }
    }

    private fun stopLocation() {
        if (hasLocation.get()) {
            hasLocation.set(false)
            // 停止位置采集
            LocationManager.getInstance().removeOnLocationChangedListener(this@FreightOrderLocReportManager)
            LocationManager.getInstance().stopLocation("freight_order_loc_report")
        }
    }

    private fun uploadReport() {
        mUploadLocJob = mScope.launch {
            // compareAndSet lets only one upload run at a time; an overlapping loop tick simply
            // returns.
            if (!isUploading.compareAndSet(false, true)) return@launch
            val reported = try {
                if (!isLogin()) return@launch
                reportLocations(withContext(Dispatchers.IO) {
                    DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                })
            } finally {
                // The finally clears the flag even when the coroutine is cancelled or returns
                // early because the user is logged out.
                isUploading.set(false)
            }
            // 上传成功后继续上传剩余的位置数据
            if (reported) {
                // Drains the table one batch at a time; for example 25 rows go as 10, 10 and 5,
                // and the next, empty query returns false and ends the chain.
                uploadReport()
            }
        }
    }

    // 上传位置信息
    private suspend fun reportLocations(userGuid: String): Boolean {
        // Returning false here also ends the drain chain in uploadReport.
        if (TextUtils.isEmpty(userGuid)) return false

        val locations = queryLocListByDb()
        if (locations.isEmpty()) return false

        val shortJourney = locations.map {
            Position(
                it.lon,
                it.lat,
                it.gpsTimeStamp,
                paxJourneyGuid = it.passengerJourneyGuid
            )
        }

        val request = ReportPositionRequest(userGuid, points = shortJourney)

        val response = FreightNetRepo.reportPosition(request)
        if (response.isSuccess) {
            withContext(Dispatchers.IO) {
                try {
                    // The batch holds the lowest ids in ascending order, so deleting up to the
                    // last id removes the rows just sent. A failed delete is only logged, so those
                    // rows may be sent again.
                    Delete().from(HitchLocationReportTable::class.java)
                        .where(HitchLocationReportTable_Table.bizType.eq(5))
                        .and(HitchLocationReportTable_Table.id.lessThanOrEq(locations.last().id))
                        .execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The server result is returned even if the local delete failed.
        return response.isSuccess
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {

            REFRESH_ORDER_LIST_MESSAGE_WHAT -> {
                // A payload that is not a List falls back to an empty order list.
                mInProgressOrderList = (msg.obj as? List<OrderInfo>) ?: emptyList()
                // start does nothing once started; startLocation reopens collection after
                // ORDER_EMPTY closed it while hasStarted stayed true.
                start()
                startLocation()
            }

            LOOP_SYNC_ORDER_WHAT -> {
                fetchOrder()
                loopSyncOrder()
            }

            LOOP_REPORT_WHAT -> {
                uploadReport()
                loopReport()
            }

            LOGOUT_MESSAGE_WHAT -> {
                mInProgressOrderList = emptyList()
                // After the running upload is cancelled, stop posts one more upload, which returns
                // early once the token is gone.
                mUploadLocJob?.cancel()
                stop()
            }

            LOGIN_MESSAGE_WHAT -> start()

            ORDER_EMPTY_MESSAGE_WHAT -> {
                mInProgressOrderList = emptyList()
                // Only collection stops; the sync loop keeps fetching, and a later non-empty
                // result restarts collection.
                stopLocation()
            }

        }
    }

    override fun onLocationChanged(location: Location?) {
        // 采集位置信息
        val currentTimeMillis = System.currentTimeMillis()
        // abs also accepts a fix when the clock moved backwards. With fixes at 0 s, 2 s and 5.1 s,
        // the 2 s fix is dropped.
        if (DEFAULT_GATHER_INTERVAL <= abs(currentTimeMillis - mLastGatherIntervalTime)) {
            // Fixes that are not AMapLocation or have a zero latitude or longitude are skipped and
            // don't reset the interval.
            if (location is AMapLocation && location.latitude != 0.0 && location.longitude != 0.0) {
                mLastGatherIntervalTime = currentTimeMillis
                val timeMillis = System.currentTimeMillis()
                val latitude = location.latitude.toString()
                val longitude = location.longitude.toString()
                mScope.launch(Dispatchers.IO) {
                    // One row per in-progress order, so three orders give three rows per fix and
                    // an empty list saves nothing. The timestamp is the device time when the fix
                    // was accepted.
                    mInProgressOrderList.map {
                        HitchLocationReportTable().apply {
                            setPassengerJourneyGuid(it.passengerJourneyGuid)
                            setGpsTimeStamp(timeMillis)
                            setLat(latitude)
                            setLon(longitude)
                            setStatus(1)
                            setBizType(5)
                        }
                    }.forEach {
                        it.save()
                    }
                }
            }
        }
    }

    override fun onLoginSuccess() {
        // Broadcast callbacks post messages so that start and stop run on the main looper, ordered
        // with the other messages.
        sendEmptyMessage(LOGIN_MESSAGE_WHAT)
    }

    override fun onLogoutSuccess() {
        sendEmptyMessage(LOGOUT_MESSAGE_WHAT)
    }

    /**
     * The "refresh" event triggers an order fetch right away, outside the 180 s loop.
     */
    @CTIEventMethod(alias = "refresh")
    fun refresh() {
        fetchOrder()
    }


}
