package com.cytavel.hitch.business.base

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * Base of the hitch fragments: [onPageReady] runs once the content view is built; the host
 * activity and the sign-in state are at hand.
 */
abstract class HitchBaseFragment : BaseFragment() {

    /** The page's own presenter, when it keeps one apart from [setPresenter]'s. */
    protected var _presenter: BasePresenter? = null

    /** Called after [initView], when the page can load its data. */
    abstract fun onPageReady()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPageReady()
    }

    /** The activity hosting this fragment (null before attach and after detach). */
    fun getBaseActivity(): Activity? = activity ?: mActivity

    /** Whether the page is attached to a live activity and can show things. */
    fun isFragmentActive(): Boolean = isAdded && !isDetached && activity?.isFinishing == false

    /** Whether a user is signed in (a token is stored). */
    fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
}
