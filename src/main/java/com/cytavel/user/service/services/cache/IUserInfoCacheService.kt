package com.cytavel.user.service.services.cache

/** The signed-in user's data as the user module keeps it. */
interface IUserInfoCacheService {
    fun getUserGuid(): String?
    fun getMobile(): String?
}
