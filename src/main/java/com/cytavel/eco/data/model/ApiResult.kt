package com.cytavel.eco.data.model

import com.cytavel.networking.http.core.HiResponse

/** A gateway answer as the pages use it: [Success] with its data, or [Error] with the code and message. */
sealed class ApiResult<out T> {
    class Success<out T>(val data: T?) : ApiResult<T>()

    class Error(val code: Int, val msg: String?) : ApiResult<Nothing>()

    companion object {
        @JvmStatic
        fun <T> result(response: HiResponse<T>): ApiResult<T> =
            if (response.isSuccess) Success(response.data) else Error(response.code, response.msg)
    }
}
