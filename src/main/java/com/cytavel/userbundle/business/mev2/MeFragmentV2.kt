/*
 * Builds the "me" page from Lego modules shown in a LegoRecyclerView, with a pull-to-refresh
 * layout, a scroll-aware top bar and an error or loading view. initView finds the views, then
 * builds and starts the Lego engine and sets up the refresh layout. Reloading comes from four
 * places: the error view's reload button, pull-to-refresh, each time the fragment is shown, and
 * the initial start. The fetch callbacks then switch between the list and the error view. Action
 * events from cards come back through onChanged. Order-detail jumps and web links go through
 * handleOrderDetail, or through a login check before a web page opens.
 */
package com.cytavel.userbundle.business.mev2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.utils.actionParams
import com.cytavel.library.lego.utils.isAction
import com.cytavel.library.lego.utils.isValidAction
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.business.login.startLogin
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.view.ErrorOrLoadingView
import com.cytavel.userbundle.business.mev2.view.MineRefreshHeader
import com.cytavel.userbundle.business.mev2.view.MyInformationCard
import com.cytavel.userbundle.business.mev2.view.MyInformationTopBar
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.utils.isValidUrl
import com.meituan.android.walle.WalleChannelReader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.jingyao.freight.R

@Suppress("DEPRECATION")
class MeFragmentV2 : BaseFragment(), Observer<Any>, LegoCallback, OnRefreshListener {
    /**
     * These fields stay null until initView runs, and every use goes through ?., so calls made
     * before that point do nothing.
     */
    var lego: Lego? = null
    var recyclerView: LegoRecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var topBar: MyInformationTopBar? = null
    var errorView: ErrorOrLoadingView? = null

    override fun getContentViewId(): Int = R.layout.user_me_v2_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        refreshLayout = rootView?.findViewById(R.id.refreshView)
        topBar = rootView?.findViewById(R.id.myInformationTopBar)
        errorView = rootView?.findViewById(R.id.errorOrLoadingView)
        // Puts the view back into its loading state and forces a refresh. A later fetch callback
        // or beforeCompose hides it or shows the error again.
        errorView?.reloadCallback = {
            errorView?.loading()
            lego?.refresh(true)
        }
        // The Lego engine is only built if the recycler view was found in the layout.
        initLegoRecyclerView()
        initRefreshLayout()
    }

    private fun initLegoRecyclerView() {
        recyclerView?.let {
            lego = Lego.Builder(it)
                .setPageKey(PAGE_ID)
                .setLayoutConfig(CustomLayoutConfig().apply { setPageSize(legoPageSize) })
                .setModuleProvider(object : IModuleProvider<ICard> {
                    override fun provide(moduleEntity: ModuleEntity?): ICard? {
                        // Only the profile module gets a card; any other module key returns null.
                        return if (moduleEntity?.moduleKey == MY_PROFILE_MODULE_KEY) MyInformationCard()
                        else null
                    }
                })
                .setCacheConfig(CacheConfig())
                .setDataProvider(PlatformDataProviderV2(it.context).apply {
                    // The channel parameter is added only when the provider has a context.
                    this.context?.let { c ->
                        addParam("walleChannel", WalleChannelReader.getChannel(c))
                    }
                })
                .build()
            // Loading is shown before start so the page never looks empty while the first data is
            // fetched.
            errorView?.loading()
            lego?.let { l -> l.start(null, this, extensionCallBack) }
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Passes the total vertical offset, not the per-event dy, so the top bar sees
                    // the absolute scroll position.
                    topBar?.onScrolled(recyclerView.computeVerticalScrollOffset())
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            })
            // Delivers card action events to onChanged on this fragment.
            lego?.observeActionEvent(this)
        }
    }

    /**
     * Read again from the config center each time it is used. A missing or null "me_lego_config"
     * falls back to 12, while a configured 20 gives pages of 20.
     */
    private val legoPageSize: Int
        get() = ConfigCenterManager.getInstance().getConfig("Platform").getNumber("me_lego_config", 12)?.toInt()
            ?: 12

    private val extensionCallBack: ExtensionCallBack = object : ExtensionCallBack() {
        override fun beforeCompose(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
            // The error view is hidden only when cached or network data brings at least one
            // module; an empty or null list leaves it as it is.
            if (LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
                if (modules != null && modules.isNotEmpty()) errorView?.hide()
            }
            if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                if (modules != null && modules.isNotEmpty()) errorView?.hide()
            }
            modules?.forEach {
                if (it.moduleKey == MY_PROFILE_MODULE_KEY) {
                    // Converts the untyped module data into MyProfileEntity by writing it to JSON
                    // and parsing it back. Any parse error is printed and gives null.
                    val data: MyProfileEntity? = it.moduleData?.let { any ->
                        try {
                            Gson().let { g ->
                                g.fromJson<MyProfileEntity>(g.toJson(any), object : TypeToken<MyProfileEntity>() {}.type)
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            null
                        }
                    }
                    // Called once for each profile module, even when data is null.
                    topBar?.onBindView(data)
                }
            }
        }
    }

    private fun initRefreshLayout() {
        refreshLayout?.let {
            it.setEnableLoadMore(false)
            // Lets the header be pulled down to twice its height.
            it.setHeaderMaxDragRate(2f)
            context?.let { ctx ->
                it.setRefreshHeader(MineRefreshHeader(ctx))
            }
            it.setOnRefreshListener(this)
            it.setBackgroundColor(resources.getColor(R.color.transparent))
        }
    }

    override fun onDataDispatchFinish() {
    }

    override fun onPageLoaded() {
    }

    override fun onChanged(value: Any) {
        // Assumes every observed value is an ActionEvent.
        handleActionEvent(value as ActionEvent)
    }

    fun handleActionEvent(actionEvent: ActionEvent) {
        if (actionEvent.isValidAction()) {
            when {
                // Only "order/orderDetail" triggers any work; "spotlight" and all other actions
                // are ignored.
                actionEvent.isAction("order/orderDetail") -> handleOrderDetail(actionEvent.actionParams(), mActivity)
                actionEvent.isAction("spotlight") -> {

                }
                else -> {
                }
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Ends the page-view tracking and restores a white status bar that fits system windows,
        // then pauses the cards.
        HiUBT.getInstance().track(PageViewOutEvent("platform", PAGE_ID))
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.color_white_bg).fitsSystemWindows(true).statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        lego?.cardManager?.onPause()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HiUBT.getInstance().track(PageViewEvent("platform", PAGE_ID))
        // A transparent status bar with fitsSystemWindows off lets the page draw under the status
        // bar while visible.
        ImmersionBar.with(requireActivity())
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        // Reloads on every show, so returning to the tab fetches fresh modules.
        lego?.refresh(true)
        lego?.cardManager?.onResume()
    }

    override fun onFetchDataSuccess() {
        errorView?.hide()
        refreshLayout?.show()
        // Both fetch outcomes call finishRefresh so the pull-down header stops spinning.
        refreshLayout?.finishRefresh()
    }

    override fun onFetchDataFailed(code: Int, message: String?) {
        errorView?.loadError()
        // On failure the whole refresh layout is hidden and only the error view remains.
        refreshLayout?.hide()
        refreshLayout?.finishRefresh()
    }

    override fun onStartComposeData() {
    }

    override fun onPageVisible() {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        lego?.refresh(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        topBar?.onDestroy()
    }

    class CustomLayoutConfig : LayoutConfig() {
        override fun interceptStartUrl(
            mActivity: Context?,
            h5Url: String?,
            h5PageName: String?,
            busiParams: Any?
        ): Boolean {
            // URLs containing "legoCallNative" are treated as order-detail jumps that use
            // busiParams. Any other URL opens in the web page after login, but only if it passes
            // isValidUrl.
            if (h5Url?.contains("legoCallNative") == true) {
                handleOrderDetail(busiParams, mActivity)
            } else {
                mActivity?.let {
                    startLogin(it) {
                        if (isValidUrl(h5Url)) {
                            WebStarter.with(it).setUrl(h5Url).start()
                        }
                    }
                }
            }
            // Returns true on every path, including a null context or an invalid URL.
            return true
        }
    }

    companion object {
        const val TAG = "ME_V2"
        const val PAGE_ID = "LEGO_MY_PAGE"
        const val MY_PROFILE_MODULE_KEY = "LEGO_MY_PAGE_MY_PROFILE"

        /**
         * Expects busiParams to be a map whose "latestOrder" map holds "jumpUrl", "businessType"
         * and "businessParams". An empty or missing jumpUrl looks up the OrderAction registered
         * for businessType. For example, latestOrder {businessType: 2, businessParams: {...}} runs
         * the type-2 action with ITEM_CLICK. A non-empty jumpUrl opens that page after login.
         * Exceptions are printed and swallowed.
         */
        fun handleOrderDetail(busiParams: Any?, mActivity: Context?) {
            try {
                val map = (busiParams as? Map<*, *>)
                val latestOrder = map?.get("latestOrder") as? Map<*, *>
                val jumpUrl = latestOrder?.get("jumpUrl") as? String
                val businessType = latestOrder?.get("businessType") as? Int
                val businessParams =
                    latestOrder?.get("businessParams") as? Map<String, Any>
                if (TextUtils.isEmpty(jumpUrl)) {
                    val orderAction: OrderAction? =
                        NewOrderListServiceManager.getOrderActions()[businessType]
                    orderAction?.doAction(
                        mActivity ?: return,
                        OrderClickEvent.ITEM_CLICK,
                        businessParams ?: Model()
                    )
                } else {
                    mActivity?.let {
                        startLogin(it) {
                            WebStarter.with(it).setUrl(jumpUrl).start()
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
