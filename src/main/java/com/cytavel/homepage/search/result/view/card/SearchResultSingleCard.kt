/*
 * Shows a paged list of single search results for a keyword, rendering each row as a MagicBox
 * layout and sending an exposure event whenever a row is bound. Initial data arrives through
 * onDataRefresh, which parses the module data into data and hands its header and businessLine to
 * the header view created in onAttachPage. onRefresh and onLoadMore both call loadData, which
 * requests a page on the coroutine support. Back on the main thread, loadData either replaces data
 * and items for the first page or appends to both for later pages. The item count and binding read
 * items, so items and data.items must stay in step.
 */
package com.cytavel.homepage.search.result.view.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.search.api.model.SearchResultSingleBizModel
import com.cytavel.homepage.search.api.model.toMagicBoxData
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.widget.SearchResultSingleCardHeader
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.library.lego.service.api.LegoDataService
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchResultSingleCard : LoadMoreCard() {
    /**
     * Also passed to the header in onAttachPage; loadData launches its requests on it.
     */
    private var coroutine: CoroutineSupport = CoroutineSupport()

    private val PAGE_SIZE_DEFAULT = 10
    /**
     * Sent as pageSize and used as the last-page threshold in loadData.
     */
    internal val PAGE_SIZE = PAGE_SIZE_DEFAULT

    var keyword: String? = null
    var searchId: String? = null
    var searchSuggestionId: String? = null

    private val resultType: String
        get() = "search_result_single"

    private var header: SearchResultSingleCardHeader? = null
    /**
     * The currently held result model; its pageData is sent with every request, and its items list
     * grows as later pages are appended.
     */
    internal var data: SearchResultSingleBizModel? = null

    // 源卡片顶部header可能需要用到businessLine,存在moduleData中
    private var businessLine: String? = null

    /**
     * Rows shown by the card, a separate list made by toMutableList from data.items on the first
     * page; later pages are appended to both lists so they hold the same rows.
     */
    internal var items: MutableList<Any>? = null

    private fun loadData(context: Context?) {
        coroutine.launch {
            val data = requestData(context)

            withContext(Dispatchers.Main) {
                // The first page replaces data as a whole, including header and pageData, while
                // later pages only append their items.
                if (isFirstPage()) {
                    this@SearchResultSingleCard.data = data
                    items = this@SearchResultSingleCard.data?.items?.toMutableList()
                    show()
                } else {
                    // 判断是否最后一页
                    if ((data?.items?.size ?: 0) < PAGE_SIZE) {
                        this@SearchResultSingleCard.data?.items?.addAll(data?.items ?: arrayListOf())
                        items?.addAll(data?.items ?: arrayListOf())
                        loadEndWithNoMoreData()
                    } else {
                        this@SearchResultSingleCard.data?.items?.addAll(data?.items ?: arrayListOf())
                        items?.addAll(data?.items ?: arrayListOf())
                        loadEnd()
                    }
                }
            }
        }
    }

    /**
     * Returns null when the call is not successful, returns no modules, the first module's key
     * lacks search_result_single, that module has no data, or parsing throws.
     */
    private suspend fun requestData(context: Context?): SearchResultSingleBizModel? {
        var result: SearchResultSingleBizModel? = null
        val param = ComposeRequest().also {
            it.setPageCode("PLATFORM_SEARCH_RESULT")
            it.setModuleKey(
                arrayOf(
                    "search_result_block_word",
                    "search_result_no_recall",
                    "search_result_poi",
                    "search_result_multi",
                    "search_result_single",
                    "search_result_exact_jump"
                )
            )
            // pageIndex comes from the load-more state and pageData from the model held before
            // this request, null before any data has been parsed.
            it.setParams(
                mapOf(
                    "keyword" to keyword,
                    "businessLine" to businessLine,
                    "pageIndex" to curPage,
                    "pageSize" to PAGE_SIZE,
                    "pageData" to data?.pageData
                )
            )

            it.setUid(
                DBAccessor.getInstance().getUserAccessor().getUserId()
            )

            it.setLat(LocationManager.getInstance().getLatitude().toString())
            it.setLng(LocationManager.getInstance().getLongitude().toString())

            // 定位城市
            it.setOriginCityCode(LocationManager.getInstance().getCurrentCityCode())
            it.setOriginAdCode(LocationManager.getInstance().getCurrentAdCode())

            // 选择的城市
            val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
            it.setCityCode(localCityInfo?.cityCode ?: "")
            it.setAdCode(localCityInfo?.adCode ?: "")
        }

        val response = HomePageClient.createService(LegoDataService::class.java).composeData(param).await()
        if (response.isSuccess() && response.data != null) {
            val moduleEntityList = response.data!!
            if (moduleEntityList.isNotEmpty()) {
                // Only the first module entity is inspected, even though six module keys are
                // requested.
                val moduleEntity = moduleEntityList.first()
                if (moduleEntity.moduleKey.contains("search_result_single")) {
                    val moduleData = moduleEntity.moduleData
                    if (moduleData != null) {
                        try {
                            // moduleData is converted by passing it through gs.toJson and then
                            // gs.fromJson with a TypeToken for SearchResultSingleBizModel; a
                            // failure is printed and leaves result null.
                            val json: String = gs.toJson(moduleData)
                            result = gs.fromJson<SearchResultSingleBizModel>(json, object : TypeToken<SearchResultSingleBizModel>() {}.type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        return result
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)

        // Built here because it needs the parent view; until this runs, the header assignments in
        // onDataRefresh have no effect.
        this.header = SearchResultSingleCardHeader(context, parent, coroutine)
        if (this.header != null) {
            setHeader(this.header!!)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Main.immediate starts the body at once when binding already runs on the main thread,
        // instead of posting it.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // 1.渲染MagicBox
            val magicBoxUIData = items?.get(position)?.toMagicBoxData()

            (holder as VH).magicBoxLayout?.loadWithStyleUrl(magicBoxUIData?.dslUrl,
                magicBoxUIData?.dataMap) {
                // Any URL passed back by the MagicBox layout is opened in a web page.
                WebStarter.with(context).setUrl(it).start()
            }

            // 2.元素曝光上报
            try {
                // An event is tracked on every bind, so a row that is bound again after scrolling
                // is reported again.
                val exposeEvent = ExposeEvent(
                    "platform",
                    "app_search_result",
                    "result_module",
                    "result_module",
                    1
                ).apply {
                    val params: Map<String, Any?>? = magicBoxUIData?.dataMap
                    val traceParam: Any? = params?.get("traceParam")

                    // Only a LinkedTreeMap traceParam contributes businessCode, content_id and
                    // content_rank; any other shape sends the event without them.
                    if (traceParam is LinkedTreeMap<*, *>) {
                        traceParam as LinkedTreeMap<String, Any?>

                        putBusinessInfo("businessCode", traceParam["businessCode"]?.toString())
                        putBusinessInfo("content_id", traceParam["content_id"]?.toString())
                        putBusinessInfo("content_rank", traceParam["content_rank"]?.toString())
                    }
                }
                HiUBT.getInstance().track(exposeEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        lazyLoad = true

        // Extras that are missing or not strings become null.
        this.keyword = getExtra("keyword") as? String
        this.searchId = getExtra("searchId") as? String
        this.searchSuggestionId = getExtra("searchSuggestionId") as? String

        // 搜索结果埋点
        SearchTrackHelper.trackSearchResult(
            result = resultType,
            searchId = searchId,
            suggest = searchSuggestionId
        )
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.homepage_search_single_magiclayout, parent, false)
        return VH(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // Null or unparseable module data sets data to null, which also clears the header data and
        // businessLine below.
        data = if (moduleData != null) {
            try {
                val json: String = gs.toJson(moduleData)
                gs.fromJson<SearchResultSingleBizModel>(json, object : TypeToken<SearchResultSingleBizModel>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }

        this.businessLine = data?.businessLine

        header?.data = data?.header
        header?.businessLine = businessLine
    }

    override fun onLoadMore() {
        super.onLoadMore()

        // Uses the parent's context, which is null when the card has no parent; requestData passes
        // it on to getLocalCityInfo unchanged.
        loadData(this.parent?.context)
    }

    override fun onRefresh() {
        super.onRefresh()

        loadData(this.parent?.context)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var magicBoxLayout: MagicBoxLayout? = null

        init {
            // Null if the inflated layout has no view with this id, in which case binding skips
            // the MagicBox render through the safe call.
            magicBoxLayout = itemView.findViewById(R.id.magicBoxLayout)
        }
    }
}
