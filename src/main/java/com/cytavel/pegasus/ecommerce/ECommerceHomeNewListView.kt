package com.cytavel.pegasus.ecommerce

import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.pegasus.ecommerce.adapter.ECommerceHomeAdapter
import com.cytavel.pegasus.ecommerce.api.ECommerceFeedRequest
import com.cytavel.pegasus.ecommerce.api.ECommerceService
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The goods feed of a page (Lego card "goods_flow_android"): its module data names the feed's
 * sense key; each network refresh loads the first page again, and scrolling to the end loads the
 * next one.
 */
open class ECommerceHomeNewListView : SimpleCard() {

    protected open val defaultSenseKey = "home_waterfall"

    private var senseKey = ""
    private var pageNo = 1
    private var hasMore = false
    private var loading = false
    private var loadGeneration = 0
    private var adapter: ECommerceHomeAdapter? = null
    private val coroutine = CoroutineSupport()

    override fun getItemCount(): Int = 1

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ec_home_list_card, parent, false)
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        val feedAdapter = ECommerceHomeAdapter(list, context).also { it.senseKey = senseKey }
        adapter = feedAdapter
        list.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = when (feedAdapter.getItemViewType(position)) {
                    ECommerceHomeAdapter.VIEW_TYPE_NORMAL, ECommerceHomeAdapter.VIEW_TYPE_GRID -> 1
                    else -> 2
                }
            }
        }
        list.adapter = feedAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadPage(pageNo + 1)
            }
        })
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        senseKey = ((moduleData as? Map<*, *>)?.get("senseKey") as? String)?.takeIf { it.isNotBlank() } ?: defaultSenseKey
        adapter?.senseKey = senseKey
        if (LegoDataSource.NET_DATA_SOURCE === legoDataSource) {
            hasMore = true
            loadPage(1)
        }
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    /** Loads page [page] (1 replaces the feed, later pages append). */
    private fun loadPage(page: Int) {
        if (page > 1 && (loading || !hasMore)) return
        loading = true
        val generation = ++loadGeneration
        coroutine.launch(Dispatchers.IO) {
            val response = try {
                HomePageClient.createService(ECommerceService::class.java).getGoodsFeed(
                    ECommerceFeedRequest(
                        senseKey, page,
                        cityCode = LocationManager.getInstance().getCurrentCityCode() ?: "",
                        adCode = LocationManager.getInstance().getCurrentAdCode() ?: ""
                    )
                ).await()
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                if (generation != loadGeneration) return@withContext
                loading = false
                val data = response?.takeIf { it.isSuccess }?.data ?: return@withContext
                pageNo = page
                hasMore = data.hasMore
                val list = data.list.orEmpty()
                if (page == 1) adapter?.setEntities(list) else adapter?.appendEntities(list)
            }
        }
    }
}
