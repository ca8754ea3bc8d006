/*
 * Shows one task-centre card in a home-page list. On create it restores the last cached task, and
 * on every resume or refresh it fetches the bounty list off the main thread. It then shows the
 * first task on Main, caches it and tracks its exposure. The data field is what onBindView hands
 * to the item view; clicks go to the presenter, whose accept and award callbacks re-notify the
 * adapter. All launched work shares one CoroutineSupport, which onDestroy tears down.
 */
package com.cytavel.homepage.compose

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.LayoutEntity
import com.cytavel.adapter.compose.v2.BaseSingleView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.BountyListOldRequest
import com.cytavel.homepage.compose.presenter.ITaskCenterPresenter
import com.cytavel.homepage.compose.presenter.TaskCenterPresenterImpl
import com.cytavel.homepage.compose.tracker.TaskCenterTracker
import com.cytavel.homepage.compose.view.TaskItemOldView
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.TaskCenterTaskEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.View

/**
 * 首页汇总积分模块：任务中心
 */
@Deprecated("不再配置")
class TaskCenterOldView : BaseSingleView(), ITaskCenterPresenter.IView {

    companion object {

        /**
         * Single key under which the shown task is stored as JSON in this module's preferences
         * handle.
         */
        const val CACHE_KEY = "module_data_cache"
    }

    /**
     * Lazy dp-to-pixel values need an attached activity, so they are first read in layout() or
     * onViewCreate(), not at construction.
     */
    private val marginHorizontal by lazy {
        DeviceUtil.dp2px(requireAppcompatActivity(), 12f)
    }

    private val marginVertical by lazy {
        DeviceUtil.dp2px(requireAppcompatActivity(), 4f)
    }

    private val contentViewHeight by lazy {
        DeviceUtil.dp2px(requireAppcompatActivity(), 42f)
    }

    private val tracker by lazy {
        TaskCenterTracker(
            "platform_points_apphp1"
        )
    }

    /**
     * Null until onCreate, so a click arriving earlier does nothing.
     */
    private var presenter: ITaskCenterPresenter? = null

    private var coroutine = CoroutineSupport()

    /**
     * Kept only so loadData can tell whether a fetch is still running.
     */
    private var taskJob: Job? = null

    private var contentView: TaskItemOldView? = null

    /**
     * Task rendered by onBindView; null makes setDataAndShow report the module as hidden.
     */
    private var data: TaskCenterTaskEntity? = null

    /**
     * Returns null when there is no context or the host activity is finishing, which turns every
     * cache read and write into a no-op.
     */
    private fun getModuleSp(): SPHandle? {
        // 宿主 Activity 正在关闭时不再读写缓存
        return context?.takeIf { (it as? Activity)?.isFinishing != true }
            ?.let { SPHandle.getInstance(it, cacheKey) }
    }

    private fun loadData() {
        // A new request starts only when there is no previous job or it is no longer active, so
        // onResume and refresh do not stack duplicate loads.
        taskJob?.takeIf { it.isActive }?.let {
            // 正在加载任务，本次略过
            return
        }
        // Only a successful response changes what is shown; a failed one keeps the current data,
        // and thrown errors are reported instead of propagated.
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val response = HomePageClient.createService(HomePageService::class.java)
                    .getBountyListOld(BountyListOldRequest())
                    .await()
                if (response.isSuccess()) {
                    withContext(Dispatchers.Main) {
                        // Only the first task is used; an empty or missing list yields null and
                        // hides the module.
                        val bounty = response.data?.taskList?.firstOrNull()
                        setDataAndShow(bounty)
                        saveCache(bounty)
                        tracker.trackExpose(bounty)
                    }
                }
            } catch (e: Exception) {
                reportException("homepage_bounty_load_old", e)
            }
        }
    }

    /**
     * A null task is never written, so the previously cached task survives and is shown again on
     * the next onCreate.
     */
    private fun saveCache(task: TaskCenterTaskEntity?) {
        if (needCache.not()) {
            return
        }
        if (task != null) {
            coroutine.launch(Dispatchers.IO) {
                delay(200)
                getModuleSp()?.putString(CACHE_KEY, gs.toJson(task))
            }
        }
    }

    private fun setDataAndShow(task: TaskCenterTaskEntity?) {
        data = task
        notifyShow(task != null)
    }

    /**
     * Runs once from onCreate, so the card can appear before the network result arrives; a later
     * fetch replaces it.
     */
    private fun showCache() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val cache = getModuleSp()?.getString(CACHE_KEY)
                // If the parsed result is null, the launch ends without touching the view; parse
                // errors go to reportException.
                val data = gs.fromJson<TaskCenterTaskEntity>(cache, object : TypeToken<TaskCenterTaskEntity>() {}.type)
                    ?: return@launch
                withContext(Dispatchers.Main) {
                    setDataAndShow(data)
                }
            } catch (e: Exception) {
                reportException("homepage_bounty_load_cache", e)
            }
        }
    }

    /**
     * Uses 12 dp left and right and 4 dp top and bottom around the card.
     */
    override fun layout(): LayoutEntity {
        return LayoutEntity().apply {

            mMarginLeft = marginHorizontal
            mMarginRight = marginHorizontal
            mMarginTop = marginVertical
            mMarginBottom = marginVertical

        }
    }

    override fun onCreate() {
        super.onCreate()
        presenter = TaskCenterPresenterImpl(context, coroutine, this)
        showCache()
    }

    override fun onViewCreate(): View {
        // Reuses the existing view, so repeated calls never build a second item; it fills the
        // width and wraps its height, with a 42 dp minimum.
        return contentView ?: TaskItemOldView(requireAppcompatActivity()).apply {
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            minimumHeight = contentViewHeight
            setBackgroundResource(R.drawable.homepage_task_bg_r8)
            contentView = this
        }
    }

    private fun onClickTask(task: TaskCenterTaskEntity) {
        presenter?.actBaseTaskStatus(task)
    }

    /**
     * The callback both forwards the task to the presenter and records a click.
     */
    override fun onBindView() {
        contentView?.show(data, object : TaskItemOldView.ViewClickCallback {
            override fun onClick(task: TaskCenterTaskEntity) {
                onClickTask(task)
                tracker.trackClick(task)
            }
        })
    }

    /**
     * Redraws the list after the presenter finishes an accept so the item reflects its new status.
     */
    override fun afterAcceptTask(task: TaskCenterTaskEntity) {
        // 用户接单
        adapter.notifyDataSetChanged()
    }

    override fun afterReceiveAwards(task: TaskCenterTaskEntity) {
        // 领取奖励
        adapter.notifyDataSetChanged()
    }

    /**
     * Cancels pending fetches and cache writes together with everything else launched on this
     * support.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }


    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Shares loadData's guard, so a refresh during an active fetch is skipped.
     */
    override fun refresh() {
        super.refresh()
        loadData()
    }

}
