/*
 * Bridges a web page's "business/scan" call to the native scanner screen and sends the scanned
 * text back to the page. scanQRCode stores the JS callback id and launches
 * PlatformPureScanActivity with request code 1000. onActivityResult then reads the
 * "key_code_result" extra, and callBackScanResult wraps it in JSON under "result" and answers the
 * stored callback. scanQRCode must run before the result arrives, and a second call made before
 * the first result replaces the stored id.
 */
package com.cytavel.platform.scan.internal.hybrid

import android.app.Activity
import android.content.Intent
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

@HybridService(name = "business/scan")
class ScanHybridService : BaseHybridService() {

    companion object {
        const val REQUEST_CODE_SCAN_QRCODE = 1000
        const val KEY_H5_CODE_RESULT = "result"
    }

    /**
     * Holds the id of the page's pending callback; while it is null, an empty id is sent.
     */
    var callbackId: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are dropped, so the page receives no callback
        // for them.
        if (resultCode != Activity.RESULT_OK || data == null)
            return

        when (requestCode) {
            REQUEST_CODE_SCAN_QRCODE -> {
                try {
                    // A missing extra makes !! throw; the catch below only prints it, so no
                    // callback is sent.
                    val scanResult: String = data.getStringExtra("key_code_result")!!
                    callBackScanResult(scanResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @HybridMethod
    fun scanQRCode(jsCallProto: JsCallProto) {
        callbackId = jsCallProto.callbackId
        startActivityForResult(Intent(activity, PlatformPureScanActivity::class.java), REQUEST_CODE_SCAN_QRCODE)
    }


    private fun callBackScanResult(scanResult: String) {
        Logger.log("scanResult", "扫码回传结果：$scanResult")
        val jsonObject = JSONObject()
        jsonObject.put(KEY_H5_CODE_RESULT, scanResult)
        getJsCallbackHandler().callbackOk(
            jsonObject,
            callbackId ?: ""
        )
    }
}
