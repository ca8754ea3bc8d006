/*
 * Shows a visitor-mode home page built by the Lego engine, where a click on the list or the
 * all-functions entry opens a privacy dialog, and agreeing stores a flag and finishes the
 * activity. init records screen sizes, starts Lego with only the default error/loading module,
 * then wires the click handlers. For every batch of modules, beforeCompose hides the error card
 * and turns the list mask on when the cache or network returns modules, then merges the default
 * modules back in. The fetch callbacks share fetchSucceeded: once data has been shown, a later
 * failed fetch no longer swaps the cards for the error view.
 */
package com.cytavel.homepage.fragment

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.TopEnterNoDoubleClickListener
import com.cytavel.homepage.card.ErrorOrLoadingCard
import com.cytavel.homepage.card.TopEnterCard
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.search.widget.MaskLegoRecyclerView
import com.cytavel.homepage.service.HomePageDataServiceImpl
import com.cytavel.homepage.utils.screenMaxSize
import com.cytavel.homepage.utils.screenMinSize
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.engine.service.IPreLoadDataService
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.ModuleProviderDecorator
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R
import kotlin.math.min

/**
 * 游客模式
 */
class VisitorActivity : BaseActivity(), LegoCallback {

    private var lastBackPressTime: Long = 0
    /**
     * Null until data is shown; set true by non-empty cached modules or a successful fetch and
     * never reset here, so the cache branch in beforeCompose acts only before any data.
     */
    private var fetchSucceeded: Boolean? = null

    private val keyPositionKey = "homepage_keyposition"
    private val errorOrLoadingKey = "homepage_error_or_loading"

    /**
     * The reload button asks Lego for a refresh, which runs the fetch callbacks again.
     */
    private val errorOrLoadingCardLazy = lazy {
        ErrorOrLoadingCard().apply {
            setReloadClickListener {
                refreshLego()
            }
        }
    }
    private val userThirdAuthManagerLazy = lazy { UserThirdAuthManager(this) }
    private val imageCacheLazy = lazy { TopEnterImageCache(coroutine) }
    private val dataServiceLazy = lazy { HomePageDataServiceImpl() }
    /**
     * Grid positions reported by the card are saved through dataService on this activity's
     * coroutine.
     */
    private val topEnterCardLazy = lazy {
        TopEnterCard(imageCache, userThirdAuthManager).apply {
            loadDataCallback = { bigCardPositionList, smallCardPositionList ->
                dataService.saveGridItems(
                    this@VisitorActivity, coroutine,
                    bigCardPositionList,
                    smallCardPositionList
                )
            }
            // 隐藏指示器
            isIndicatorShow = false
        }
    }

    /**
     * These delegates read the Lazy holders above, so each object is built on first access and
     * then reused.
     */
    private val errorOrLoadingCard by errorOrLoadingCardLazy
    private val userThirdAuthManager by userThirdAuthManagerLazy
    private val imageCache by imageCacheLazy
    private val dataService by dataServiceLazy
    private val topEnterCard by topEnterCardLazy
    private var lego: Lego? = null

    /**
     * Maps a module key to the index where it is inserted and its entity; a LinkedHashMap keeps
     * insertion order, so start and insertDefaultModules walk the entries in the same order.
     */
    private val defaultModules: LinkedHashMap<String, Pair<Int, ModuleEntity>> = linkedMapOf(
        errorOrLoadingKey to (Pair(3, ModuleEntity(errorOrLoadingKey, "错误页模块", false)))
    )

    override fun getContentView() = R.layout.homepage_visitor_activity

    override fun init() {
        super.init()
        HomeCache.setScreenWidth(screenMinSize)
        HomeCache.setScreenHeight(screenMaxSize)
        initLego()
        findViewById<TextView>(R.id.allFunction)
            .setOnClickListener(object : TopEnterNoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    showPrivacyFragment()
                }
            })
        // 点击屏幕去隐私弹框
        findViewById<MaskLegoRecyclerView>(R.id.legoRecyclerView)
            .onTouchDownCallback = object : MaskLegoRecyclerView.OnTouchDownCallback {
                override fun onPressed(click: Boolean) {
                    if (click) {
                        showPrivacyFragment()
                    }
                }

            }
        initStatusBar()
    }

    private fun initStatusBar() {
        // Status bar styling failures are only printed, so init still finishes.
        try {
            ImmersionBar.with(this)
                .statusBarColor(R.color.tab_color_text_select)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A new dialog is shown on every click; a false result leaves the user on this page.
     */
    private fun showPrivacyFragment() {
        val fragment = PrivacyFragment()
        fragment.callback = {
            if (it) {
                agreeAndExit()
            }
        }
        fragment.show(supportFragmentManager, "PrivacyFragment")
    }

    private fun initLego() {
        val lego = Lego.Builder(findViewById<MaskLegoRecyclerView>(R.id.legoRecyclerView))
            .setPageKey("VISITOR")
            .setCacheConfig(
                CacheConfig().apply {
                    setPreLoadDataService(
                        HelloRouter.getService(IPreLoadDataService::class.java)
                    )
                }
            )
            .setModuleProvider(ModuleProviderDecorator(createModuleProvider()))
            .setDataProvider(TempHomeDataProvider(this))
            .build()
        // Starting with the default modules alone puts the error/loading card on screen before any
        // cache or network data.
        lego.start(ArrayList<ModuleEntity>().apply {
            defaultModules.forEach { (_, moduleInfo) ->
                this.add(moduleInfo.second)
            }
        }, this, object : ExtensionCallBack() {
            override fun beforeCompose(
                modules: MutableList<ModuleEntity>?,
                legoDataSource: LegoDataSource
            ) {
                super.beforeCompose(modules, legoDataSource)
                // Only cached modules arriving before any data was shown count as success here.
                if (fetchSucceeded == null && LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
                    if (!modules.isNullOrEmpty()) {
                        fetchSucceeded = true
                        showErrorOrLoadingMask()
                    }
                }
                // Network modules always hide the error card and enable the mask, even after
                // earlier data.
                if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                    if (!modules.isNullOrEmpty()) {
                        showErrorOrLoadingMask()
                    }
                }
                // Runs for every source, so default modules are merged back in even when nothing
                // was shown.
                dispatchModules(legoDataSource, modules)
            }
        })
        this.lego = lego
    }

    private fun createModuleProvider(): IModuleProvider<ICard> =
        (object : IModuleProvider<ICard> {
            fun createCard(moduleEntity: ModuleEntity?): ICard? {
                // Keys not listed here get no card; banner keys are built by the global
                // initializer, while the other two keys reuse the single cached card instances.
                return when (moduleEntity?.getModuleKey()) {
                    // 轮播图模块
                    "homepage_banner_3",
                    "homepage_fourWheel_recommend",
                        -> {
                        getInitializer()?.create(
                            ICard::class.java,
                            moduleEntity?.getModuleKey(),
                        )
                    }
                    // 顶部入口
                    keyPositionKey -> {
                        topEnterCard
                    }

                    // 错误页
                    errorOrLoadingKey -> {
                        errorOrLoadingCard
                    }

                    else -> null
                }
            }

            override fun provide(moduleEntity: ModuleEntity?): ICard? {
                return createCard(moduleEntity)
            }

        })

    override fun onPageVisible() {
    }

    override fun onStartComposeData() {
    }

    /**
     * dismissOverlay has an empty body, so this only enables the mask and marks success.
     */
    override fun onFetchDataSuccess() {
        dismissOverlay()
        findViewById<MaskLegoRecyclerView>(R.id.legoRecyclerView).needMask = true
        this.fetchSucceeded = true
    }

    override fun onFetchDataFailed(code: Int, msg: String?) {
        dismissOverlay()
        // A failure replaces the cards with the error view and disables the mask only while
        // nothing has been shown; after a success the existing content stays.
        if (fetchSucceeded != true) {
            resetCards()
            findViewById<MaskLegoRecyclerView>(R.id.legoRecyclerView).needMask = false
        }
    }

    private fun resetCards() {
        errorOrLoadingCard.showError()
        topEnterCard.showHomeEmpty()
    }

    private fun dismissOverlay() {
    }

    private fun showErrorOrLoadingMask() {
        errorOrLoadingCard.hide()
        // 显示mask
        findViewById<MaskLegoRecyclerView>(R.id.legoRecyclerView).needMask = true
    }

    override fun onDataDispatchFinish() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // 检测用户的双击间隔
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                HMUIToast.toast(this, getString(R.string.msg_exit_app))
                lastBackPressTime = System.currentTimeMillis()
            } else {
                moveTaskToBack(true)
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun refreshLego() {
        // Does nothing if called before initLego has stored the instance.
        lego?.refresh(true)
    }

    fun onViewReady() {
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun agreeAndExit() {
        // The flag is written before finish so it is already stored when the page closes.
        savePrivacyAgreed(this)
        // 退出当前页面
        finish()
    }

    private fun savePrivacyAgreed(context: Context) {
        // 存进去sp
        SPHandle.getInstance(context, "sp_hello_bike_app")
            .putBoolean(
                "sp_is_user_agree_privacy", true
            )
    }

    companion object {
        const val ROUTE_PATH = "/homepage/mode/visitor"
    }

    private fun dispatchModules(
        legoDataSource: LegoDataSource,
        modules: MutableList<ModuleEntity>?,
    ) {
        // A null list is left as is: no defaults are inserted and no UI version is set.
        if (modules == null) {
            return
        }
        insertDefaultModules(modules)
        // Every module, including the inserted defaults, gets the current Lego UI version.
        modules.forEach { it.setUiVersion(HomeCache.getLegoVersion()) }
    }

    /**
     * Each default module whose key is missing from the list is inserted at its index, clamped to
     * the list size; keys already present are skipped, so no duplicates appear. Example: a list of
     * 2 modules without the error key gets it at min(2, 3) = 2, the end; a list of 5 gets it at
     * index 3.
     */
    private fun insertDefaultModules(modules: MutableList<ModuleEntity>) {
        val dirtyElements = ArrayList<Pair<Int, ModuleEntity>>()
        defaultModules.forEach { (key, pair) ->
            if (modules.none { it.getModuleKey() == key }) {
                dirtyElements.add(pair)
            }
        }
        // 填充新值
        dirtyElements.forEach {
            // Inserting in map order means an earlier insertion shifts the items after it before
            // the next index is applied.
            modules.add(min(modules.size, it.first), it.second)
        }
    }
}
