/*
 * Maps a HiResponse to a Result: successful responses go through the subclass convert, and failed
 * ones become a NetWorkException carrying the response code.
 */
package com.cytavel.mvi.core

import com.cytavel.networking.http.core.HiResponse

/**
 * 该类用于接口返回的数据类型与Result中的数据类型转换
 */
abstract class CommonResultConverter<T, R> {

    fun convertResponse(response: HiResponse<T>): Result<R> {
        return try {
            if (response.isSuccess) {
                Result.success(convert(response.data))
            } else {
                Result.failure(NetWorkException(response.code, response.msg ?: ""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    @Throws(RuntimeException::class)
    abstract fun convert(data: T): R
}
