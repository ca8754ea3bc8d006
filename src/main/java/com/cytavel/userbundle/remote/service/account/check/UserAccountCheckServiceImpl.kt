package com.cytavel.userbundle.remote.service.account.check

import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.user.service.services.account.check.IUserAccountCheckService
import com.cytavel.user.service.services.cache.IUserInfoCacheService
import com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl

class UserAccountCheckServiceImpl : IUserAccountCheckService {
    private val cache: IUserInfoCacheService = UserInfoCacheServiceImpl()

    override fun isAccountUsable(): Boolean = isLogin() && !cache.getMobile().isNullOrEmpty()
}
