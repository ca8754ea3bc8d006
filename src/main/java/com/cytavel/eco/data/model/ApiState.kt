package com.cytavel.eco.data.model

import android.app.Activity
import android.widget.Toast
import com.cytavel.networking.http.core.HiResponse

/** Where a page's request stands: loading, done, or failed (a signed-out token apart). */
sealed class ApiState {
    object Loading : ApiState()

    object Success : ApiState()

    class Error(val code: Int, val msg: String?) : ApiState()

    companion object {
        @JvmStatic
        fun of(response: HiResponse<*>): ApiState =
            if (response.isSuccess) Success else Error(response.code, response.msg)

        /**
         * The usual handling: a failure shows its message; an invalid token calls [tokenErrorCallback]
         * (the page closes or asks to sign in again).
         */
        @JvmStatic
        fun handleDefaultState(activity: Activity, state: ApiState?, tokenErrorCallback: (() -> Unit)? = null) {
            if (state !is Error) return
            if (state.code == HiResponse.CODE_TOKEN_INVALID) {
                tokenErrorCallback?.invoke()
                return
            }
            if (!state.msg.isNullOrEmpty()) {
                Toast.makeText(activity, state.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
