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
     * 重新授权: loads the wallet authorisation data and shows the guide ("add a card")
     */
    fun reAuth()

    /**
     * The three page callbacks come from the host screen: the city cards are loaded ahead, the
     * child page (code or guide) is chosen from the user's token, and logging out ends the wallet
     * session.
     */
    fun queryCityCards()
    fun loadChildFragment()
    fun logoutSDK()

    /**
     * Deletes the server's wallet token (authorisation lost), then the page starts over
     */
    fun deleteToken()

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
