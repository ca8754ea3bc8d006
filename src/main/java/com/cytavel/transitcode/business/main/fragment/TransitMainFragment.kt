/*
 * Hosts the transit-code home page by swapping a guide fragment or a code fragment into flContent,
 * and reloading when login, logout or token events arrive. onViewCreated wires the presenter,
 * observers, receivers and un-auth hook, then calls hideGuideFragment for the first choice of
 * child. Flags carry work over to the next onBusinessShow: a pending Alipay warning dialog, and
 * one reload once location services are on. onDestroy undoes the registrations and clears the
 * shared card and the un-auth hook.
 */
package com.cytavel.transitcode.business.main.fragment

import android.animation.Animator
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.transitcode.business.main.presenter.TransitMainPresenter
import com.cytavel.transitcode.business.main.presenter.TransitMainPresenterImp
import com.cytavel.transitcode.business.main.tracker.TransitHomeTracker
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.receiver.AlipayTokenReceiver
import com.cytavel.transitcode.receiver.HelloTokenReceiver
import com.cytavel.transitcode.utils.HMDialogUtils
import com.cytavel.transitcode.utils.LocationUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_fragment_main.*

class TransitMainFragment: TransitSimpleImmersionBaseBusinessFragment(),
        IAccountService.Observer,
        TransitMainPresenter.View,
        AlipayTokenReceiver.Callback, HelloTokenReceiver.Callback {

    companion object {
        // 默认网络动图
        const val DEFAULT_ANIM_URL = "https://resource.example/anim_home_page_default_instruction.json"
    }

    // Points at the child most recently shown; clearContentFragments resets both references to
    // null.
    private var guideFragment: TransitMainGuideFragmentNew? = null

    private var codeFragment: TransitMainCodeFragment? = null

    // Set when the page is shown while location is off, and consumed on a later show once location
    // is on.
    private var locationReady = false

    // Limits the location-triggered reload to once per fragment instance.
    private var isFirstInitFlag = true

    // Set when a warning was requested while the fragment was not visible; onBusinessShow shows it
    // and clears the flag.
    private var alipayWarnDialogReady = false

    private var alipayTokenReceiver: AlipayTokenReceiver? = null

    private var helloTokenReceiver: HelloTokenReceiver?= null

    // Lazy, so mActivity is read on first use, in onViewCreated via setPresenter.
    private val presenterImp: TransitMainPresenterImp by lazy {
        TransitMainPresenterImp(mActivity, this)
    }

    // The no-argument Handler binds to the looper of the thread that first uses it.
    private val mainHandler: Handler by lazy {
        Handler()
    }

    private var homeTracker: TransitHomeTracker = TransitHomeTracker()

    override fun getContentViewId() = R.layout.transit_fragment_main

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.top_bar)
                .init()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun openBusinessSearch() {
    }

    // Example: shown with location off sets locationReady; a later show with location on calls
    // hideGuideFragment once and clears both flags.
    override fun onBusinessShow() {
        super.onBusinessShow()
        if (alipayWarnDialogReady) {
            HMDialogUtils.showAlipayWarnDialog(requireNotNull(context))
            alipayWarnDialogReady = false
        }
        if (!LocationUtils.isLocationEnabled(mActivity)) {
            locationReady = true
            return
        }
        if (locationReady && isFirstInitFlag) {
            hideGuideFragment()
            locationReady = false
            isFirstInitFlag = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears singleton state so no stale card remains and TransitCodeOperator does not call
        // back into a destroyed fragment.
        TransitCodeDataHolder.clearCurrentCard()
        TransitCodeOperator.onUnAuth = null
        unregisterAccountObserver()
        stopHelloReceiver()
        stopAlipayReceiver()
    }

    /**
     * 显示引导信息
     */
    override fun showGuideFragment(unAuth: Boolean?, bundle: Bundle?) {
        // Ignored when not attached, because childFragmentManager cannot be used then.
        if (!isAdded) {
            return
        }

        hideLoading()

        // Sets the flag on the previously held instance, before showFragment returns the reference
        // that replaces it.
        if (unAuth == true) {
            guideFragment?.needsRefresh = true
        }

        guideFragment = FragmentManagementUtil.showFragment(
            mActivity,
            childFragmentManager,
            R.id.flContent,
            TransitMainGuideFragmentNew::class.java,
            null,
            bundle,
            true
        ) as TransitMainGuideFragmentNew

        // Posted to run on a later main-loop pass; clearContentFragments drops it if it is still
        // pending.
        mainHandler.post { contentAnimView?.playAnimation() }
        HuskyAPM.pageLoadStartTime(this)
    }

    /**
     * 显示二维码Fragment
     */
    override fun showCodeFragment(unAuth: Boolean?, bundle: Bundle?) {
        if (!isAdded) {
            return
        }

        hideLoading()

        if (unAuth == true) {
            codeFragment?.pendingRefresh = true
        }

        codeFragment = FragmentManagementUtil.showFragment(
            mActivity,
            childFragmentManager,
            R.id.flContent,
            TransitMainCodeFragment::class.java,
            null,
            bundle,
            true
        ) as TransitMainCodeFragment
        HuskyAPM.pageLoadStartTime(this)
    }

    // Despite the name, this chooses by login state: logged in means the presenter reloads the
    // child, otherwise the guide is shown with default arguments.
    override fun hideGuideFragment() {
        if (isLogin()) {
            hideAllFragments()
        } else {
            showGuideFragment()
        }
    }

    override fun hideCodeFragment() {
        // Shows the warning now if the fragment is visible, otherwise defers it to onBusinessShow
        // through the flag.
        alipayWarnDialogReady = if (isVisible) {
            HMDialogUtils.showAlipayWarnDialog(requireNotNull(context))
            false
        } else {
            true
        }
    }

    override fun hideAllFragments() {
        clearContentFragments()
        presenterImp.loadChildFragment()
    }

    private fun setupViews() {
        showLoading()

        // The replay button is hidden while the animation plays and shown again when it ends.
        contentAnimView.setAnimationFromUrl(DEFAULT_ANIM_URL)

        top_bar.setOnLeftClickListener {
            mActivity?.onBackPressed()
        }

        transit_contentreplay.setOnClickListener {
            // Taps during playback are ignored, so playback is not restarted midway.
            if (contentAnimView.isAnimating) {
                return@setOnClickListener
            }
            contentAnimView.playAnimation()
        }

        contentAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                transit_contentreplay?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                transit_contentreplay?.visibility = View.INVISIBLE
            }
        })
    }

    // References are nulled even when the view is gone; if flContent is null the method returns
    // before removing fragments or pending handler messages.
    private fun clearContentFragments() {
        guideFragment = null
        codeFragment = null
        flContent ?: return
        FragmentManagementUtil.removeAllFragments(childFragmentManager, flContent)
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun registerAccountObserver() {
        HelloRouter.getService(IAccountService::class.java)?.registerObserver(this)
    }

    private fun unregisterAccountObserver() {
        HelloRouter.getService(IAccountService::class.java)?.unregisterObserver(this)
    }

    private fun registerUnAuthCallback() {
        // On loss of authorization: drop the cached token, empty the container, and ask the
        // presenter to authorize again.
        TransitCodeOperator.onUnAuth = {
            TransitCodeDataHolder.clearAliToken()
            clearContentFragments()
            presenterImp.reAuth()
        }
    }

    private fun startAlipayReceiver() {
        // A new receiver is created on each start; stop only unregisters it and keeps the
        // reference.
        alipayTokenReceiver = AlipayTokenReceiver(mActivity, this)
        alipayTokenReceiver?.register()
    }

    private fun stopAlipayReceiver() {
        alipayTokenReceiver?.unregister()
    }

    private fun startHelloReceiver() {
        helloTokenReceiver = HelloTokenReceiver(mActivity, this)
        helloTokenReceiver?.register()
    }

    private fun stopHelloReceiver() {
        helloTokenReceiver?.unregister()
    }

    override fun onLoginSuccess() {
        if (!isAdded) {
            return
        }
        // Hides replay and shows loading while hideAllFragments has the presenter choose a new
        // child.
        transit_contentreplay?.visibility = View.INVISIBLE
        showLoading()
        hideAllFragments()
    }

    override fun onLoginCancel() {
    }

    // SDK and cache cleanup run even when detached; only the UI reset needs the fragment to be
    // added.
    override fun onLogout() {
        alipayWarnDialogReady = false
        presenterImp.logoutSDK()
        TransitCodeDataHolder.clearCacheData()
        if (!isAdded) {
            return
        }
        clearContentFragments()
        showGuideFragment()
    }

    override fun onLoginFailure() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        // Setup order: presenter first, so the city-card query and the later hideGuideFragment can
        // use it; the views are set up before the first child is chosen.
        setPresenter(presenterImp)
        presenterImp.queryCityCards()
        registerAccountObserver()
        startHelloReceiver()
        startAlipayReceiver()
        registerUnAuthCallback()
        setupViews()
        hideGuideFragment()
        homeTracker.trackSchemeAdSource(activity)
    }

    override fun onTokenInvalid() {
        // Clears the local token and has the presenter delete it too, after telling the user to
        // authorize again.
        toast("token已失效，请重新授权")
        TransitCodeDataHolder.clearAliToken()
        presenterImp.deleteToken()
    }

    override fun onLogoutCallback() {
        // The receiver's logout path reuses the account-observer logout handling.
        onLogout()
    }

    override fun onTokenUpdated() {
    }

}
