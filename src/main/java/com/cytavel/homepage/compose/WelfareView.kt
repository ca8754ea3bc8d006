/*
 * Shows a home page grid of welfare items. On create it restores the list cached in shared
 * preferences, and on resume or refresh it fetches a fresh list for the user's city and replaces
 * the adapter items. Clicks are routed by content type to a sign flow, to the task presenter, or
 * to a web page. Presenter callbacks update the matching task item, redraw its row and re-save the
 * cache. All background work runs on one CoroutineSupport, which is destroyed in onDestroy.
 */
package com.cytavel.homepage.compose

import android.app.Activity
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BaseView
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

@Deprecated("不再配置")
class WelfareView : BaseView(), ITaskCenterPresenter.IView, WelfareBasicWidget.ViewClickCallback {

    companion object {
        /**
         * Preference key for the cached JSON: saveCache writes it and showCache reads it back as a
         * list of WelfareItemEntity.
         */
        const val CACHE_KEY = "home_module_welfare_list"
    }

    private var presenter: ITaskCenterPresenter? = null
    /**
     * Holds the current network load so loadData can skip a new request while one is still active,
     * for example when onResume and refresh fire close together.
     */
    private var taskJob: Job? = null
    internal val tracker by lazy { WelfareTracker() }
    override val adapter = WelfareAdapter(btnClickCallback = this)
    private val coroutine = CoroutineSupport()

    /**
     * Changes entity.contents in place. A non-empty list gets a header item built from linkText
     * and link at index 0, so three items become four with the header first. A null list returns
     * null, and an empty list is returned unchanged.
     */
    internal fun createWelfareVO(entity: WelfareEntity): MutableList<WelfareItemEntity>? {
        // Prepend the link entry as the header item
        entity.contents?.run {
            if (isNotEmpty()) {
                add(0, WelfareItemEntity(entity.linkText, entity.link))
            }
        }
        return entity.contents
    }

    private fun defaultClick(item: WelfareItemEntity) {
        context?.let {
            WebStarter.with(it).setUrl(item.buttonLink).start()
        }
    }

    /**
     * Returns null when there is no context or the activity is finishing. The preference file is
     * named by cacheKey, and CACHE_KEY is the entry inside it.
     */
    private fun getModuleSp(): SPHandle? {
        context?.let {
            if ((it as? Activity)?.isFinishing == true) return null
            return SPHandle.getInstance(it, cacheKey)
        }
        return null
    }

    private fun loadData() {
        if (taskJob?.isActive == true) return

        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val localCityService = HelloRouter.getService(ILocalCityInfoService::class.java)
                // Without local city info, both request codes are sent as empty strings.
                val service = localCityService?.getLocalCityInfo(context)
                val response = HomePageClient.createService(HomePageService::class.java)
                    .getWelfare(WelfareRequest(service?.adCode ?: "", service?.cityCode ?: ""))
                    .await()

                // Adapter and tracker updates run on the main thread. Only a successful response
                // with data replaces the items, so on failure the items shown from cache stay.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        response.data?.let {
                            val vps = createWelfareVO(it)
                            tracker.refresh = vps
                            adapter.replaceItems(vps)
                            refreshComplete()

                            withData(vps)
                            saveCache()
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures are reported and not rethrown, so the coroutine ends quietly.
                reportException("homepage_welfare_load", e)
            }
        }
    }

    /**
     * The item fields are updated before the row is redrawn, and the cache is saved last so it
     * holds the new state. task.vPosition is copied from the clicked item in onClickWelfareItem.
     */
    private fun notifyAndSaveCache(task: TaskCenterTaskEntity) {
        updateTaskItem(task)
        adapter.notifyItemChanged(task.vPosition)
        saveCache()
    }

    internal fun saveCache() {
        if (!needCache) {
            return
        }
        context?.let {
            if ((it as? Activity)?.isFinishing == true) return

            coroutine.launch(Dispatchers.IO) {
                // Waits 200 ms on the IO dispatcher, then serialises _ModuleData, which is read at
                // that moment and not when saveCache was called.
                delay(200)
                getModuleSp()?.let { sp ->
                    sp.putString(CACHE_KEY, gs.toJson(_ModuleData))
                }
            }
        }
    }

    private fun showCache() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val cacheItems: List<WelfareItemEntity> = gs.fromJson(
                    getModuleSp()?.getString(CACHE_KEY),
                    object : TypeToken<List<WelfareItemEntity>>() {}.type
                )
                // An empty cached list leaves the adapter untouched.
                if (cacheItems.isEmpty()) return@launch
                withContext(Dispatchers.Main) {
                    adapter.replaceItems(cacheItems)
                    refreshComplete()
                }
            } catch (e: Exception) {
                reportException("homepage_welfare_load_cache", e)
            }
        }
    }

    override fun afterAcceptTask(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    override fun afterReceiveAwards(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    /**
     * A header grid with three columns. The dp values become pixels only when a context exists;
     * otherwise the defaults stay.
     */
    override fun layout() = LayoutEntity(LayoutType.HEADER_GRID, 3).apply {
        context?.let {
            setHMargin(DeviceUtil.dp2px(it, 12f))
            setVMargin(DeviceUtil.dp2px(it, 4f))
            setPadding(DeviceUtil.dp2px(it, 16f))
            mHGap = DeviceUtil.dp2px(it, 9f)
            mVGap = DeviceUtil.dp2px(it, 11f)
        }
    }

    override fun onAttachView(parent: ViewGroup) {
        super.onAttachView(parent)
        bindViewCallBack = {
            it.setBackgroundResource(R.drawable.homepage_shape_bg_w_radius_8)
        }
    }

    private fun toSignAfterLogin(item: WelfareItemEntity) {
        context?.let {
            val text = it.getString(R.string.homepage_task_signed)
            // The item is marked as signed and the cache saved before the link opens, so the new
            // label stays after a reload from cache.
            item.signedBtn = text
            adapter.notifyItemChanged(item.vPosition)

            saveCache()

            WebStarter.with(it).setUrl(item.buttonLink).start()
        }
    }

    override fun onClickWelfareItem(item: WelfareItemEntity) {
        when (item.contentType) {
            1 -> toSignAfterLogin(item)
            // Copies the clicked row's position onto the task, so the afterAcceptTask and
            // afterReceiveAwards callbacks redraw the right row.
            2 -> {
                item.taskDetail?.apply {
                    vPosition = item.vPosition
                    presenter?.actBaseTaskStatus(this)
                }
            }
            else -> defaultClick(item)
        }

        // Every click is tracked, whichever branch ran.
        tracker.trackClick(item)
    }

    private fun updateTaskItem(task: TaskCenterTaskEntity) {
        val context = context ?: return
        val items = adapter.items
        if (items.isEmpty()) {
            return
        }
        // Only the first item whose task has the same taskGuid is changed. "RECEIVED" sets the
        // disabled-button text, and any other status sets buttonText to the task's btnName.
        items.firstOrNull {
            it.taskDetail?.taskGuid == task.taskGuid
        }?.apply {
            if (task.taskStatus == "RECEIVED") {
                btnDisable = context.getString(R.string.homepage_task_received_awards)
            } else {
                buttonText = task.btnName
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The presenter shares this coroutine support, so its work is cancelled together with the
        // view's own jobs in onDestroy.
        presenter = TaskCenterPresenterNewImpl(context, this.coroutine, this)
        showCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        this@WelfareView.coroutine.destroy()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Reports exposure for all items currently in the adapter.
        tracker.trackExposeAll(adapter.items)
    }

    override fun refresh() {
        super.refresh()
        loadData()
    }

}
