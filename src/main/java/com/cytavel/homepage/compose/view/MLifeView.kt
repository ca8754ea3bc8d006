/*
 * Shows a home-page module with a three-column grid of goods, filled from a cached copy or from a
 * network request, and reports item exposures. The host gets a view from onViewCreate, then calls
 * initView, then loadCache and loadData. Both loads pass the entity only to dataCallback; populate
 * is called separately to draw it. The dropCache flag links the two loads, so cached data is not
 * delivered once network data has arrived. trackExpose numbers the goods of the last populated
 * entity and sends one expose event per item.
 */
package com.cytavel.homepage.compose.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.adapter.MLifeAdapter
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.MLifeRequest
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.model.MLifeEntity
import com.cytavel.homepage.model.MLifeGoodsItemEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * parent gives the inflation context and layout parameters; dataCallback receives both cached and
 * network results, including null.
 */
class MLifeView(var parent: ViewGroup?,internal var dataCallback: ILifeDataCallback? = null) {

    private val itemAdapter = MLifeAdapter()
    private var titleIv: ImageView? = null
    private var subTitleTv: TextView? = null
    private var splitV: View? = null
    private var goodsView: RecyclerView? = null
    var view: View? = null
    /**
     * Set to true only after a successful response that carries data, and never set back to false
     * here, so every later loadCache result is ignored.
     */
    internal var dropCache = false

    /**
     * The last entity passed to populate; trackExpose reads it, so tracking before populate
     * reports nothing.
     */
    private var data: MLifeEntity? = null
    private val coroutine = CoroutineSupport()

    interface ILifeDataCallback {
        fun onDataSuccess(data: MLifeEntity?)
    }

    /**
     * Returns null for a null or finishing Activity, so callers skip the storage read or write.
     */
    private fun getModuleSp(context: Context): SPHandle? {
        return if (isContextUnEnable(context))
            null
        else {
            SPHandle.getInstance(context, MODULE_KEY)
        }
    }

    /**
     * Any non-Activity context, such as an application context, counts as usable.
     */
    private fun isContextUnEnable(context: Context?): Boolean {
        return when (context) {
            null -> true
            is Activity -> context.isFinishing
            else -> false
        }
    }

    /**
     * Assigns 1-based positions, so three goods get 1, 2 and 3; trackItemExpose sends these as the
     * order value.
     */
    private fun prepareData(data: MLifeEntity?) {
        data?.appHomeGoodsList?.forEachIndexed { index: Int, itemEntity ->
            itemEntity.index = index + 1
        }
    }

    /**
     * A null entity or an unusable context writes nothing. The write is launched on Main after a
     * 200 ms delay, so it has not happened when this method returns.
     */
    internal fun saveCache(context: Context, data: Any?) {
        data ?: return
        if (isContextUnEnable(context))
            return

        coroutine.launch(Dispatchers.Main) {
            delay(200)
            getModuleSp(context)?.putString(CACHE_KEY, Gson().toJson(data))
        }
    }

    private fun trackItemExpose(item: MLifeGoodsItemEntity?) {
        item?.apply {
            val baEvent = ExposeEvent("platform", "app_home_new", "platform_homepage_local_life", "platform_homepage_local_life", 1)
            baEvent.putBusinessInfo("skuid", skuId)
            baEvent.putBusinessInfo("hippo_link", goodsJumpUrl)
            baEvent.putBusinessInfo("hippo_order", index.toInt())
            HiUBT.getInstance().track(baEvent)
        }
    }

    fun initView(){
        goodsView?.apply {
            // Three columns match the minimum of three goods in isModuleVisible, so a visible
            // module fills at least one row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = itemAdapter
        }
    }

    fun isModuleVisible(data: MLifeEntity?): Boolean {
        // A null entity, a null list or fewer than three goods hide the module; two goods give
        // false, three give true.
        return (data?.appHomeGoodsList?.size ?: 0) >= 3
    }

    fun loadCache(context: Context) {
        coroutine.launch(Dispatchers.Main) {
            try {
                // A missing key or an unusable context ends quietly, while malformed JSON throws
                // and is reported below.
                val entityStr = getModuleSp(context)?.getString(CACHE_KEY) ?: return@launch
                val entity = Gson().fromJson<MLifeEntity>(entityStr, object : TypeToken<MLifeEntity>() {}.type) ?: return@launch
                // Skipped once network data has arrived, so the cache only fills the module
                // while the request is still pending. The callback updates views, so it stays on
                // the main thread.
                if (!dropCache) dataCallback?.onDataSuccess(entity)
            } catch (e: Exception) {
                reportPointException("home_m_life_save_cache", e)
            }
        }
    }

    fun loadData(context: Context, needCache: Boolean) {
        if (isContextUnEnable(context))
            return

        coroutine.launch(Dispatchers.Main) {
            try {
                val locationInfo = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
                val service = HomePageClient.createService(HomePageService::class.java)
                val await = service.getMLife(
                    MLifeRequest(
                        chosenCityCode = locationInfo?.cityCode ?: "",
                        realCityCode = LocationManager.getInstance().getCurrentCityCode() ?: "",
                        adCode = locationInfo?.adCode ?: "",
                        lon = locationInfo?.longitude ?: "",
                        lat = locationInfo?.latitude ?: ""
                    )
                ).await()
                // The callback updates views, so it runs here on the main thread; only the cache
                // write goes to IO.
                if (await.isSuccess()) {
                    await.data?.apply {
                        // Set before the callback, so a cache read that is still pending finds it
                        // true.
                        dropCache = true
                        dataCallback?.onDataSuccess(this)
                        if (needCache) withContext(Dispatchers.IO) { saveCache(context, this@apply) }
                    } ?: dataCallback?.onDataSuccess(null)
                }
            } catch (e: Exception) {
                reportPointException("m_life_loaddata", e)
                e.printStackTrace()
            }
        }
    }

    fun onDestroy(){
        coroutine.destroy()
    }

    fun onViewCreate(): View {
        // Reuses the bound view when present, so repeated calls don't inflate again. attachToRoot
        // is false, so the caller must add the view to the parent.
        return view ?: LayoutInflater.from(parent?.context).inflate(R.layout.homepage_m_life_container,parent, false).apply {
            onViewCreate(this)
        }
    }

    /**
     * Must run before initView and populate; until then the view fields are null and those calls
     * do nothing.
     */
    fun onViewCreate(v: View): View {
        goodsView = v.findViewById(R.id.lifeGoodsRv)
        titleIv = v.findViewById(R.id.titleIv)
        splitV =  v.findViewById(R.id.splitV)
        subTitleTv =  v.findViewById(R.id.subTitleTv)
        view = v
        return v
    }

    fun populate(data: MLifeEntity?) {
        this.data = data
        titleIv?.apply {
            Glide.with(context)
                .load(R.mipmap.homepage_life_goods_main_title)
                .into(this)
        }
        // Null data also takes this branch. The subtitle text is not cleared, so an earlier
        // subtitle stays in the TextView.
        if (data?.subTitle.isNullOrEmpty()){
            splitV?.gone()
        }else{
            splitV?.visible()
            subTitleTv?.text = data?.subTitle ?: ""
        }
        // Null data passes a null list to the adapter.
        itemAdapter.replaceItems(data?.appHomeGoodsList)
    }

    /**
     * 商品曝光埋点
     */
    fun trackExpose(){
        // The numbering is redone on each call, so positions follow the current list order.
        prepareData(data)
        data?.appHomeGoodsList?.forEach { item ->
            trackItemExpose(item)
        }
    }

    companion object {
        /**
         * Names the module's storage; CACHE_KEY holds the JSON of the last saved entity.
         */
        private const val MODULE_KEY = "homepage_m_life"
        private const val CACHE_KEY = "module_data"
    }
}
