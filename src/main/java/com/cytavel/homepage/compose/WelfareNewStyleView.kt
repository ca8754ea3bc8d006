/*
 * Shows a home-page welfare module as a three-column grid. On creation it inflates the layout,
 * binds WelfareAdapter and fills the grid from the module cache. On every resume or refresh it
 * reloads the grid from the network. Each loaded list passes through hideTitleItem, which takes
 * the first contentType 0 entry out of the grid and makes it the header (topEntity and the "more"
 * button text). Clicks are routed by contentType to sign-in marking, to presenter task actions, or
 * to a web page. Task callbacks from the presenter patch the matching item in the adapter and
 * write the cache again.
 */
package com.cytavel.homepage.compose

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.adapter.compose.LayoutEntity
import com.cytavel.adapter.compose.LayoutType
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.adapter.WelfareAdapter
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.WelfareRequest
import com.cytavel.homepage.compose.presenter.ITaskCenterPresenter
import com.cytavel.homepage.compose.presenter.TaskCenterPresenterNewImpl
import com.cytavel.homepage.compose.tracker.WelfareTracker
import com.cytavel.homepage.compose.view.GridGapDecoration
import com.cytavel.homepage.compose.view.WelfareBasicWidget
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.TaskCenterTaskEntity
import com.cytavel.homepage.model.WelfareEntity
import com.cytavel.homepage.model.WelfareItemEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WelfareNewStyleView : BaseSimpleView(), ITaskCenterPresenter.IView,
    WelfareBasicWidget.ViewClickCallback {
    companion object {
        /**
         * The value key inside the module's SPHandle store, which is opened with cacheKey;
         * showCache and saveCache share it.
         */
        const val CACHE_KEY = "home_module_welfare_list"
    }

    /**
     * Every background load and cache write is launched on this scope, and onDestroy destroys it.
     */
    private val coroutine = CoroutineSupport()
    private val welfareAdapter = WelfareAdapter(btnClickCallback = this)

    private val tracker: WelfareTracker by lazy { WelfareTracker() }

    var view: View? = null

    /**
     * Header entry taken out of the grid by hideTitleItem; clicking nameContainer replays it
     * through onClickWelfareItem, and does nothing while it is null.
     */
    private var topEntity: WelfareItemEntity? = null

    private var presenter: ITaskCenterPresenter? = null

    /**
     * Padding is 12dp horizontal and 4dp vertical, and it is only set when a context exists.
     */
    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE, 3).apply {
            context?.let {
                setHPadding(DeviceUtil.dp2px(it, 12f))
                setVPadding(DeviceUtil.dp2px(it, 4f))
            }
        }
    }

    /**
     * The inflated view is kept in view because initView, setButtonText and updateTaskItem all
     * look up children through it.
     */
    override fun onViewCreate(): View {
        val inflater = LayoutInflater.from(requireAppcompatActivity())
        val welfareView = inflater.inflate(R.layout.homepage_view_welfare, parent, false)
        view = welfareView
        return welfareView
    }

    override fun onCreate() {
        super.onCreate()
        initView()
        // The presenter is created before showCache, so task clicks on cached items can already
        // reach it.
        presenter = TaskCenterPresenterNewImpl(context, coroutine, this)
        showCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    /**
     * setButtonText(null) sets the default label until a header entry supplies its own text.
     */
    private fun initView() {
        view?.findViewById<RecyclerView>(R.id.welfareRecyclerView)?.let {
            it.layoutManager = GridLayoutManager(it.context, 3)
            it.addItemDecoration(
                GridGapDecoration(
                    0, 9,
                    11, 3
                )
            )
            it.adapter = welfareAdapter
        }
        setButtonText(null)
        view?.findViewById<TextView>(R.id.nameTv)?.paint?.setFakeBoldText(true)
        view?.findViewById<RelativeLayout>(R.id.nameContainer)?.setOnClickListener {
            topEntity?.let {
                onClickWelfareItem(it)
            }
        }
    }

    /**
     * Called from both onResume and refresh, so the active-job check keeps the two from running
     * overlapping requests.
     */
    private fun loadData() {
        if (taskJob?.isActive == true) {
            return
        }
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                // If no city info is available, both codes are sent as empty strings.
                val cityInfo =
                    HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
                val call = HomePageClient.createService(HomePageService::class.java)
                    .getWelfare(
                        WelfareRequest(
                            adCode = cityInfo?.adCode ?: "",
                            cityCode = cityInfo?.cityCode ?: ""
                        )
                    )
                val response = call.await()
                // The result is handled on Main because it changes the adapter and views.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        response.data?.let { entity ->
                            val data = if (entity.contents.isNullOrEmpty()) {
                                // For a null or empty contents list, the adapter is left as it
                                // was, so cached items stay on screen, but withData and saveCache
                                // still run.
                                entity.contents
                            } else {
                                // createWelfareVO adds the link entry to entity.contents in place,
                                // and hideTitleItem works on a copy, so data keeps every entry
                                // while the adapter gets all but the header.
                                createWelfareVO(entity).let {
                                    hideTitleItem(it)?.let { data ->
                                        tracker.setRefresh(data)
                                        welfareAdapter.replaceItems(data)
                                        refreshComplete()
                                    }
                                    it
                                }
                            }
                            withData(data)
                            saveCache()
                        }

                    }
                }
            } catch (e: Exception) {
                // Failures are only reported, and the grid keeps whatever it showed before.
                reportException("homepage_welfare_load", e)
            }
        }
    }


    /**
     * Example: for [X(type 0), A(type 2), B(type 1)], topEntity becomes X, the button shows
     * X.buttonText, and [A, B] is returned. A list with no type 0 entry is returned as a copy with
     * no changes.
     */
    internal fun hideTitleItem(data: MutableList<WelfareItemEntity>?): MutableList<WelfareItemEntity>? {
        if (data == null) {
            return data
        }
        val result = ArrayList<WelfareItemEntity>()
        result.addAll(data)
        result.firstOrNull { it.contentType == 0 }?.let {
            topEntity = it
            setButtonText(it.buttonText)
            result.remove(it)
        }
        return result
    }

    /**
     * This mutates and returns welfare.contents itself. A null or empty list is returned as it is,
     * with no link entry added.
     */
    internal fun createWelfareVO(welfare: WelfareEntity): MutableList<WelfareItemEntity>? {
        val data = welfare.contents
        if (!data.isNullOrEmpty()) {
            data.add(
                0, WelfareItemEntity(welfare.linkText, welfare.link)
            )
        }
        return data
    }

    private fun setButtonText(text: String?) {
        view?.findViewById<TextView>(R.id.moreTv)?.let {
            // A null text falls back to the fixed default label.
            val buttonTxt = text ?: "更多福利"
            it.text = buttonTxt
        }
    }

    /**
     * Type 1 marks the item as signed and opens its link, type 2 hands its taskDetail to the
     * presenter, and every other type just opens buttonLink. The click is tracked in each case.
     */
    override fun onClickWelfareItem(item: WelfareItemEntity) {
        when (item.contentType) {
            1 -> toSignAfterLogin(item)
            2 -> item.taskDetail?.let {
                // The row position is copied onto the task so that the presenter callbacks can
                // refresh that row.
                it.vPosition = item.vPosition
                presenter?.actBaseTaskStatus(it)
            }
            else -> defaultClick(item)
        }
        tracker.trackClick(item)
    }


    override fun afterAcceptTask(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    override fun afterReceiveAwards(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    /**
     * The row at task.vPosition is refreshed and the cache saved even when updateTaskItem matched
     * nothing.
     */
    private fun notifyAndSaveCache(task: TaskCenterTaskEntity) {
        updateTaskItem(task)
        welfareAdapter.notifyItemChanged(task.vPosition)
        saveCache()
    }

    /**
     * The item is matched by taskGuid. A task with status "RECEIVED" gets the received-awards text
     * in btnDisable; any other status gets its btnName in buttonText.
     */
    private fun updateTaskItem(task: TaskCenterTaskEntity) {
        val context = context ?: return
        val data = welfareAdapter.items
        if (data.isEmpty()) {
            return
        }
        //找到任务桌面控件
        data.firstOrNull {
            //任务唯一标识
            it.taskDetail?.taskGuid == task.taskGuid
        }?.let { item ->
            //刷新数据
            if (task.taskStatus == "RECEIVED") {
                item.btnDisable = context.getString(R.string.homepage_task_received_awards)
            } else {
                item.buttonText = task.btnName
            }
        }
    }

    /**
     * Every item currently in the adapter is reported as exposed each time the view attaches.
     */
    override fun onViewAttach() {
        super.onViewAttach()
        tracker.trackExposeAll(welfareAdapter.items)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Returns null when there is no context or the activity is finishing, so cache reads and
     * writes are skipped.
     */
    private fun getModuleSp(): SPHandle? {
        val context = context ?: return null
        if ((context as? Activity)?.isFinishing == true) {
            return null
        }
        return SPHandle.getInstance(context, cacheKey)
    }

    /**
     * Missing or unparsable JSON ends up in the catch block, and an empty list returns early,
     * leaving the adapter untouched.
     */
    private fun showCache() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val json = getModuleSp()?.getString(CACHE_KEY)
                val data: List<WelfareItemEntity> = gs.fromJson(
                    json, object : TypeToken<List<WelfareItemEntity>>() {}.type
                )
                if (data.isEmpty()) return@launch
                withContext(Dispatchers.Main) {
                    // Cached lists go through hideTitleItem again, so a stored type 0 entry
                    // becomes topEntity once more.
                    hideTitleItem(data.toMutableList())?.let {
                        if (it.isEmpty()) return@withContext
                        welfareAdapter.replaceItems(it)
                        refreshComplete()
                    }
                }
            } catch (e: Exception) {
                reportException("homepage_welfare_load_cache", e)
            }
        }
    }

    /**
     * Skipped when needCache is false, when there is no context or when the activity is finishing;
     * the write itself waits 200 ms on IO first.
     */
    internal fun saveCache() {
        if (!needCache) return
        val context = context ?: return
        if ((context as? Activity)?.isFinishing == true) return
        coroutine.launch(Dispatchers.IO) {
            delay(200)
            getModuleSp()?.putString(CACHE_KEY, gs.toJson(_ModuleData))
        }

    }

    /**
     * The current network load; loadData reads it to avoid starting a second one.
     */
    private var taskJob: Job? = null

    override fun refresh() {
        super.refresh()
        loadData()
    }

    /**
     * Without a context, nothing happens: the item is not marked and the link is not opened.
     */
    private fun toSignAfterLogin(data: WelfareItemEntity) {
        context?.let {
            data.signedBtn = it.getString(R.string.homepage_task_signed)
            welfareAdapter.notifyItemChanged(data.vPosition)
            saveCache()
            WebStarter.with(it).setUrl(data.buttonLink).start()
        }
    }

    /**
     * Opens buttonLink with no change to the item or the cache.
     */
    private fun defaultClick(data: WelfareItemEntity) {
        context?.let { WebStarter.with(it).setUrl(data.buttonLink).start() }
    }

}
