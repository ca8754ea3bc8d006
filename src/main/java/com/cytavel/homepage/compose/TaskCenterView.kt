/*
 * Shows a home-page task and bounty list as one grid section. onCreate builds the presenter on the
 * shared CoroutineSupport and restores the last saved list from shared preferences. onResume and
 * refresh fetch the bounty list on IO, then build rows and hand them to the adapter on Main, and
 * save the module data again. Item clicks go to the presenter, whose accept and award callbacks
 * redraw that row and save again. Every coroutine here is launched on the one CoroutineSupport
 * that onDestroy destroys.
 */
package com.cytavel.homepage.compose

import android.app.Activity
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.LayoutEntity
import com.cytavel.adapter.compose.LayoutType
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.adapter.TaskItemAdapter
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.BountyListRequest
import com.cytavel.homepage.compose.presenter.ITaskCenterPresenter
import com.cytavel.homepage.compose.presenter.TaskCenterPresenterNewImpl
import com.cytavel.homepage.compose.tracker.TaskCenterTracker
import com.cytavel.homepage.compose.view.TaskClickCallback
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.TaskCenterEntity
import com.cytavel.homepage.model.TaskCenterTaskEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(message = "不再配置")
class TaskCenterView : BaseView(), ITaskCenterPresenter.IView, TaskClickCallback {

    private var presenter: ITaskCenterPresenter? = null
    override val adapter = TaskItemAdapter(clickCallback = this)
    private val coroutine: CoroutineSupport = CoroutineSupport()
    /**
     * Holds the running load so that loadData can skip a second request while one is in flight.
     */
    private var taskJob: Job? = null

    public override fun onCreate() {
        super.onCreate()
        // The presenter is handed the same coroutine scope and this view, so its work ends when
        // onDestroy destroys that scope.
        presenter = TaskCenterPresenterNewImpl( context , coroutine , this )
        showCache()
    }

    override fun layout(): LayoutEntity {
        // The margin and padding values are lazy and call requireAppcompatActivity, so layout()
        // must run only once an activity is available.
        return LayoutEntity( LayoutType.HEADER_GRID , 1 ).apply {
            mPaddingBottom = paddingBottom
            setHMargin(marginHorizontal)
            setVMargin(marginVertical)
        }
    }

    override fun onAttachView( parent: ViewGroup ) {
        super.onAttachView( parent )
        // Each bound view gets the module's background drawable.
        bindViewCallBack = {
            it.setBackgroundResource( R.drawable.homepage_shape_bg_w_radius_8 )
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    public override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun refresh() {
        super.refresh()
        loadData()
    }

    private fun loadData() {
        // Copying to a local allows the null and isActive checks on one value; if a load is still
        // active, a resume or refresh during it is ignored.
        val curJob = taskJob
        if (curJob != null && curJob.isActive) {
            return
        }
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val bountyListRequest = BountyListRequest()
                val taskCenterEntityResponse = HomePageClient.createService(HomePageService::class.java)
                    .getBountyList( bountyListRequest ).await()
                // Adapter and UI calls must run on Main, so the result is handled after switching
                // back from IO.
                withContext(Dispatchers.Main) {
                    if (taskCenterEntityResponse.isSuccess) {
                        val tasks = createTasksVO(taskCenterEntityResponse)
                        adapter.setItems(tasks)
                        // refreshComplete is called on success, on a failed response and on an
                        // exception, so a refresh always ends.
                        refreshComplete()
                        withData(tasks)
                        // saveCache serializes _ModuleData, so it runs after withData has been
                        // given the new rows.
                        saveCache()
                        tracker.trackTasksExpose(tasks)
                    } else {
                        refreshComplete()
                    }
                }
            }catch (e: Exception){
                reportException("homepage_bounty_load" , e)
                withContext(Dispatchers.Main) {
                    refreshComplete()
                }
            }
        }
    }

    override fun onClick( task: TaskCenterTaskEntity) {
        presenter?.actBaseTaskStatus(task)
        tracker.trackClick(task)
    }

    override fun afterAcceptTask(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    override fun afterReceiveAwards(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    /**
     * task.vPosition is used directly as the adapter position to redraw.
     */
    private fun notifyAndSaveCache(task: TaskCenterTaskEntity) {
        adapter.notifyItemChanged(task.vPosition)
        saveCache()
    }

    /**
     * Builds the row list: a header row with the presenter's detail link, then the tasks, then one
     * row for bountyGood. For example, three tasks plus a bountyGood give five rows. An empty or
     * null task list adds no header, and no data gives an empty list.
     */
    private fun createTasksVO(resp: HiResponse<TaskCenterEntity>): MutableList<TaskCenterTaskEntity> {
        val list = ArrayList<TaskCenterTaskEntity>()
        resp.data?.let { data ->
            data.task?.taskList?.let {
                if (it.isNotEmpty()) {
                    list.add(TaskCenterTaskEntity(linkUrl = presenter?.getDetailLinkUrl()))
                    list.addAll(it)
                }
            }
            data.bountyGood?.let {
                list.add(TaskCenterTaskEntity(it))
            }
        }
        return list
    }


    /**
     * Returns null with no context or a finishing activity, so callers skip preference access.
     */
    private fun getModuleSp(): SPHandle? {
        context?.let {
            if (it is Activity && it.isFinishing) {
                return null
            }
            return SPHandle.getInstance(it, cacheKey)
        }
        return null
    }

    private fun saveCache() {
        // needCache turns off all cache writes for this module.
        if (!needCache) {
            return
        }
        context?.let {
            if (it is Activity && it.isFinishing) {
                return
            }
            // The write runs on IO after a 200 ms delay and is not tracked by taskJob.
            coroutine.launch(Dispatchers.IO) {
                delay(200);
                getModuleSp()?.putString(CACHE_KEY, gs.toJson(_ModuleData))
            }
        }
    }

    private fun showCache() {
        coroutine.launch(Dispatchers.IO) {
            try {
                // Reads the JSON list that saveCache stored under CACHE_KEY in the preferences
                // file named by cacheKey.
                val cache = getModuleSp()?.getString(CACHE_KEY)
                val cacheData: MutableList<TaskCenterTaskEntity> =
                    gs.fromJson(cache, object : TypeToken<List<TaskCenterTaskEntity>>() {}.type)
                // An empty saved list leaves the adapter untouched until the network load fills
                // it.
                if (cacheData.isEmpty()) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    adapter.setItems(cacheData)
                    refreshComplete()
                }
            }catch (e: Exception){
                // Any read or parse failure is only reported, and the view stays empty until
                // loadData succeeds.
                reportException("homepage_bounty_load_cache" , e)
            }
        }
    }

    private val marginHorizontal by lazy {
        DeviceUtil.dp2px( requireAppcompatActivity() , 12f )
    }

    private val marginVertical by lazy {
        DeviceUtil.dp2px( requireAppcompatActivity() , 4f )
    }

    private val paddingBottom by lazy {
        DeviceUtil.dp2px( requireAppcompatActivity() , 5f )
    }

    /**
     * Created on first use with a fixed page identifier for the expose and click events.
     */
    internal val tracker by lazy {
        TaskCenterTracker("platform_points_apphp")
    }

    companion object {
        const val CACHE_KEY = "home_module_task_list"
    }
}
