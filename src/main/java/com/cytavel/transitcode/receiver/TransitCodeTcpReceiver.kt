/*
 * Listens for broadcasts relayed from a TCP socket channel. When a broadcast carries the transit
 * scan notify code, its JSON body is parsed into a TransitTcpScanResult and the scan result screen
 * is opened with it. Callers register with registerTcpReceiver before notifications are expected
 * and call unregisterTcpReceiver when done. A failure in unregistering, parsing or launching is
 * printed and dropped rather than thrown.
 */
package com.cytavel.transitcode.receiver

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.transitcode.business.order.TransitScanResultActivity
import com.cytavel.transitcode.receiver.model.TransitTcpScanResult

class TransitCodeTcpReceiver : BaseReceiver() {

    companion object {
        /**
         * Compared against the notifyCode string extra; a null code or any other value matches no
         * branch, so the broadcast is ignored.
         */
        const val TRANSIT_SCAN_NOTIFY_CODE = "1501"
    }
    
    fun registerTcpReceiver(context: Context) {
        BroadcastUtils.registerAction(context, this)
    }

    /**
     * The receiver is removed from the application context; an exception here, such as
     * unregistering twice, is printed and swallowed so teardown can go on.
     */
    fun unregisterTcpReceiver(context: Context) {
        try {
            context.applicationContext.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored; the code and body are read from extras
        // whose keys share this action's prefix.
        if ("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
            val notifyCode = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")
            val notifyBody = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody")
            when (notifyCode) {
                TRANSIT_SCAN_NOTIFY_CODE -> {
                    try {
                        // If the JSON cannot be mapped or the activity fails to start, the
                        // exception is printed and the notification is lost, with no retry.
                        val tcpResult = JsonUtils.fromJson(notifyBody, TransitTcpScanResult::class.java)
                        val intent = Intent(context, TransitScanResultActivity::class.java).apply {
                            // TransitTcpScanResult is Serializable, so the result travels through
                            // the Intent as a Serializable extra under the key scanResult.
                            putExtra("scanResult", tcpResult)
                            // The receiver runs in the application's context, which has no task of its own.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
