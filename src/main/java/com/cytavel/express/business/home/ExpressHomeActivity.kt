/*
 * Builds the express home screen: a toolbar with back, user-center and message buttons, an
 * optional bottom tab bar and one container that holds either the native sheet fragment or a web
 * page. onCreate reads the intent extras, subscribes to IM message events and runs setupUi, which
 * decides from ConfigRepo's external access configs whether more than one tab is usable. That
 * decision picks the first content: the last saved tab when there are several tabs, otherwise the
 * sheet fragment. Web tabs may first show a consent dialog, and their URL is only loaded after the
 * view model supplies an encrypted mobile and key that are put into the URL.
 */
package com.cytavel.express.business.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.home.sheet.ExpressSheetInHBirdFragment
import com.cytavel.express.business.home.sheet.view.ExpressMainTabLayoutNew
import com.cytavel.express.business.home.sheet.view.LoginKGDialog
import com.cytavel.express.business.home.vm.ExpressHomeViewModel
import com.cytavel.express.business.home.vm.ExpressHomeViewModelFactory
import com.cytavel.express.im.imMessageFlow
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.express.repo.deliver.model.TabType
import com.cytavel.express.repo.sp.ExpressSp
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.Expose
import com.cytavel.express.ubt.PageView
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.view.MsgCountView
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.ImData
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.jingyao.freight.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.net.URLEncoder

class ExpressHomeActivity : ExpressActivity() {

    companion object {
        const val TAG = "ExpressHomeActivity"
        const val TAB_KEY = "tab"
        const val DEFAULT_TAB = "express"

        const val EXPRESS_FROM_KEY = "express_from"
    }

    /**
     * Written only by setupUi and read in onCreate right after it, so setupUi must run before the
     * tab-or-sheet decision.
     */
    private var hasMultipleTabs = false
    /**
     * The tag under which the sheet fragment is added; onActivityResult looks the fragment up by
     * this tag.
     */
    private val sheetFragmentTag = "expressSheetInHBirdFragment"
    private val webFragmentTag = "phWebFragment"

    private val viewModel by lazy {
        ViewModelProvider(this, ExpressHomeViewModelFactory(application))
            .get(ExpressHomeViewModel::class.java)
    }

    private var currentTab = DEFAULT_TAB
    private var expressFrom = 1
    /**
     * Keeps the LiveData observed in the last onResume so its observers can be removed before a
     * new one is attached.
     */
    private var creditPassed: LiveData<*>? = null

    /**
     * Copied once on first access; every later tab count, tab title and tab URL lookup reads this
     * same list.
     */
    private val externalAccessConfigs: List<ExternalAccessConfig> by lazy {
        ConfigRepo.getExternalAccessConfigs().toList()
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_express_home)
        // Defaults to 1 when the extra is absent, and is passed on to every sheet fragment this
        // activity creates.
        expressFrom = intent.getIntExtra(EXPRESS_FROM_KEY, 1)

        currentTab = intent.getStringExtraOrDefault(TAB_KEY, DEFAULT_TAB)

        // Each emission of the IM message flow refreshes the unread badge; collection stops when
        // lifecycleScope is cancelled.
        imMessageFlow().onEach { updateMessageCount() }.launchIn(lifecycleScope)
        viewModel.loadExpressStartCity()
        setupUi()

        // In the multi-tab branch no fragment is added directly; the container's content depends
        // on how the tab layout reacts to the restored selection.
        if (hasMultipleTabs) {
            restoreLastTab()
        } else {
            showSheetFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // Without this removal, each resume would add another observer to a fresh LiveData while
        // older ones stayed attached.
        creditPassed?.removeObservers(this)
        // The red dot is shown when the emitted value is true and hidden otherwise.
        viewModel.getCreditPassed().also { creditPassed = it }.observe(this, Observer { shouldShowRedDot ->
            Logger.debug(TAG, "shouldShowRedDot: $shouldShowRedDot")
            findViewById<View>(R.id.ivRedDot).apply {
                if (shouldShowRedDot) {
                    show()
                } else {
                    hide()
                }
            }
        })

        // Also refreshed on every resume, not only when the message flow emits.
        updateMessageCount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // These request codes are forwarded to the sheet fragment; when a web tab has replaced it,
        // the as? cast yields null and the result is dropped.
        when (requestCode) {
            2001, 2002, 2003,
            2004, 2005, 2006,
            2007 -> {
                (supportFragmentManager
                    .findFragmentByTag(sheetFragmentTag) as? ExpressSheetInHBirdFragment)
                    ?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun showSheetFragment() {
        // replace removes whatever is in the container, so moving from a web tab back to the sheet
        // builds a new sheet fragment each time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ExpressSheetInHBirdFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXPRESS_FROM_KEY, expressFrom)
                }
            }, sheetFragmentTag)
            .commit()
    }

    private fun setupUi() {
        // The background image is only requested when the configured URL is not empty.
        if (ConfigRepo.getHomeBgUrl().isNotEmpty()) {
            Glide.with(this)
                .load(ConfigRepo.getHomeBgUrl())
                .centerCrop()
                .dontAnimate()
                .into(findViewById<ImageView>(R.id.ivHomeExpressBg))
        }
        // setup toolbar
        // the status bar setup is released when the lifecycle scope ends
        callbackFlow<Unit> {
            // The flow never emits; callbackFlow is used so that awaitClose calls destroy when
            // lifecycleScope is cancelled.
            val im = ImmersionBar.with(this@ExpressHomeActivity).statusBarView(R.id.viewStatusBar)
            im.init()
            awaitClose { im.destroy() }
        }.launchIn(lifecycleScope)
        findViewById<View>(R.id.toolbar).apply {
            findViewById<ImageView>(R.id.ivBack).setOnClickListener(::onBackClick)

            findViewById<FrameLayout>(R.id.flUserCenter).setOnClickListener(::onUserCenterClick)

            findViewById<FrameLayout>(R.id.flMessage).setOnClickListener(::onMessageClick)
        }

        // setup bottom tab
        hasMultipleTabs = if (externalAccessConfigs.size < 2) {
            false
        } else {
            val showCount = externalAccessConfigs.fold(0) { acc, config ->
                if (config.useable == 1) acc + 1 else acc
            }
            externalAccessConfigs.forEach {
                findViewById<ExpressMainTabLayoutNew>(R.id.tabView)
                    .showTab(it.type, it.useable == 1, it.tabTitle)
                if (it.useable == 1) {
                    // An unknown city is reported as an empty string.
                    val cityCode = LocationManager.getInstance().getCurrentCityCode() ?: ""
                    // Any type other than SMALL or FREIGHT falls into the third expose event.
                    val ubt = when (it.type) {
                        TabType.SMALL.tabType -> {
                            Expose.hbirdHomepageNewKuaisong
                        }
                        TabType.FREIGHT.tabType -> {
                            Expose.hbirdHomepageNewHuoyun
                        }
                        else -> {
                            Expose.hbirdHomepageNewBanjia
                        }
                    }.putBusinessInfo(
                        "location_city",
                        cityCode
                    )
                    // putBusinessInfo can yield null; only a non-null event is tracked.
                    ubt?.let { HiUBT.getInstance().track(it) }
                }
            }
            showCount > 1
        }

        if (hasMultipleTabs) {
            findViewById<ExpressMainTabLayoutNew>(R.id.tabView).show()
            findViewById<ExpressMainTabLayoutNew>(R.id.tabView)
                .onTabChangedListener = (object : ExpressMainTabLayoutNew.OnTabChangedListener {
                    override fun onSelected(type: Int, preType: Int) {
                        // Each config whose type matches the selected type replaces the container
                        // content and saves the tab.
                        for (config in externalAccessConfigs) {
                            if (config.type == type) {
                                showTabContent(config.type, config.tabUrl)

                                // The saved tab is keyed by user GUID, which is an empty string
                                // when none is stored.
                                val userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
                                // 记录上次切换到的TAB
                                ExpressSp.setExpressMainActivityLastShowTab(
                                    userGuid,
                                    type
                                )

                                val city = LocationManager.getInstance().getCurrentCityCode() ?: ""
                                val ubt = when (config.type) {
                                    TabType.SMALL.tabType -> {
                                        Click.hbirdHomepageNewKuaisong
                                    }
                                    TabType.FREIGHT.tabType -> {
                                        Click.hbirdHomepageNewHuoyun
                                    }
                                    else -> {
                                        Click.hbirdHomepageNewBanjia
                                    }
                                }.putBusinessInfo("location_city", city)
                                ubt?.let { HiUBT.getInstance().track(it) }
                            }
                        }

                    }

                    override fun onUnSelected(type: Int) {

                    }

                    override fun onReselected(type: Int) {

                    }
                })
        } else {
            findViewById<ExpressMainTabLayoutNew>(R.id.tabView).hide()
        }
    }

    private fun restoreLastTab() {
        // Reads the tab saved in onSelected for the same GUID that was used when saving it.
        val userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        val lastTab = ExpressSp
            .getExpressMainActivityLastShowTab(userGuid)

        findViewById<ExpressMainTabLayoutNew>(R.id.tabView)?.setSelectTab(lastTab)
    }

    private fun showTabContent(
        tabType: Int, tabUrl: String?
    ) {
        // SMALL tabs show the native sheet; every other type shows a web page.
        if (tabType == TabType.SMALL.tabType) {
            showSheetFragment()
        } else {
            showTabPage(tabType, tabUrl)
        }
    }

    private fun showTabPage(
        tabType: Int, tabUrl: String?
    ) {
        // A fresh web fragment is created on every switch, with its top bar turned off through the
        // arguments.
        val webFragment = PhWebFragment().apply {
            arguments = Bundle().apply {
                putBoolean("showTopbar", false)
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, webFragment, webFragmentTag)
            .commit()
        val userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""

        // FREIGHT checks its own guide flag; every other web type shares the move-house flag.
        val hasShownTip = if (tabType == TabType.FREIGHT.tabType) {
            ExpressSp
                .getExpressMainHasShowFreightGuide(userGuid)
        } else {
            ExpressSp
                .getExpressMainHasShowMoveHouseGuide(userGuid)
        }
        // Once the guide has been accepted for this user and type, the URL loads at once;
        // otherwise the dialog gates loading.
        if (hasShownTip) {
            loadPhWebUrl(webFragment, tabUrl)
        } else {
            val currentTabConfig = externalAccessConfigs.find { it.type == tabType }
            // If no config has this type, no dialog appears and the web fragment stays empty.
            if (currentTabConfig != null) {
                LoginKGDialog.newInstance(currentTabConfig)
                    .apply {
                        setCallback(object : LoginKGDialog.Callback {
                            override fun close() {
                                // Dismissing the dialog moves the selection back to the SMALL tab,
                                // and no URL is loaded.
                                this@ExpressHomeActivity.findViewById<ExpressMainTabLayoutNew>(R.id.tabView)?.setSelectTab(
                                    TabType.SMALL.tabType
                                )
                                Click.allowLogonPopClose?.let {
                                    HiUBT.getInstance().track(it)
                                }
                            }

                            // This tabType and tabUrl come from the dialog and shadow the outer
                            // parameters. Setting the flag keeps the dialog from showing again for
                            // this user and type.
                            override fun confirm(tabType: Int, tabUrl: String) {
                                loadPhWebUrl(webFragment, tabUrl)
                                if (tabType == TabType.FREIGHT.tabType) {
                                    ExpressSp
                                        .setExpressMainHasShowFreightGuide(userGuid, true)
                                } else {
                                    ExpressSp
                                        .setExpressMainHasShowMoveHouseGuide(userGuid, true)
                                }
                                Click.allowLogonPopAllow.putBusinessInfo(
                                    "allow_logon_pop_allow_source",
                                    tabType
                                )?.let {
                                    HiUBT.getInstance().track(it)
                                }
                            }
                        })
                        show(supportFragmentManager)
                        // The page-view event is tracked right after the dialog is shown, tagged
                        // with the tab type.
                        PageView.allowLogonPop.putBusinessInfo(
                            "allow_logon_pop_source",
                            currentTabConfig.type
                        )?.let {
                            HiUBT.getInstance().track(it)
                        }
                    }
            }
        }
    }

    private fun loadPhWebUrl(
        fragment: PhWebFragment, tabUrl: String?
    ) {
        // A null URL loads nothing. The placeholders are form-encoded, so a key "a b" and mobile
        // "123" turn "x?k={key}&m={mobile}" into "x?k=a+b&m=123". Nothing is posted unless both
        // values are non-empty.
        tabUrl?.let { url ->
            val token = DBAccessor.getInstance().getUserAccessor().getToken() ?: ""
            viewModel.getEncryptionPhoneTokenKey(token).observe(this, Observer {
                val (mobile, key) = it
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mobile)) {
                    val encodedUrl = url
                        .replace(
                            "{key}", URLEncoder.encode(key)
                        ).replace(
                            "{mobile}", URLEncoder.encode(mobile)
                        )
                    // Posts the URL with a null body.
                    fragment.getWebView().postUrl(encodedUrl, null)
                }
            })
        }
    }

    private fun updateMessageCount() {
        // The unread count is narrowed to Int before it is shown.
        val msgCount = ImData.getUnreadCount().toInt()

        // Zero unread hides the badge with style 1; any other count shows it with style 0. The
        // count is set in both cases.
        if (msgCount == 0) {
            findViewById<MsgCountView>(R.id.mcvCount).apply {
                setShowStyle(1)
                hide()
            }
        } else {
            findViewById<MsgCountView>(R.id.mcvCount).apply {
                setShowStyle(0)
                show()
            }
        }

        findViewById<MsgCountView>(R.id.mcvCount).setMsgCount(msgCount)
    }

    // ============ start event handles

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onUserCenterClick(view: View) {
        // Logged-in users open their user page with fixed builder values; others are routed to the
        // login page.
        if (this@ExpressHomeActivity.isLogin()) {
            UserPageStarter
                .create(this@ExpressHomeActivity)
                .setIdentity(5)
                .setSourceType(5)
                .setPageStyle(2)
                .openYourDetails()
        } else {
            HelloRouter.navigate(this@ExpressHomeActivity, "/user/login")
        }
    }

    private fun onMessageClick(view: View) {
        // Like the user-center button, this opens the conversation list only for a logged-in user
        // and otherwise routes to login.
        if (this@ExpressHomeActivity.isLogin()) {
            HitchConversationListActivity.start(this@ExpressHomeActivity)
        } else {
            HelloRouter.navigate(this@ExpressHomeActivity, "/user/login")
        }
    }

    // ============ end event handles
}
