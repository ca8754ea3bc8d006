/*
 * Shows search results as a Lego-built list, with a loading and error view on top. The host sets
 * the search fields through setParams before the view is created. initView then copies those
 * fields into the data provider and layout config, builds a Lego engine once per view and starts
 * it. The engine callbacks hide the loader on success or show an error. extensionCallBack inspects
 * each batch of modules before composing: it hides the loader, reports whether POI results exist,
 * toggles the footer and tracks the first module. Reload from the error view, or a host call to
 * refresh, pushes the current fields into the same provider and config and reloads.
 */
package com.cytavel.homepage.search.result.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.widget.ErrorOrLoadingView
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.jingyao.freight.R

/**
 * Hosts the Lego-driven search result list. callback gets true when a network result holds a POI
 * or multi-result module, and false otherwise, including for an empty result. The defaults give
 * the no-argument constructor the system uses to recreate the fragment.
 */
class SearchResultLegoFragment(
    var window: Window? = null,
    var callback: ((result: Boolean) -> Unit) = {}
) : BaseFragment() {
    private var legoRecyclerView: LegoRecyclerView? = null
    private var errorOrLoadingView: ErrorOrLoadingView? = null
    // Built by getLego and cleared in onDestroyView, so each new view gets its own engine bound to
    // its own recycler view.
    private var lego: Lego? = null
    var keyword: String? = null
    // When non-empty, this is sent as the query keyword, and keyword moves to originalKeyword.
    var keywordPOI: String? = null
    var searchId: String? = null
    var searchSuggestionId: String? = null
    // Runs on each batch of modules before Lego composes them into cards.
    private val extensionCallBack = object : ExtensionCallBack() {

        override fun beforeCompose(list: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
            // Cached and network batches both hide the loader only when they carry modules. An
            // empty batch leaves the loading or error state as it is.
            if (LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
                if (!list.isNullOrEmpty()) {
                    errorOrLoadingView?.hide()
                }
            }
            if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                if (!list.isNullOrEmpty()) {
                    errorOrLoadingView?.hide()
                }
            }
            if (legoDataSource == LegoDataSource.NET_DATA_SOURCE) {
                var hasPOI = false
                var hasSingle = false
                // Keys are matched by substring, so a key such as search_result_poi_list also
                // counts as POI. A null list leaves both flags false, so callback gets false and
                // the footer is hidden.
                list?.forEach {
                    if (it.moduleKey.contains("search_result_poi") || it.moduleKey.contains("search_result_multi")) {
                        hasPOI = true
                    }
                    if (it.moduleKey.contains("search_result_single")) {
                        hasSingle = true
                    }
                }
                callback.invoke(hasPOI)
                // The footer is only shown when a single-result module is present
                legoRecyclerView?.showFooter(hasSingle)
            }

            // Only the first module's key is tracked, together with the current search ids. An
            // empty or null list sends no tracking event.
            if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                list?.let {
                    if (it.isNotEmpty()) {
                        val module = it[0]
                        SearchTrackHelper.trackSearchResult(
                            module.moduleKey,
                            searchId,
                            searchSuggestionId
                        )
                    }
                }
            }
        }
    }

    // Lazy because a fragment's context is only available once it is attached. The keys name the
    // modules this page requests.
    private val dataProvider by lazy {
        PlatformDataProviderV2(context).addModuleKeys(
            "search_result_block_word",
            "search_result_no_recall",
            "search_result_poi",
            "search_result_multi",
            "search_result_single",
            "search_result_exact_jump"
        )
    }

    // The initializer runs when the fragment is constructed, before setParams can set these
    // fields, so they are usually null here. initView and refresh add them again with their
    // current values.
    private val layoutConfig = LayoutConfig().apply {
        addParam("keyword", keyword)
        addParam("searchId", searchId)
        addParam("searchSuggestionId", searchSuggestionId)
    }

    override fun getContentViewId(): Int {
        return R.layout.homepage_search_result_lego_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lego = null
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        legoRecyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        errorOrLoadingView = rootView?.findViewById(R.id.errorOrLoadingView)
        errorOrLoadingView?.vgContainer?.setBackgroundColor(
            resources.getColor(R.color.homepage_color_f2f5f7)
        )
        // Reload reuses refresh, so a retry picks up any params changed since the first load.
        errorOrLoadingView?.reloadCallback = {
            refresh()
        }
        legoRecyclerView?.let { recyclerView ->
            if (TextUtils.isEmpty(keywordPOI)) {
                dataProvider.addParam("keyword", keyword)
            } else {
                dataProvider.addParam("keyword", keywordPOI)
                dataProvider.addParam("originalKeyword", keyword)
            }
            layoutConfig.addParam("keyword", keyword)
            layoutConfig.addParam("searchId", searchId)
            layoutConfig.addParam("searchSuggestionId", searchSuggestionId)
            // Page size comes from the Platform config key lego_search_config. It falls back to 12
            // when the value is absent or null.
            val num = ConfigCenterManager.getInstance()
                .getConfig("Platform")
                .getNumber(
                    "lego_search_config",
                    Integer.valueOf(12)
                )
            layoutConfig.setPageSize(num?.toInt() ?: 12)
            // The loader is shown before start so it covers the list until onFetchDataSuccess, a
            // non-empty batch or onFetchDataFailed replaces it.
            errorOrLoadingView?.loading()
            val lego = getLego(recyclerView, dataProvider, layoutConfig)
            lego.let {
                it?.start(legoCallback = object : LegoCallback {
                    override fun onPageVisible() {}
                    override fun onStartComposeData() {}
                    override fun onDataDispatchFinish() {}
                    override fun onFetchDataSuccess() {
                        errorOrLoadingView?.hide()
                    }

                    override fun onFetchDataFailed(code: Int, msg: String?) {
                        errorOrLoadingView?.loadError()
                    }

                }, extensionCallBack = extensionCallBack)
            }
        }
    }

    fun refresh() {
        if (TextUtils.isEmpty(keywordPOI)) {
            dataProvider.addParam("keyword", keyword)
            // Unlike initView, refresh clears originalKeyword, so an earlier POI search does not
            // leave it set.
            dataProvider.addParam("originalKeyword", null)
        } else {
            dataProvider.addParam("keyword", keywordPOI)
            dataProvider.addParam("originalKeyword", keyword)
        }
        layoutConfig.addParam("keyword", keyword)
        layoutConfig.addParam("searchId", searchId)
        layoutConfig.addParam("searchSuggestionId", searchSuggestionId)
        errorOrLoadingView?.loading()
        // lego is null before initView and after onDestroyView. In that case only the provider,
        // the config and the loader change.
        lego?.refresh(true)
    }

    /**
     * Builds the Lego instance once per view. Later calls return that instance and ignore their arguments.
     */
    private fun getLego(
        recyclerView: LegoRecyclerView,
        dataProvider: PlatformDataProviderV2,
        layoutConfig: LayoutConfig
    ): Lego? {
        // The null check keeps one engine per view. onDestroyView resets the field, so the next
        // initView builds an engine for the new recycler view.
        if (lego == null) {
            lego = Lego.Builder(recyclerView)
                .setPageKey("PLATFORM_SEARCH_RESULT")
                .setLayoutConfig(layoutConfig)
                .setFooterHolder(LegoFooter(recyclerView) as IFooterHolder)
                .setModuleProvider((CardProvider()) as IModuleProvider<ICard>)
                // Search results are neither read from nor written to the cache
                .setCacheConfig(CacheConfig().apply {
                    setReadCache(false)
                    setWriteCache(false)
                })
                .setDataProvider(dataProvider as IDataProvider)
                .build()
        }
        return lego
    }

    // Values set before the view is created drive the first load. Later calls take effect on the
    // next refresh.
    fun setParams(
        keyword: String?,
        keywordPOI: String?,
        searchId: String?,
        searchSuggestionId: String?
    ) {
        this.keyword = keyword
        this.keywordPOI = keywordPOI
        this.searchId = searchId
        this.searchSuggestionId = searchSuggestionId
    }
}
