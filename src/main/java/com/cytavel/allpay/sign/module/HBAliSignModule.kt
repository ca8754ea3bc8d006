/*
 * Runs an Alipay agreement-signing authorization by giving signData to the SDK's OpenAuthTask as a
 * Deduct request and turning its callback into a listener result. doSign passes straight to
 * startAuthTask. The callback logs the returned bundle, then checks three things in order: the SDK
 * result code, that the bundle is present, and the JSON code inside the agreement-sign response.
 * Each check ends with exactly one onSuccess or onFail.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

/**
 * @desc 支付宝授权享信用，签约
 */
class HBAliSignModule(var activity: Activity) : BaseSignModule() {

    override fun doSign() {
        startAuthTask(signData)
    }

    /**
     * Writes each bundle entry as key=>value on its own line for the log, and returns the text
     * "null" when there is no bundle.
     */
    private fun bundleToString(bundle: Bundle?): String {
        if (null == bundle) {
            return "null"
        }
        val sb = StringBuilder()
        val keys = bundle.keySet()
        for (key in keys) {
            val value = bundle.get(key)
            sb.append(key).append("=>").append(value).append("\n")
        }
        return sb.toString()
    }

    /**
     * 调用OpenAuthTask，拉起支付宝页面
     *
     * @param data
     * 签约详情
     */
    private fun startAuthTask(data: String) {
        val map = LinkedHashMap<String, String>().also {
            it["sign_params"] = data
        }

        // The scheme is an empty string when no scheme pay config is loaded.
        val scheme = getScheme()
        val authTask = OpenAuthTask(activity)
        authTask.execute(scheme, OpenAuthTask.BizType.Deduct, map,
                OpenAuthTask.OnResultListener { resultCode, resultStatus, resultData ->
                    Logger.log("HBAliSignModule", bundleToString(resultData))
                    // Any SDK result code other than 9000 is passed through unchanged, together
                    // with its status text.
                    if (resultCode != 9000) {
                        listener?.onFail(resultCode, resultStatus)
                        return@OnResultListener
                    }

                    if (resultData == null) {
                        listener?.onFail(-9999, "签约失败")
                        return@OnResultListener
                    }

                    val signResultStr = resultData.getString("alipay_user_agreement_page_sign_response")
                    if (TextUtils.isEmpty(signResultStr)) {
                        listener?.onFail(-9999, "签约失败")
                        return@OnResultListener
                    }

                    try {
                        val resultObj = JSONObject(signResultStr)
                        val resultCode1 = resultObj.optString("code")
                        // Inside the JSON, code 10000 means signed. Code 60001 is reported as a
                        // cancel, and any other code as a plain failure carrying that code
                        // converted to Int.
                        if ("10000".equals(resultCode1, ignoreCase = true)) {
                            listener?.onSuccess()
                            return@OnResultListener
                        }
                        var failMsg = "签约失败"

                        if ("60001".equals(resultCode1, ignoreCase = true)) {
                            failMsg = "签约取消"
                        }

                        listener?.onFail(resultCode1.toInt(), failMsg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        listener?.onFail(-9999, "签约失败")
                    }
                }, false)
    }

    /**
     * 获取scheme参数
     */
    private fun getScheme(): String {
        return InitDataHolder.appConfig?.schemePayConfig?.run {
            scheme
        } ?: ""
    }
}
