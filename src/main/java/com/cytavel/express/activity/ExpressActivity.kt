package com.cytavel.express.activity

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.isLogin as isSignedIn

/**
 * Base of the parcel delivery pages. After the layout is set the page is built through these hooks, in this
 * order: [initView], [initContent], [initData], [onSetupComplete].
 */
abstract class ExpressActivity : BaseActivity() {

    override fun init() {
        super.init()
        initView()
        initContent()
        initData()
        onSetupComplete()
    }

    /** Finds and sets up the page's views. */
    protected open fun initView() {
    }

    /** Fills the page's content. */
    protected open fun initContent() {
    }

    /** Loads the page's data. */
    protected open fun initData() {
    }

    /** Whether a user is signed in (a token is stored). */
    fun isLogin(): Boolean = isSignedIn()

    /** The page is built. */
    protected open fun onSetupComplete() {
    }
}
