package com.cytavel.bundlelibrary.web.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter
import org.json.JSONObject

/** The signed-in user (bridge "User"): who it is, and signing in. */
@HybridService(name = "User")
class HybridUserService : BaseHybridService() {

    @HybridMethod
    fun getUserInfo(proto: JsCallProto) {
        val user = DBAccessor.getInstance().getUserAccessor()
        val info = JSONObject().put("isLogin", isLogin())
        if (isLogin()) {
            info.put("token", user.token ?: "")
                .put("userGuid", user.userGuid ?: "")
                .put("userNewId", user.userNewId ?: "")
                .put("mobile", user.phoneNumber ?: "")
        }
        JsCallbackHandler().callbackOk(info.toString(), proto.callbackId)
    }

    /** Opens the sign-in page; answers at once whether the user was signed in. */
    @HybridMethod
    fun login(proto: JsCallProto) {
        if (isLogin()) {
            JsCallbackHandler().callbackOk(JSONObject().put("isLogin", true).toString(), proto.callbackId)
            return
        }
        HelloRouter.navigate(activity, LOGIN_PATH)
        JsCallbackHandler().callbackOk(JSONObject().put("isLogin", false).toString(), proto.callbackId)
    }

    companion object {
        const val LOGIN_PATH = "/user/login"
    }
}
