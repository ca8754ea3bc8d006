package com.cytavel.middle.securitycenter.net.state

import android.app.Activity
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

/** The state of a safety centre request, as a page shows it. */
object ApiState {

    sealed class State {
        object Loading : State()
        object Success : State()
        class Failed(val code: Int, val message: String?) : State()
        object NotLogin : State()
    }

    /**
     * Shows [state] on [activity]: the loading view while loading, a toast with the message on failure, the login page
     * when the session is missing; then [onFailed] (if any) for failures.
     */
    @JvmStatic
    fun handleState(activity: Activity, state: State?, onFailed: ((State) -> Unit)?) {
        val base = activity as? BaseActivity
        when (state) {
            null -> return
            is State.Loading -> base?.showLoading()
            is State.Success -> base?.hideLoading()
            is State.Failed -> {
                base?.hideLoading()
                if (!state.message.isNullOrEmpty()) HMUIToast.toast(activity, state.message)
                onFailed?.invoke(state)
            }
            is State.NotLogin -> {
                base?.hideLoading()
                HelloRouter.build(activity, "/user/login").start()
                onFailed?.invoke(state)
            }
        }
    }

    /** The state a finished response stands for. */
    @JvmStatic
    fun of(code: Int, message: String?): State = when {
        code == 0 -> State.Success
        code == 103 -> State.NotLogin
        else -> State.Failed(code, message)
    }
}
