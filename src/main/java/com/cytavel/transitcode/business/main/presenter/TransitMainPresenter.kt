package com.cytavel.transitcode.business.main.presenter

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * <pre>
 * desc   : 公交码主页Presenter接口
 * </pre>
 */
interface TransitMainPresenter : BasePresenter {

    /**
     * 弹出"添加新卡"弹窗
     */
    fun onAddCardClick()

    /**
     * The three tab/refresh callbacks come from the host screen; the code and guide tabs map to
     * showCodeFragment and showGuideFragment on View.
     */
    fun onCodeTabSelected() // 码乘车Tab
    fun onGuideTabSelected() // 卡充值Tab
    fun onRefreshCode() // 码刷新

    /**
     * 问题反馈
     */
    fun onFeedbackClick()

    /**
     * Besides fragment switching, the view must support message, loading and error display through
     * the inherited interfaces.
     */
    interface View : MessageView, LoadingView, ErrorMessageView {

        fun hideAllFragments()

        /**
         * 卡充值页面
         */
        fun showGuideFragment(
            smoothScroll: Boolean? = false,
            data: Bundle? = null
        )

        fun hideGuideFragment()

        /**
         * 码乘车页面
         */
        fun showCodeFragment(
            smoothScroll: Boolean? = false,
            data: Bundle? = null
        )

        fun hideCodeFragment()

    }

}
