/*
 * Reads install attribution from the Huawei/Honor app market, then reports it together with device
 * identifiers to the homepage service and records success in shared preferences. uploadDeviceInfo
 * first queries the market's content provider on the calling thread and parses the track id JSON
 * into AttributionData. The coroutine then captures the values it collected and is launched on the
 * supplied CoroutineSupport on the IO dispatcher. It builds a HomepageDeviceRequest, awaits
 * reportDevice, and on success writes ATTRIBUTION_DEVICE_KEY on the main dispatcher.
 */
package com.cytavel.homepage.service.attribution

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.deviceinfo.util.NetWorkUtils
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.model.HomepageDeviceRequest
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.getDeviceModel
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import java.io.Serializable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AttributionDeviceManager {
    private const val HUAWEI_COMMON_DATA_URI = "content://com.huawei.appmarket.commondata/item/5"

    /**
     * Written as true only after a successful report, in the "HomePagePresenterImp" preferences.
     */
    const val ATTRIBUTION_DEVICE_KEY = "Key_Attribution_Device"

    // Column indexes of the Huawei app market common data cursor
    private const val INDEX_ENTER_AG_TIME = 1
    private const val INDEX_INSTALLED_FINISH_TIME = 2
    private const val INDEX_START_DOWN_TIME = 3
    private const val INDEX_TRACK_ID = 4
    /**
     * This is the highest index read, which is why the columnCount > 5 guard below is needed to
     * keep it in range.
     */
    private const val INDEX_REFERRER = 5

    /**
     * Every attribution value starts null and stays null unless the device is Huawei or Honor and
     * the provider returns data. The upload still runs with those nulls. When support is null,
     * nothing is sent at all.
     */
    fun uploadDeviceInfo(context: Context, support: CoroutineSupport?) {
        var channel: String? = null
        var callback: String? = null
        var taskId: String? = null
        var subTaskId: String? = null
        var rtaId: String? = null
        var hwIndexReferrer: String? = null
        var hwIndexEnterAgTime: String? = null
        var hwIndexInstalledFinishTime: String? = null
        var hwIndexStartDownTime: String? = null
        var hwIndexTrackId: String? = null

        // The manufacturer match ignores case, so "huawei" or "Honor" also qualify.
        if (Build.MANUFACTURER.equals("HUAWEI", true) || Build.MANUFACTURER.equals("HONOR", true)) {
            var cursor: Cursor? = null
            try {
                // The package name is passed as the selection argument so the market returns this
                // app's own record. The query runs on the caller's thread.
                cursor = context.contentResolver.query(
                    Uri.parse(HUAWEI_COMMON_DATA_URI),
                    null,
                    null,
                    arrayOf(context.packageName),
                    null,
                    null
                )
                if (cursor != null) {
                    cursor.moveToFirst()
                    //需要判断字段数，否则崩溃
                    if (cursor.columnCount > 5) {
                        hwIndexEnterAgTime = cursor.getString(INDEX_ENTER_AG_TIME)
                        hwIndexInstalledFinishTime = cursor.getString(INDEX_INSTALLED_FINISH_TIME)
                        hwIndexStartDownTime = cursor.getString(INDEX_START_DOWN_TIME)
                        hwIndexTrackId = cursor.getString(INDEX_TRACK_ID)
                        hwIndexReferrer = cursor.getString(INDEX_REFERRER)
                    }
                    // Only the track id is parsed. If it is empty, channel, callback and the task
                    // ids stay null, while the raw hw fields are still sent.
                    if (!TextUtils.isEmpty(hwIndexTrackId)) {
                        val attribution =
                            JSONObject.parseObject(hwIndexTrackId, AttributionData::class.java)
                        channel = attribution.channel
                        callback = attribution.callback
                        taskId = attribution.taskid
                        subTaskId = attribution.subTaskId
                        rtaId = attribution.RTAID
                        cursor.close()
                        // For example, track id JSON carrying a callback but no channel sends the
                        // referrer column value as channel.
                        if (channel == null) {
                            channel = hwIndexReferrer
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure, including malformed JSON, is only logged. Values assigned before
                // the failure are kept and still uploaded.
                e.printStackTrace()
            } finally {
                // Runs on every path, so the cursor is released even when parsing throws.
                cursor?.close()
            }
        }
        support?.let {
            // Uncaught failures inside the coroutine, such as an exception from await, reach only
            // the startup tracer with their message. The success flag then stays unset.
            val exceptionHandlerImpl = object : CoroutineExceptionHandler,
                AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    StartupProtectionTracer.trace(exception.message)
                }
            }
            it.launch(Dispatchers.IO + exceptionHandlerImpl) {
                // The unnamed nulls fill request fields this report leaves empty. The push firm
                // and push channel are read from the "sp_hello_bike_app" preferences, with the
                // given defaults when absent.
                val dataRequest = HomepageDeviceRequest(
                    null, null,
                    null, null,
                    PrivacyMeta.getAndroidId(context),
                    getDeviceModel(context),
                    PrivacyMeta.getImei(context),
                    NetWorkUtils.getNetworkType(context),
                    PrivacyMeta.getMacAddress(context),
                    null, null, PrivacyMeta.getOaid(context), null,
                    SPHandle.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_firm", ""),
                    SPHandle.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_channel", "JG"),
                    null, AppUtils.getVersionName(context), channel = channel,
                    callback = callback, taskid = taskId, subTaskId = subTaskId,
                    RTAID = rtaId, hwIndexReferrer = hwIndexReferrer,
                    hwIndexEnterAgTime = hwIndexEnterAgTime,
                    hwIndexInstalledFinishTime = hwIndexInstalledFinishTime,
                    hwIndexStartDownTime = hwIndexStartDownTime,
                    hwIndexTrackId = hwIndexTrackId)
                dataRequest.setClientId(ClientIdUtils.getClientId(context))
                val create = HomePageClient.createService(
                    HomePageService::class.java)
                val call =
                    create.reportDevice(
                        dataRequest
                    )
                val callResponse = call.await()

                // Only a successful response writes the flag. A failed one leaves any earlier
                // stored value untouched.
                withContext(Dispatchers.Main) {
                    if (callResponse.isSuccess()) {
                        SPHandle.getInstance(context, "HomePagePresenterImp").putBoolean(ATTRIBUTION_DEVICE_KEY, true)
                    }
                }
            }
        }
    }

    /**
     * The JSON parser fills these by property name, so names such as taskid and RTAID are what the
     * track id keys are matched against.
     */
    private class AttributionData: Serializable {
        var channel: String? = null
        var callback: String? = null
        var taskid: String? = null
        var subTaskId: String? = null
        var RTAID: String? = null
    }
}
