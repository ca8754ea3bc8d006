package com.cytavel.identityverify.model

/** The page asks for [text] to be encrypted. */
class EncryptTextRequest {
    private var text: String? = null
    fun getText(): String? = text
    fun setText(text: String?) {
        this.text = text
    }
}

/** The page asks for a face check with the server's [authorizationCode]. */
class FaceAuthRequest {
    private var authorizationCode: String? = null
    fun getAuthorizationCode(): String? = authorizationCode
    fun setAuthorizationCode(code: String?) {
        authorizationCode = code
    }
}

/** The face check's outcome for the page: code "success" (with the check's [data]) or "fail". */
class FaceAuthResult {
    private var code: String? = null
    private var resultData: String? = null
    private var errMsg: String? = null
    fun getCode(): String? = code
    fun setCode(code: String?) {
        this.code = code
    }
    fun getData(): String? = resultData
    fun setData(data: String?) {
        resultData = data
    }
    fun getErrMsg(): String? = errMsg
    fun setErrMsg(errMsg: String?) {
        this.errMsg = errMsg
    }
}

/** How the verification ended, as the page sends it: [status] "success" or "fail", with a message. */
class IdentityAuthResult {
    var status: String? = null
    var msg: String? = null
    var ticket: String? = null

    fun isSuccess(): Boolean = status == "success"
}

/** The device data the verification page sends its server. */
class DeviceInfo {
    private var authToken: String? = null
    private var deviceFingerprinting: String? = null
    private var phoneBrand: String? = null
    private var model: String? = null
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var pixelRatio: Float = 0f
    private var deviceMacAddress: String? = null
    private var appVersion: String? = null
    private var phone: String? = null
    private var userGuid: String? = null

    fun getAuthToken() = authToken
    fun setAuthToken(v: String?) { authToken = v }
    fun getDeviceFingerprinting() = deviceFingerprinting
    fun setDeviceFingerprinting(v: String?) { deviceFingerprinting = v }
    fun getPhoneBrand() = phoneBrand
    fun setPhoneBrand(v: String?) { phoneBrand = v }
    fun getModel() = model
    fun setModel(v: String?) { model = v }
    fun getScreenWidth() = screenWidth
    fun setScreenWidth(v: Int) { screenWidth = v }
    fun getScreenHeight() = screenHeight
    fun setScreenHeight(v: Int) { screenHeight = v }
    fun getPixelRatio() = pixelRatio
    fun setPixelRatio(v: Float) { pixelRatio = v }
    fun getDeviceMacAddress() = deviceMacAddress
    fun setDeviceMacAddress(v: String?) { deviceMacAddress = v }
    fun getAppVersion() = appVersion
    fun setAppVersion(v: String?) { appVersion = v }
    fun getPhone() = phone
    fun setPhone(v: String?) { phone = v }
    fun getUserGuid() = userGuid
    fun setUserGuid(v: String?) { userGuid = v }
}
