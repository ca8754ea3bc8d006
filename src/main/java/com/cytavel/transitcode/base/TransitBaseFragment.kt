/*
 * Fragment version of the token-check base. Checks start on onFragmentShow and are cancelled on
 * onFragmentHide, and by default an invalid token is ignored.
 */
package com.cytavel.transitcode.base

import com.cytavel.bundlelibrary.business.fragments.BaseFragment

abstract class TransitBaseFragment : BaseFragment(),TransitTokenCheckPresenter.View {

    open fun onTokenCheckStopped() {}

    /**
     * 默认不需要登录校验
     */
    open fun shouldCheckToken(): Boolean = false

    override fun onTokenInvalid() {
    }

    open override fun onFragmentHide() {
        super.onFragmentHide()
        checkTokenPresenter.cancelCall()
    }

    open override fun onFragmentShow() {
        super.onFragmentShow()
        if (shouldCheckToken()) {
            checkTokenPresenter.checkToken()
        }
    }

    /**
     * requireContext() runs on first access, so the presenter must first be touched while the
     * fragment is attached.
     */
    private val checkTokenPresenter: TransitTokenCheckPresenterImp by lazy {
        TransitTokenCheckPresenterImp(requireContext(), this)
    }
}
