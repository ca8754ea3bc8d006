package com.cytavel.userbundle.remote.service.user

import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.user.service.services.cache.IUserInfoCacheService
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.google.gson.Gson

/** Reads the login kept by the sign-in (shared preferences "sp_user_login_success_userinfo"). */
class UserInfoCacheServiceImpl : IUserInfoCacheService {

    private fun loginInfo(): LoginInfo? = try {
        val json = SPHandle.getInstance(Utils.getApp(), "sp_user_login_success_userinfo")
            .getString("user_login_success_userinfo")
        if (json.isNullOrEmpty()) null else Gson().fromJson(json, LoginInfo::class.java)
    } catch (e: Exception) {
        null
    }

    override fun getUserGuid(): String? = loginInfo()?.guid

    override fun getMobile(): String? = loginInfo()?.mobile
}
