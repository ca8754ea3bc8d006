/*
 * Base activity that ties one token-check presenter to the activity lifecycle. Subclasses opt in
 * through shouldCheckToken and can replace the default close-on-invalid reaction.
 */
package com.cytavel.transitcode.base

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity

/**
 * 继承{@link TransitBaseBackActivity}之后, 在onPause方法回调时会停止token校验.
 * 在onResume方法回调时，会进行token校验
 * 如果token校验失败了, 会调用到[onTokenInvalid]
 * @see TransitTokenCheckPresenterImp
 * @see shouldCheckToken 是否需要进行token校验, 默认不校验
 */
abstract class TransitBaseBackActivity : BaseBackActivity(), TransitTokenCheckPresenter.View {

    open fun onTokenCheckStopped() {}

    /**
     * 默认不需要进行token校验
     */
    open fun shouldCheckToken(): Boolean = false

    /**
     * token校验失败后会调用到这个方法,
     * 默认直接关闭当前页面
     */
    override fun onTokenInvalid() {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, even when checks are off. With no call started, activeCall is
        // null and the cancel does nothing.
        checkTokenPresenter.cancelCall()
    }

    override fun onResume() {
        super.onResume()
        if (shouldCheckToken()) {
            checkTokenPresenter.checkToken()
        }
    }

    /**
     * Created on first use, which is the first checking resume or else the first pause. The
     * activity is both context and view, so an invalid-token result reaches this activity's
     * onTokenInvalid.
     */
    private val checkTokenPresenter by lazy {
        TransitTokenCheckPresenterImp(this, this)
    }
}
