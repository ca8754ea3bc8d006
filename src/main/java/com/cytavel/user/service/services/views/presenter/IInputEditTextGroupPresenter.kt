package com.cytavel.user.service.services.views.presenter

/**
 * 分格验证码输入框组
 */
interface IInputEditTextGroupPresenter {

    /**
     * 所有格子都填满时回调，inputString 为按顺序拼接的输入
     */
    interface OnInputFinishedListener {
        fun onInputFinished(inputString: String)
    }
}
