/*
 * Exposes identity-verification operations to a web page through a hybrid bridge registered as
 * "identityVerify". Each annotated method takes a JsCallProto, reads its JSON model and answers
 * the page through JsCallbackHandler, using the proto's callback id. encryptText goes through a
 * lazily built HelloSecurityKit, getDeviceInfo answers at once with gathered device and account
 * fields, openFaceAuth starts face authentication with the page's authorization code, and
 * sendAuthResult hands the page's result to the host activity and closes it. Encryption and face
 * results arrive through listener callbacks, so those replies may come after the method has
 * returned.
 */
package com.cytavel.identityverify.hybrid

import android.graphics.Point

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.identityverify.util.AccountUtils
import com.cytavel.identityverify.util.PhoneInfoUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.jingyao.freight.R

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {
    /**
     * Built on the first encryptText call, so getActivity() is read then; the host activity must
     * be a BaseActivity or the cast throws, and the kit stays bound to that first activity and
     * fingerprint.
     */
    private val helloSecurityKit: HelloSecurityKit by lazy {
        HelloSecurityKit(
            activity = this.getActivity() as BaseActivity,
            securityId = FingerPrintHelper.getFingerprint(this.getActivity())
        )
    }

    /**
     * 加密字符串
     */
    @HybridMethod
    fun encryptText(jsCallProto: JsCallProto) {
        val request =
            JsonUtils.fromJson(jsCallProto.getModel(), EncryptTextRequest::class.java)
        // A null request or a null or empty text gets a bare failure reply before any encryption
        // starts.
        if (request == null || request.getText().isNullOrEmpty()) {
            this.JsCallbackHandler().callbackFail(jsCallProto.getCallbackId())
            return
        }
        with(
            helloSecurityKit
        ) {
            // The !! holds because the guard above rejected null text; only the first entry of the
            // encrypted list is sent back.
            this.encryptText(request.getText()!!, object : OnSecurityInfoListener {
                override fun onSuccess(data: SecurityInfo) {
                    // Null token or first entry becomes "", so the page always receives both keys.
                    this@HybridIdentityVerifyService.JsCallbackHandler().callbackOk(
                        JsonUtils.toJson(
                            mapOf(
                                "secureToken" to (data.getKToken() ?: ""),
                                "encryptedText" to (data.getEncryptList()[0] ?: "")
                            )
                        ), jsCallProto.getCallbackId()
                    )
                }

                // The code and message are dropped; the page only learns that the call failed.
                override fun onFail(code: Int, msg: String?) {
                    this@HybridIdentityVerifyService.JsCallbackHandler()
                        .callbackFail(jsCallProto.getCallbackId())
                }

            })
        }
    }


    /**
     * 获取设备信息
     */
    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        val deviceInfo = DeviceInfo()
        deviceInfo.setAuthToken(IdentityVerify.getAuthToken())
        deviceInfo.setDeviceFingerprinting(
            DeviceFingerprint.getInstance(
                this.getActivity(),
                true
            ).getFingerprint()
        )
        deviceInfo.setPhoneBrand(PhoneInfoUtils.getPhoneBrand())
        deviceInfo.setModel(PhoneInfoUtils.getPhoneModel())
        val screenRealSize: Point = PhoneInfoUtils.getScreenRealSize(getActivity())
        deviceInfo.setScreenWidth(screenRealSize.x)
        deviceInfo.setScreenHeight(screenRealSize.y)
        deviceInfo.setPixelRatio(PhoneInfoUtils.getPixelRatio(getActivity()))
        deviceInfo.setDeviceMacAddress(PhoneInfoUtils.getMacAddress(getActivity()))
        deviceInfo.setAppVersion(VersionUtils.getVersionName(getActivity()))
        // A missing phone is sent as "" rather than null.
        deviceInfo.setPhone(IdentityVerify.getPhone() ?: "")
        deviceInfo.setUserGuid(AccountUtils.getUserGuid())
        // Answers synchronously, unlike the other methods that wait on listeners.
        this.JsCallbackHandler()
            .callbackOk(JsonUtils.toJson(deviceInfo), jsCallProto.getCallbackId())
    }


    @HybridMethod
    fun openFaceAuth(jsCallProto: JsCallProto) {
        // A null or empty model skips parsing and leaves request null, which the next check turns
        // into a parameter error.
        val request = jsCallProto.getModel()
            .takeIf { !it.isNullOrEmpty() }
            ?.let { JsonUtils.fromJson(it, FaceAuthRequest::class.java) }
        // Replies through callbackFail with a FaceAuthResult whose code is "fail" and whose
        // localized message is passed both inside the JSON and as the message argument.
        if (request == null || request.getAuthorizationCode().isNullOrEmpty()) {
            FaceAuthResult().apply {
                this.setCode("fail")
                this.setErrMsg(getActivity().getString(R.string.identity_parameter_error))
                JsCallbackHandler().callbackFail(JsonUtils.toJson(this), this.getErrMsg(), jsCallProto.getCallbackId())
            }
            return
        }
        // The authorization code from the page is passed as the config data; the result arrives
        // later through the listener.
        FaceAuth.startAuth(
            FaceAuthConfig().apply {
                context = getActivity()
                data = request.getAuthorizationCode()
            },
            object : IFaceAuth.OnAuthListener {
                override fun onAuthSuccess(data: AuthSuccessData?) {
                    // Success sends code "success" with the token, or "" when data or its token is
                    // null.
                    FaceAuthResult().apply {
                        this.setCode("success")
                        this.setData(data?.token ?: "")
                        JsCallbackHandler().callbackOk(JsonUtils.toJson(this), jsCallProto.getCallbackId())
                    }
                }
                override fun onAuthFail(errCode: String?, errMsg: String?) {
                    // This failure also replies through callbackOk, so the page has to read the
                    // code field "fail" to tell it apart; errCode is not sent.
                    FaceAuthResult().apply {
                        this.setCode("fail")
                        this.setErrMsg(errMsg)
                        JsCallbackHandler().callbackOk(JsonUtils.toJson(this), jsCallProto.getCallbackId())
                    }
                }
            })
    }


    /**
     * 发送认证结果
     */
    @HybridMethod
    fun sendAuthResult(jsCallProto: JsCallProto) {
        // The parsed result is passed on without a null check.
        val result = JsonUtils.fromJson(
            jsCallProto.getModel(),
            IdentityAuthResult::class.java
        )
        val act = getActivity()
        // Only an IdentityVerifyActivity receives the result; any other host is finished without
        // it, and no reply goes back to the page.
        if (act is IdentityVerifyActivity) {
            act.onAuthResult(result)
        }
        this.getActivity().finish()
    }
}
