/*
 * Hosts the driver tab page. A tab layout's selected type (2, 3 or 7) decides which child fragment
 * fills the content container and which background the status bar strip gets. Each selection saves
 * its type to shared preferences, and restoreSelectedTab reads it back from setupTabLayout during
 * onViewCreated. For type 2, showDriverPage chooses a banned-info page or the driver main page
 * from HitchBannedAccountManager, and banned-state changes repeat that choice only while type 2 is
 * current. Presenter callbacks show tabs, badges and tab corners, while login callbacks and
 * EventBus events are passed on to tracked child fragments and views.
 */
package com.cytavel.hitch.business.main.driver

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.base.HitchBaseBusinessFragment
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.home.view.MsgCountView
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.carlife.HitchCarLifeFragment
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoFragment
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoWebFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchPlatformDriverPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchPlatformDriverPresenterImpl
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.widget.HitchPlatformTabLayout
import com.cytavel.hitch.event.DriverAuthEvent
import com.cytavel.hitch.event.HitchDriverPaxFilterTabEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.router.HelloRouter
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchPlatformDriverFragmentNew : HitchBaseBusinessFragment(), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchPlatformDriverPresenter.View,IRemote {

    /**
     * Children of the common base type that showFragment has shown, each added once so login and
     * logout refreshes reach all of them; nothing here ever removes an entry.
     */
    private val childFragments = arrayListOf<HitchMainCommonChildFragment>()

    /**
     * Tag that currentFragmentName returns for any tab type other than 2, 3 and 7.
     */
    private val driverFragmentTag = "hitchDriverFragmentTag"

    /**
     * Falls back to a fixed string when the class has no canonical name; refreshCarLifeFragment
     * looks the fragment up by this same tag, so the two must stay equal.
     */
    private val carLifeFragmentTag = HitchCarLifeFragment::class.java.canonicalName ?: "hitchCarLifeFragment"

    private val ecoDriverFragmentTag = "ecoDriverFragmentTag"

    /**
     * Only stores the drawable; it is applied the next time showDriverPage runs, and null there
     * means the default header resource.
     */
    fun setHeaderBackground(background: Drawable?) {
        headerBackground = background
    }

    fun getHeaderBackground(): Drawable? = headerBackground

    /**
     * Lazy, so mActivity is read on first use; onCreate forces creation by handing it to
     * setPresenter.
     */
    private val presenter by lazy {
        HitchPlatformDriverPresenterImpl(mActivity,this)
    }

    private var headerBackground: Drawable? = null

    /**
     * Pending tab-corner update; showTabCornerInfo cancels it before starting another, so only the
     * latest corner info is applied.
     */
    private var cornerJob: Job? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_platform_driver_fragment_new
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    /**
     * Installs the tab listener before restoring the saved tab, then asks the presenter for market
     * info and wires the message badge click.
     */
    private fun setupTabLayout() {
        view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)?.onTabChangedListener = object : HitchPlatformTabLayout.OnTabChangedListener {
            override fun onUnSelected(type: Int) {

            }

            // Saves the new type first so restoreSelectedTab returns to it later; a type other
            // than 2, 3 or 7 is saved but changes no fragment.
            override fun onSelected(type: Int, preType: Int) {
                HitchSPConfig.getCreateSpHandle(mActivity).put(HitchSPConfig.platformKeyType(), type)
                when (type) {
                    3 -> {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_NEW_DRIVER_TAB,
                                "businesstype" to "3")
                        showFragment(HitchCarLifeFragment::class.java as Class<out BaseFragment>)
                        view?.findViewById<LinearLayout>(R.id.statusBarNew)!!
                            .setBackgroundResource(R.drawable.hitch_platform_header_bg)
                    }
                    // Type 2 is logged with business type 1 and type 7 below with 2, so the logged
                    // value is not the tab type (only type 3 logs 3).
                    2 -> showDriverPage().also {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_NEW_DRIVER_TAB,
                                "businesstype" to "1")
                    }
                    7 -> {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_NEW_DRIVER_TAB,
                                "businesstype" to "2")
                        // The eco-driver page is looked up through the router by key; if no
                        // service comes back, nothing is shown and the header keeps its previous
                        // background.
                        val routerFragment =
                            HelloRouter.getService(BaseFragment::class.java, "ecodriver_fragment_main")
                        routerFragment?.let {
                            showFragment(routerFragment.javaClass)
                            view?.findViewById<LinearLayout>(R.id.statusBarNew)!!.setBackgroundResource(R.drawable.hitch_platform_eco_driver_bg)
                        }
                    }
                }
            }

            override fun onReselected(type: Int) {

            }
        }
        restoreSelectedTab()
        presenter.loadMarketInfo()
        view?.findViewById<FrameLayout>(R.id.fl_top_bar_badge_new)?.setOnClickListener {
            // Logging the click and hiding market info happen through runDelayed rather than
            // directly in the click.
            runDelayed {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_NEW_DRIVER_TAB_IM)
                presenter.hideMarketInfo()
            }
        }
    }

    /**
     * Falls back to 2 when the view or tab layout is missing, so callers treat that case as the
     * driver tab.
     */
    private fun currentTabType(): Int = view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)?.currentType
            ?: 2

    private fun currentFragmentName(): String {
        return when (currentTabType()) {
            2 -> HitchBannedAccountManager.defaultFragmentName()
            3 -> carLifeFragmentTag
            7 -> ecoDriverFragmentTag
            else -> driverFragmentTag
        }
    }

    /**
     * Shows cls under the current tab's tag, then prepares the returned fragment. Common child
     * fragments get key_entrance 6 only if they have no arguments yet and are tracked once. The
     * car-life fragment reloads its data. Both banned-info fragments get fresh arguments with the
     * current banned info on every call.
     */
    private fun showFragment(cls: Class<out BaseFragment>, @IdRes containerId: Int = R.id.contentContainerNew) {
        FragmentManagementUtil.showFragment(
            mActivity,
            childFragmentManager,
            containerId,
            cls,
            currentFragmentName(),
            null,
            true
        ).let {
            it?.let {
                if (it is HitchMainCommonChildFragment) {
                    if (it.arguments == null) {
                        val argument = Bundle()
                        argument.putInt("key_entrance", 6)
                        it.arguments = argument
                    }
                    if (!childFragments.contains(it)) {
                        childFragments.add(it)
                    }
                }
                if (it is HitchCarLifeFragment) {
                    it.loadData(entrance = 6)
                }
                if (it is HitchBannedInfoFragment) {
                    val argument = Bundle()
                    argument.putInt("key_eco_driver_entrance_data", 6)
                    argument.putInt("key_hitch_role_extra", 2)
                    // When currentBannedState returns null, a null parcelable is stored under this
                    // key.
                    argument.putParcelable("key_hitch_banned_info_extra", HitchBannedAccountManager.currentBannedState()?.second)
                    it.arguments = argument
                }
                if (it is HitchBannedInfoWebFragment) {
                    val argument = Bundle()
                    argument.putParcelable("key_hitch_banned_info_extra", HitchBannedAccountManager.currentBannedState()?.second)
                    it.arguments = argument
                }
            }
        }
    }

    /**
     * Reads a deep link from the activity intent's origin_scheme extra and blanks that extra so
     * the same link is not applied on the next show. For example, selected_tab=driver_service maps
     * to type 3 and is selected only if that tab is currently shown. Unknown values map to -1 and
     * are ignored.
     */
    private fun handleOriginScheme() {
        try {
            val scheme = activity?.intent?.getStringExtra("origin_scheme")
            if (scheme != null) {
                activity?.intent?.putExtra("origin_scheme", "")
                val uri = Uri.parse(scheme)
                val type = when (uri.getQueryParameter("selected_tab")) {
                    "eco_driver" -> 7
                    "hitch_driver" -> 2
                    "driver_service" -> 3
                    else -> -1
                }
                if (type != -1 && view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)!!
                        .isTabShow(type)
                ) {
                    // The flag is copied onto the intent before the tab is switched; this code
                    // only ever sets it to true.
                    if (uri.getBooleanQueryParameter("receiveOrderPop", false)) {
                        activity?.intent?.putExtra("receiveOrderPop", true)
                    }
                    view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)!!.setSelectTab(type)
                }
            }
        } catch (e: Exception) {
            // Any failure while parsing or switching is printed and swallowed, so onFragmentShow
            // carries on.
            e.printStackTrace()
        }
    }

    /**
     * Acts only if a car-life fragment was already added under its tag; otherwise it does nothing.
     */
    private fun refreshCarLifeFragment() {
        val carLifeFragment = FragmentManagementUtil.findFragment(childFragmentManager, carLifeFragmentTag)
        if (carLifeFragment is HitchCarLifeFragment) {
            carLifeFragment.refresh()
        }
    }

    /**
     * Changes are ignored while another tab is shown, because switching back to type 2 calls
     * showDriverPage, which reads the state again.
     */
    private fun onBannedStateChanged() {
        if (currentTabType() != 2) return
        showDriverPage()
    }

    private fun showDriverPage() {
        val bannedState = HitchBannedAccountManager.currentBannedState()
        // A null state counts as not banned. A banned state with a non-empty webUrl gets the web
        // page; otherwise it gets the native banned page.
        val isBanned = bannedState?.first == true
        val targetFragment = if (isBanned) {
            // 封禁状态，显示 HitchBannedInfoFragment 或 HitchBannedInfoWebFragment
            val bannedInfo = HitchBannedAccountManager.currentBannedState()?.second
            if (bannedInfo?.webUrl?.isNotEmpty() == true) {
                HitchBannedInfoWebFragment::class.java
            } else {
                HitchBannedInfoFragment::class.java
            }
        } else {
            // 正常状态，显示 HitchDriverMainFragment
            HitchDriverMainFragment::class.java
        }
        showFragment(targetFragment)
        
        // 设置头部背景
        view?.findViewById<LinearLayout>(R.id.statusBarNew)!!
            .let {
                // A stored header background takes priority; if none is set, the default header
                // resource is used.
                headerBackground?.let { bg ->
                    it.background = bg
                } ?: it.setBackgroundResource(R.drawable.hitch_platform_header_bg)
            }
    }

    /**
     * Reads the saved type with 2 as default and accepts only 2, 3 or 7; any other stored value,
     * such as 5, falls back to 2.
     */
    private fun restoreSelectedTab() {
        val selectType = HitchSPConfig.getCreateSpHandle(mActivity)
            .getInt(HitchSPConfig.platformKeyType(), 2)
        if (selectType == 3 || selectType == 7 || selectType == 2) {
            view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)?.setSelectTab(selectType)
        } else {
            view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)
                ?.setSelectTab(2)
        }
    }

    private fun selectDefaultTab() {
        view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)?.setSelectTab(2)
    }

    /**
     * distinctUntilChanged keeps repeated equal values from rebuilding the driver page; observing
     * with viewLifecycleOwner binds the observer to the current view, so each onViewCreated
     * registers it again.
     */
    private fun observeBannedState() {
        val bannedState = Transformations.distinctUntilChanged(HitchBannedAccountManager.bannedStateLiveData())
        bannedState.observe(viewLifecycleOwner) {
            onBannedStateChanged()
        }
    }

    /**
     * EventBus registration spans onCreate to onDestroy, so events also arrive while no view
     * exists; the subscribers use view?. and then change nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabLayout()
        observeBannedState()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        unregisterEventBus()
    }

    /**
     * Forwards the refresh to each tracked child, then reloads the main config.
     */
    override fun onLoginRefresh() {
        for (child in childFragments) {
            child.onLoginRefresh()
        }
        MainConfigMgr.loadConfig(mActivity)
    }

    override fun onLoginSuccess() {
        // syncAfterLogin runs in the coroutine, while the car-life refresh below runs at once
        // without waiting for the sync.
        coroutine.launch {
            syncAfterLogin()
        }
        refreshCarLifeFragment()
    }

    override fun onLogoutRefresh() {
        for (child in childFragments) {
            child.onLogoutRefresh()
        }
        // Besides forwarding to children, logout hides the paxFilterTabHome view.
        view?.findViewById<RelativeLayout>(R.id.paxFilterTabHome)?.let {
            it.hide()
        }
    }

    override fun onLogoutSuccess() {
        HitchImManager.disconnect()
        refreshCarLifeFragment()
    }

    /**
     * The pax filter view and the status bar strip are toggled in opposite directions, so exactly
     * one of them is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaxFilterTab(event: HitchDriverPaxFilterTabEvent) {
        view?.findViewById<RelativeLayout>(R.id.paxFilterTabHome)?.let {
            it.setVisible(event.visible)
        }
        view?.findViewById<LinearLayout>(R.id.statusBarNew)?.let {
            it.setVisible(!event.visible)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDriverAuthEvent(event: DriverAuthEvent) {
        view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)
            ?.setDriverTabName(getString(R.string.hitch))
        val status = event.status
        // Statuses 5 and 11 are rewritten to 1 on the event object itself, so the change is seen
        // by anything holding that event; the stored flag is true only when the resulting status
        // is 1.
        if (status == 5 || status == 11) {
            event.status = 1
        }
        val spHandle = HitchSPConfig.getCreateSpHandle(mActivity)
        spHandle.put(HitchSPConfig.driverEntranceShowKey(), (event.status == 1))
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HITCH_NEW_DRIVER_TAB_OUT)
    }

    /**
     * Each show reapplies the transparent status bar, refreshes market info, logs the page and
     * checks the intent for a deep link.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(requireActivity()).fitsSystemWindows(false).transparentStatusBar()
            .statusBarDarkFont(false).keyboardEnable(false).init()
        presenter.refreshMarketInfo()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_NEW_DRIVER_TAB)
        handleOriginScheme()
        // The cached cancel dialogs are shown only after the fragment is resumed and the login
        // check, done on the IO dispatcher, returns true.
        lifecycleScope.launchWhenResumed {
            val bool = withContext(Dispatchers.IO) {
                isLogin()
            }
            if (!bool) return@launchWhenResumed
            HitchCancelDialogManager.showDialogFromCache(requireActivity(), 2)
            ExpressOrderCancelDialogManager.showDialogFromCacheSuspend(mActivity)
        }
    }

    override fun onMarketReady() {

    }

    override fun openBusinessSearch() {

    }

    /**
     * Only shows tab 3 when visible is true; false does not hide it here.
     */
    override fun showMarketVisible(visible: Boolean) {
        if (visible) {
            view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)?.showTab(
                3,
                true
            )
        }
    }

    /**
     * Toggles the eco-driver tab and saves the flag, then picks a tab. If the tab is shown, the
     * saved type is restored; if not, type 2 is selected, because the saved type could be 7. The
     * resulting current type is reported to the presenter.
     */
    override fun showMarketLoading(show: Boolean) {
        view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)?.showEcoDriverTab(show)
        HitchSPConfig.getCreateSpHandle(mActivity).put(HitchSPConfig.cityRedPacketHitchV2Key(), show)
        if (show) {
            restoreSelectedTab()
        } else {
            selectDefaultTab()
        }
        presenter.selectTab(currentTabType())
    }

    /**
     * The badge is hidden only for a count of 0; any other count, negatives included, shows it.
     */
    override fun showCornerBadge(count: Int, style: Int) {
        view?.findViewById<MsgCountView>(R.id.im_info_new)?.let {
            it.setShowStyle(style)
            it.setMsgCount(count)
            it.setVisible(count != 0)
        }
    }

    override fun showTabCornerInfo(cornerInfo: MainMarketInfo.DriverTabCornerInfo?) {
        // Null corner info returns early and leaves any pending update running.
        val corner = cornerInfo ?: return
        cornerJob?.cancel()
        // The update waits until the lifecycle is at least created; cornerJob keeps it so a newer
        // call can cancel it first.
        cornerJob = lifecycleScope.launchWhenCreated {
            view?.findViewById<HitchPlatformTabLayout>(R.id.tabMainNew)!!.showTabCorner(corner)
        }
    }
}
