/*
 * Runs one home-page module that loads a list of items for the user's local city, keeps the last
 * good response as JSON in a module-scoped preferences store, and shows it as a four-column grid
 * with a title image and subtitle. Loaded data goes out through IHippoDataCallback instead of
 * straight into the views, so the owner decides whether to call populate. The dropCache flag is
 * written and read only on the main thread, and it stops a slow cache read from replacing fresh
 * network data. Views must be bound by onViewCreate before initView or populate can act on them.
 */
package com.cytavel.homepage.compose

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
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.adapter.HippoAdapter
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.HippoRequest
import com.cytavel.homepage.compose.view.GridGapDecoration
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.model.HippoEntity
import com.cytavel.homepage.model.HippoItemEntity
import com.cytavel.homepage.net.HomePageClient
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
 * parent is used only as the inflation parent and context source. If dataCallback is null, loaded
 * data is dropped.
 */
class HippoDomain(parent: ViewGroup?, dataCallback: IHippoDataCallback? = null) {

    companion object {
        private const val CACHE_KEY = "module_data"
        private const val MODULE_KEY = "homepage_hippo"
    }


    /**
     * Holds the bound root view. Once it is set, onViewCreate() returns it instead of inflating
     * again.
     */
    var view: View? = null

    var parent: ViewGroup? = parent

    private var dataCallback: IHippoDataCallback? = dataCallback

    // set once fresh data arrived, so a late cache read is not delivered over it
    private var dropCache = false

    private val itemAdapter = HippoAdapter()
    private val coroutine = CoroutineSupport()
    /**
     * Keeps the last data passed to populate(), so that trackExpose() reports what is on screen.
     */
    private var data: HippoEntity? = null

    private var goodsView: RecyclerView? = null
    private var titleIv: ImageView? = null
    private var subTitleTv: TextView? = null


    interface IHippoDataCallback {
        fun onDataSuccess(data: HippoEntity?)
    }

    private fun getModuleSp(context: Context?): SPHandle? {
        if (isContextUnEnable(context)) return null
        return SPHandle.getInstance(context, MODULE_KEY)

    }

    /**
     * A null context counts as unusable, and so does a finishing Activity. Any other Context
     * passes, including one that is not an Activity.
     */
    private fun isContextUnEnable(context: Context?): Boolean {
        if (context != null) {
            val activity = if (context is Activity) context else null
            return null != activity && activity.isFinishing
        }
        return true
    }

    /**
     * Numbers the items from 1 in list order: three items get index 1, 2 and 3. The numbers are
     * written onto the entities and become hippo_order.
     */
    private fun prepareData(data: HippoEntity?) {
        var index = 0
        data?.appHomeInfoList?.forEach { it.index = ++index }
    }

    private fun saveCache(context: Context?, data: Any?) {
        if (data == null) return
        if (isContextUnEnable(context)) return
        // The write runs on IO after 200 ms. getModuleSp checks the context again there, in case
        // it has finished in the meantime.
        coroutine.launch(Dispatchers.IO) {
            delay(200L)
            val sp = getModuleSp(context)
            sp?.put(CACHE_KEY, Gson().toJson(data))
        }
    }

    /**
     * Sends one exposure event per item, carrying its link, its position from 1 and its type.
     */
    private fun trackItemExpose(item: HippoItemEntity) {
        val exposeEvent =
            ExposeEvent("platform", "app_home_new", "platform_homepage_hippo", "platform_homepage_hippo", 1)
                .apply {
                    this.putBusinessInfo("hippo_link", item.elementURL)
                    this.putBusinessInfo("hippo_order", item.index)
                    this.putBusinessInfo("hippo_type", item.elementType)
                }
        HiUBT.getInstance().track(exposeEvent)
    }


    fun initView() {
        goodsView?.apply {
            // With four columns, the eight items that isModuleVisible requires fill two rows.
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(
                GridGapDecoration(
                    0, 0, 8, 4
                )
            )
            adapter = itemAdapter
        }
    }

    fun isModuleVisible(data: HippoEntity?): Boolean {
        // Elvis binds tighter than ==, so this reads (size ?: 0) == 8. A null entity or list
        // counts as 0, and only exactly eight items make the module visible.
        return data?.appHomeInfoList?.size ?: 0 == 8
    }

    fun loadCache(context: Context?) {
        // There is no context check up front. getModuleSp returns null for an unusable context,
        // and then the read is skipped.
        coroutine.launch(Dispatchers.IO) {
            try {
                val sp = getModuleSp(context)
                (sp?.getString(CACHE_KEY))?.let {
                    val data = Gson().fromJson<HippoEntity>(it, object : TypeToken<HippoEntity>() {}.type)
                    if (data != null) {
                        withContext(Dispatchers.Main) {
                            // Skips delivery once network data has been handed over, so cached
                            // content never replaces it.
                            if (this@HippoDomain.dropCache) return@withContext
                            dataCallback?.onDataSuccess(data)
                        }
                    }
                }
            } catch (e: Exception) {
                // Storage or parse failures are reported and otherwise ignored.
                reportPointException("home_hippo_save_cache", e)
            }
        }
    }

    fun loadData(context: Context?, needCache: Boolean) {
        if (isContextUnEnable(context)) return
        coroutine.launch(Dispatchers.IO) {
            try {
                val locService = HelloRouter.getService(ILocalCityInfoService::class.java)
                val localCity = locService?.getLocalCityInfo(context)
                val response =
                    HomePageClient.createService(HomePageService::class.java).getHippoData(HippoRequest(localCity?.adCode
                        ?: "",
                        localCity?.cityCode ?: "",
                        localCity?.longitude ?: "",
                        localCity?.latitude ?: "")).await()
                withContext(Dispatchers.Main) {
                    // A non-success response triggers no callback, so whatever is already shown
                    // stays.
                    if (response.isSuccess) {
                        val data = response.data
                        // A successful but empty response is passed on as null, which
                        // isModuleVisible treats as hidden. It does not set dropCache and does not
                        // overwrite the cache.
                        if (data == null) {
                            dataCallback?.onDataSuccess(data)
                        } else {
                            // Set before the callback, so a cache read that finishes after this
                            // point is dropped.
                            this@HippoDomain.dropCache = true
                            dataCallback?.onDataSuccess(data)
                            if (needCache) saveCache(context, data)
                        }
                    }
                }

            } catch (e: Exception) {
                // Request or parse failures are reported and printed, and no callback fires.
                reportPointException("hippo_loaddata", e)
                e.printStackTrace()
            }
        }
    }

    fun onDestroy() {
        coroutine.destroy()
    }

    fun onViewCreate(): View {
        if (null != view) return view as View
        // Inflated with attachToRoot false, so the returned view is not added to parent here.
        return LayoutInflater.from(parent?.context).inflate(R.layout.homepage_item_life_goods_container,
            parent,
            false).also {
            onViewCreate(it)
        }
    }

    /**
     * Binds the child views of any view that holds this layout's ids. initView and populate do
     * nothing until this has run.
     */
    fun onViewCreate(v: View): View {
        goodsView = v.findViewById(R.id.lifeGoodsRv)
        titleIv = v.findViewById(R.id.titleIv)
        subTitleTv = v.findViewById(R.id.subTitleTv)
        view = v
        return v
    }

    /**
     * Stores the data for trackExpose and fills the title, subtitle and grid. A null subtitle is
     * shown as empty text.
     */
    fun populate(data: HippoEntity?) {
        this.data = data
        titleIv?.apply {
            Glide.with(context).load(data?.titlePicUrl).into(this)
        }
        subTitleTv?.apply {
            this.text = data?.hippoSubTitle ?: ""
        }
        itemAdapter.replaceItems(data?.appHomeInfoList)

    }

    fun trackExpose() {
        // Positions are assigned just before reporting, so hippo_order follows the current list
        // order.
        prepareData(data)
        data?.appHomeInfoList?.forEach { trackItemExpose(it) }

    }
}
