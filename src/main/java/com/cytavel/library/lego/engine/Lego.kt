package com.cytavel.library.lego.engine

import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.OnLoadMoreScrollerListener
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider

/**
 * A Lego page on a LegoRecyclerView: the server composes the page's modules (its data provider),
 * each module becomes a card (its module provider), and the cards lay themselves out in the list.
 * [start] shows the page's own modules, then the cached ones, then the ones the network sends;
 * [refresh] fetches them again.
 *
 * <pre>Lego.Builder(recyclerView).setPageKey(key).setDataProvider(provider).build().start()</pre>
 */
class Lego private constructor(builder: Builder) {

    class Builder(internal val recyclerView: LegoRecyclerView) {
        internal var pageKey: String? = null
        internal var layoutConfig: LayoutConfig = LayoutConfig()
        internal var cacheConfig: CacheConfig = CacheConfig()
        internal var footerHolder: IFooterHolder? = null
        internal var moduleProvider: IModuleProvider<ICard>? = null
        internal var dataProvider: IDataProvider? = null

        fun setPageKey(pageKey: String?) = apply { this.pageKey = pageKey }

        fun setLayoutConfig(layoutConfig: LayoutConfig) = apply { this.layoutConfig = layoutConfig }

        fun setCacheConfig(cacheConfig: CacheConfig) = apply { this.cacheConfig = cacheConfig }

        fun setFooterHolder(footerHolder: IFooterHolder?) = apply { this.footerHolder = footerHolder }

        /** Where cards come from (by default the cards registered for the module keys). */
        fun setModuleProvider(moduleProvider: IModuleProvider<ICard>?) = apply { this.moduleProvider = moduleProvider }

        fun setDataProvider(dataProvider: IDataProvider?) = apply { this.dataProvider = dataProvider }

        fun build(): Lego = Lego(this)
    }

    private val recyclerView = builder.recyclerView
    private val pageKey = builder.pageKey
    private val layoutConfig = builder.layoutConfig
    private val cacheConfig = builder.cacheConfig
    private val dataProvider = builder.dataProvider

    val cardManager: CardManager =
        CardManager(recyclerView, builder.moduleProvider ?: CardProvider(), layoutConfig, pageKey)

    private val loadMoreListener: OnLoadMoreScrollerListener
    private var legoCallback: LegoCallback? = null
    private var extensionCallBack: ExtensionCallBack? = null
    private var destroyed = false
    private var fetching = false

    init {
        recyclerView.init(layoutConfig)
        builder.footerHolder?.let { recyclerView.setFooterHolder(it) }
        loadMoreListener = OnLoadMoreScrollerListener(recyclerView, cardManager)
        recyclerView.addOnScrollListener(loadMoreListener)
    }

    /**
     * Shows [modules] (the page's own, if any), then the cached modules (when the cache is read),
     * then fetches the page's modules.
     */
    @JvmOverloads
    fun start(
        modules: List<ModuleEntity>? = null,
        legoCallback: LegoCallback? = null,
        extensionCallBack: ExtensionCallBack? = null
    ): Lego {
        this.legoCallback = legoCallback
        this.extensionCallBack = extensionCallBack
        cardManager.extensionCallBack = extensionCallBack
        legoCallback?.onPageVisible()
        if (!modules.isNullOrEmpty()) {
            dispatch(modules, LegoDataSource.DEFAULT_DATA_SOURCE)
        }
        if (cacheConfig.isReadCache()) {
            val cached = pageKey?.let { key ->
                cacheConfig.getPreLoadDataService()?.getCacheData(key)
                    ?: ModuleCacheManager(recyclerView.context, key).cachedModuleEntity
            }
            if (!cached.isNullOrEmpty()) {
                dispatch(cached, LegoDataSource.CACHE_DATA_SOURCE)
            }
        }
        fetch()
        return this
    }

    /** Fetches the page's modules again; unless [force], not while a fetch is running. */
    @JvmOverloads
    fun refresh(force: Boolean = true) {
        if (!force && fetching) return
        fetch()
    }

    private fun fetch() {
        val provider = dataProvider ?: return
        if (destroyed) return
        fetching = true
        legoCallback?.onStartComposeData()
        provider.requestData(RequestParam(pageKey, layoutConfig.getPageSize()), object : IDataProvider.DataCallback {
            override fun onSuccess(modules: List<ModuleEntity>?) {
                fetching = false
                if (destroyed) return
                legoCallback?.onFetchDataSuccess()
                dispatch(modules, LegoDataSource.NET_DATA_SOURCE)
                if (cacheConfig.isWriteCache()) {
                    pageKey?.let { ModuleCacheManager(recyclerView.context, it).save(modules) }
                }
                legoCallback?.onPageLoaded()
            }

            override fun onFailed(code: Int, msg: String?) {
                fetching = false
                if (destroyed) return
                legoCallback?.onFetchDataFailed(code, msg)
                legoCallback?.onPageLoaded()
            }
        })
    }

    /** The page's extension sees the modules first (and may change them); then they become cards. */
    private fun dispatch(modules: List<ModuleEntity>?, source: LegoDataSource) {
        val list = modules?.toMutableList() ?: mutableListOf()
        extensionCallBack?.beforeCompose(list, source)
        cardManager.compose(list, source)
        legoCallback?.onDataDispatchFinish()
    }

    /** Hears the events of the page's cards. */
    fun observeActionEvent(observer: Observer<in ActionEvent>) {
        cardManager.addEventObserver(observer)
    }

    fun destroy() {
        if (destroyed) return
        destroyed = true
        recyclerView.removeOnScrollListener(loadMoreListener)
        loadMoreListener.removeGlobalLayoutListener()
        dataProvider?.destroy()
        cardManager.onDestroy()
    }
}
