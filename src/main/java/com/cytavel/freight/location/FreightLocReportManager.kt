/*
 * Uploads the device's latest location every few seconds while a driver is logged in and has
 * passed authorization. The singleton registers in its init block for location fixes, login and
 * logout broadcasts, foreground returns and auth status changes, and each of these leads into
 * resume or stop. Auth changes are posted to the object's own Handler, so the flag is updated and
 * acted on from that handler's thread. While running, a self-rescheduling message calls
 * syncLocation every five seconds, and it uploads the newest fix only if it differs from the last
 * one the server accepted.
 */
package com.cytavel.freight.location

import android.content.Context
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.LocationSource
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.freight.auth.FreightAuthManager
import com.cytavel.freight.net.model.request.Position
import com.cytavel.freight.net.model.request.ReportPositionRequest
import com.cytavel.freight.net.repo.FreightNetRepo
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.sankuai.waimai.router.annotation.RouterProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The no-argument Handler constructor binds to the looper of the thread that first initializes
 * this object, so all loop and auth messages are handled there.
 */
object FreightLocReportManager :
    Handler(),
    Observer<Boolean>,
    LocationSource.OnLocationChangedListener,
    LoginOrOutReceiver.OnLoginOrOutListener,
    IHomepagePermissionService {

    private const val TAG = "FreightLocReportManager"
    private const val AUTH_STATUS_UPDATE_MESSAGE_WHAT = 2456
    private const val LOOP_MESSAGE_WHAT = 2457
    private const val LOOP_DELAYED = 5000L

    /**
     * Written by onLocationChanged and read by syncLocation, possibly on different threads, hence
     * volatile.
     */
    @Volatile
    private var mLastLocData: LastLocData? = null

    /**
     * Set only after a successful upload, so a failed or skipped upload leaves it unequal and the
     * same fix is retried on the next tick.
     */
    @Volatile
    var mLastSyncLocData: LastLocData? = null

    @Volatile
    var mIsDriverAuthOk = false

    private val mainScope by lazy { MainScope() }

    private val loginStateReceiver by lazy {
        LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(this@FreightLocReportManager)
        }
    }

    init {
        LocationManager.getInstance().addOnLocationChangedListener(this)
        LocalBroadcastManager.getInstance(Utils.getApp()).registerReceiver(
            loginStateReceiver,
            IntentFilter("com.cytavel.login.action").apply {
                addAction("com.cytavel.logout.action")
            }
        )
        // Resume reporting whenever the app comes back to the foreground
        AppState.getInstance().backGroundState.observeForever {
            if (!it) {
                resume()
            }
        }
        // This object is the observer, so each status value arrives in onChanged below.
        FreightAuthManager.observeAuthStatusForever(this)
    }

    private fun authUpdate() {
        if (mIsDriverAuthOk) {
            resume()
        } else {
            stop()
        }
    }

    /**
     * A null or empty stored token counts as logged out, and the database read runs on the IO
     * dispatcher.
     */
    private suspend fun isLogin() = withContext(Dispatchers.IO) {
        !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
    }

    private fun resume() {
        mainScope.launch {
            // If either check fails, nothing starts, so no loop message is scheduled.
            if (isLogin() && mIsDriverAuthOk) {
                Logger.info(TAG, "resume")
                LocationManager.getInstance().startLocation(Utils.getApp(), "freight_loc_report")
                BackgroundLocationManager.startBackgroundLocation("freight_loc_report")
                // Clearing first keeps repeated resume calls from stacking several loop chains.
                removeMessages(LOOP_MESSAGE_WHAT)
                // The short delay makes the first sync happen almost at once instead of after a
                // full interval.
                sendEmptyMessageDelayed(LOOP_MESSAGE_WHAT, 10)
            }
        }
    }

    private fun stop() {
        Logger.info(TAG, "pause")
        // Removing the pending loop message ends the chain, because only handleMessage reschedules
        // it.
        removeMessages(LOOP_MESSAGE_WHAT)
        LocationManager.getInstance().stopLocation("freight_loc_report")
    }

    private fun loop() {
        // At most one loop message is pending at a time.
        removeMessages(LOOP_MESSAGE_WHAT)
        sendEmptyMessageDelayed(LOOP_MESSAGE_WHAT, LOOP_DELAYED)
    }

    // Uploads the latest location only if it differs from the last successfully synced one
    private fun syncLocation() {
        // The fix is captured here so a newer fix arriving during the upload does not change what
        // gets marked as synced.
        mLastLocData?.let { lastLocData ->
            if (mLastSyncLocData != lastLocData) {
                mainScope.launch {
                    val uid = withContext(Dispatchers.IO) {
                        DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                    }
                    // With no user id, the upload is skipped and retried on a later tick.
                    if (TextUtils.isEmpty(uid)) {
                        return@launch
                    }
                    val repo = FreightNetRepo
                    val positionItem = Position(
                        lastLocData.lon.toString(),
                        lastLocData.lat.toString(),
                        lastLocData.time
                    )
                    val resp = repo.reportPosition(
                        ReportPositionRequest(
                            uid,
                            points = listOf(positionItem)
                        )
                    )
                    if (resp.isSuccess()) {
                        mLastSyncLocData = lastLocData
                    }
                }
            }
        }
    }

    fun init(){

    }

    override fun onChanged(status: Boolean) {
        val msg = Message.obtain()
        msg.what = AUTH_STATUS_UPDATE_MESSAGE_WHAT
        msg.obj = status
        sendMessage(msg)
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            LOOP_MESSAGE_WHAT -> {
                syncLocation()
                loop()
            }
            AUTH_STATUS_UPDATE_MESSAGE_WHAT -> {
                (msg.obj as? Boolean)?.let {
                    mIsDriverAuthOk = it
                    authUpdate()
                }
            }
        }
    }

    override fun onLocationChanged(location: Location?) {
        location?.let {
            // A fix with either coordinate exactly zero is dropped, for example latitude 31.2 with
            // longitude 0.0.
            if (it.longitude != 0.0 && it.latitude != 0.0) {
                // The stored time is the device clock when the callback ran, not the time inside
                // the Location object.
                mLastLocData = LastLocData(
                    it.latitude,
                    it.longitude,
                    System.currentTimeMillis()
                )
            }
        }
    }

    override fun onLoginSuccess() {
        resume()
    }

    override fun onLogoutSuccess() {
        stop()
    }

    @RouterProvider
    @JvmStatic
    fun provider() = this

    data class LastLocData(val lat: Double, val lon: Double, val time: Long)

    override fun onAllHomePermissionAllowed(context: Context) {

    }

    override fun onUserDenied(context: Context) {

    }

    /**
     * Granting location permission retries resume, which still requires a login and a passed auth
     * check.
     */
    override fun onLocationPermissionAllowed(context: Context) {
        resume()
    }

    override fun onLocationPermissionDenied(context: Context) {

    }

    override fun onExternalStoragePermissionAllowed(context: Context) {

    }

    override fun onExternalStoragePermissionDenied(context: Context) {

    }

    override fun onPhoneStatePermissionAllowed(context: Context) {

    }

    override fun onPhoneStatePermissionDenied(context: Context) {

    }
}
