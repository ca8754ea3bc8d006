/*
 * Declares the home page view's contract: inherited error and loading display, plus message count
 * and top bar visibility.
 */
package com.cytavel.homepage.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView

/**
 * description : Home页相关控件
 */
interface IHomeView : ErrorMessageView, LoadingView {
    fun updateMsgCount(msgCount: Int, style: Int)
    fun setTopBarVisible(visibility: Boolean)
}
