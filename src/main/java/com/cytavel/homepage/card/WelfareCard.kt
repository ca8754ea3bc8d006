/*
 * Shows a three-column grid of welfare items as a single row of a lego page, filled either from
 * JSON cached in the card's SPHandle store or from a network call keyed by the local city's codes.
 * onDataRefresh picks the source: the cache path only decodes and publishes, while the network
 * path also feeds the tracker and writes the fresh entity back to cache. Item clicks branch on
 * contentType, and task clicks go to the presenter, whose callbacks patch the matching item in
 * both the adapter list and data.contents. The root view is inflated once and shared by every
 * holder, and all coroutines run on one CoroutineSupport destroyed in onDestroy.
 */
package com.cytavel.homepage.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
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
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the presenter's view, the adapter's click callback and its own lifecycle listener, which
 * onAttachPage registers.
 */
class WelfareCard : SimpleCard(), ITaskCenterPresenter.IView,
    WelfareBasicWidget.ViewClickCallback, ILifeCircleListener {

    /**
     * Every launch in this card goes through this one instance, which onDestroy destroys.
     */
    private val coroutine = CoroutineSupport()

    /**
     * Single root view, created on the first onCreateViewHolder call and returned inside every
     * holder after that.
     */
    private var view: View? = null

    /**
     * Handle of the running network load, which loadData checks so that requests do not overlap.
     */
    private var taskJob: Job? = null
    private val tracker by lazy { WelfareTracker() }

    internal val welfareAdapter = WelfareAdapter(btnClickCallback = this)
    private var welfareRecyclerView: RecyclerView? = null
    private var nameContainer: RelativeLayout? = null
    private var nameTv: TextView? = null
    private var moreTv: TextView? = null

    /**
     * Last published entity from cache or network, which getItemCount and the header click read.
     */
    internal var data: WelfareEntity? = null
    private var presenter: ITaskCenterPresenter? = null

    /**
     * Views are looked up before initView because it configures them, and the result is kept in
     * view for reuse.
     */
    private fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.homepage_view_welfare_lego, null)
        welfareRecyclerView = view.findViewById(R.id.welfareRecyclerView)

        nameContainer = view.findViewById(R.id.nameContainer)
        nameTv = view.findViewById(R.id.nameTv)
        moreTv = view.findViewById(R.id.moreTv)

        initView()
        this.view = view
        return view
    }

    /**
     * A null link or a missing context does nothing.
     */
    private fun defaultClick(link: String?) {
        link ?: return
        context?.let { context -> WebStarter.with(context).setUrl(link).start() }
    }

    /**
     * The header click reads data.link at click time, so it follows whichever load published last.
     */
    private fun initView() {
        welfareRecyclerView?.run {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(
                GridGapDecoration(
                    0,
                    9,
                    11,
                    3
                )
            )
            adapter = welfareAdapter
        }
        nameTv?.run {
            paint?.isFakeBoldText = true
        }

        nameContainer?.setOnClickListener {
            defaultClick(data?.link)
        }
    }

    /**
     * Any read or parse error, or a missing entry, leaves the card unchanged, and only a decoded
     * entity is published on Main.
     */
    private fun loadCache() {
        coroutine.launch(Dispatchers.IO) {
            var cacheData: WelfareEntity? = null
            try {
                val json = moduleSp?.getString("module_data")
                cacheData = gs.fromJson(json, object : TypeToken<WelfareEntity>() {}.type)
            } catch (e: Exception) {
            }
            if (cacheData == null) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                data = cacheData
                welfareAdapter.replaceItems(data?.contents)
                show()
            }
        }
    }

    /**
     * Missing ad or city codes are sent as empty strings, and any exception, including one from
     * await, is reported while the previous data stays shown.
     */
    private fun loadData() {
        // A refresh that arrives while a load is running is dropped, not queued.
        if (taskJob?.isActive == true) {
            return
        }
        taskJob = coroutine.launch(Dispatchers.IO) {
            try {
                val cityInfo =
                    HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(
                        context
                    )
                val result = HomePageClient.createService(HomePageService::class.java)
                    .getWelfare(
                        WelfareRequest(
                            cityInfo?.adCode ?: "",
                            cityInfo?.cityCode ?: ""
                        )
                    ).await()
                // UI and adapter state change only on Main, and saveCache then schedules its own
                // IO write.
                withContext(Dispatchers.Main) {
                    data = result.data
                    tracker.setRefresh(data?.contents)
                    welfareAdapter.replaceItems(data?.contents)
                    show()
                    saveCache(data)
                }
            } catch (e: Exception) {
                reportException("homepage_welfare_lego_load", e)
            }
        }
    }

    /**
     * Updates the in-memory item and redraws the row at the task's vPosition, and it writes
     * nothing to the cache.
     */
    private fun notifyAndSaveCache(taskEntity: TaskCenterTaskEntity) {
        updateTaskItem(taskEntity)
        welfareAdapter.notifyItemChanged(taskEntity.vPosition)
    }

    /**
     * Null is ignored, and otherwise the write runs on IO after a 200 ms delay.
     */
    internal fun saveCache(data: WelfareEntity?) {
        data ?: return
        coroutine.launch(Dispatchers.IO) {
            delay(200)
            cacheModuleData(data)
        }
    }

    private fun setButtonText(text: String?) {
        // Falls back to the built-in label when the entity has no linkText.
        moreTv?.text = text ?: "更多福利"
    }

    /**
     * The signed label is set and its row redrawn before the link opens, and without a context
     * nothing changes.
     */
    private fun toSignAfterLogin(item: WelfareItemEntity) {
        context?.let { context ->
            item.signedBtn = context.getString(R.string.homepage_task_signed)
            welfareAdapter.notifyItemChanged(item.vPosition)
            WebStarter.with(context).setUrl(item.buttonLink).start()
        }
    }

    // Applies the task's new state to the first item bound to the same task
    private fun updateAttribute(items: List<WelfareItemEntity>, taskEntity: TaskCenterTaskEntity, context: Context) {
        items.firstOrNull { it.taskDetail?.taskGuid == taskEntity.taskGuid }?.run {
            // RECEIVED sets the disabled label, and any other status only replaces the button
            // text.
            if (taskEntity.taskStatus == "RECEIVED") {
                btnDisable = context.getString(R.string.homepage_task_received_awards)
            } else {
                buttonText = taskEntity.btnName
            }
        }
    }

    /**
     * This needs a context and a non-empty adapter list, and then the same task is applied to both
     * the adapter list and data.contents, which may be separate lists.
     */
    private fun updateTaskItem(taskEntity: TaskCenterTaskEntity) {
        val context = context ?: return
        val items = welfareAdapter.items
        if (items.isEmpty()) {
            return
        }
        updateAttribute(items, taskEntity, context)
        data?.contents?.let {
            updateAttribute(it, taskEntity, context)
        }
    }

    override fun afterAcceptTask(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    override fun afterReceiveAwards(task: TaskCenterTaskEntity) {
        notifyAndSaveCache(task)
    }

    /**
     * Example: null or empty contents give 0, so the page shows no row, while three items give 1
     * because the whole grid is one row.
     */
    override fun getItemCount(): Int {
        return if (data?.contents.isNullOrEmpty()) {
            0
        } else {
            1
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        setLifeCircleListener(this)
    }

    /**
     * Only the header label is bound here, since the grid content comes through welfareAdapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        setButtonText(data?.linkText)
    }

    /**
     * Type 1 marks the item signed and opens its link, type 2 acts on its task, and any other type
     * opens buttonLink, with every click tracked afterwards.
     */
    override fun onClickWelfareItem(item: WelfareItemEntity) {
        when (item.contentType) {
            1 -> {
                toSignAfterLogin(item)
            }
            2 -> {
                // The row position is copied onto the task so that the presenter's callbacks
                // redraw the right row, and a type 2 item without taskDetail does nothing except
                // get tracked.
                item.taskDetail?.let { taskEntity ->
                    taskEntity.vPosition =
                        item.vPosition
                    presenter?.actBaseTaskStatus(taskEntity)
                }
            }
            else -> {
                defaultClick(item.buttonLink)
            }
        }
        tracker.trackClick(item)
    }

    override fun onCreate() {
        super.onCreate()
        // The presenter shares this card's coroutine support, and until onCreate runs, type 2
        // clicks reach a null presenter and are ignored.
        presenter = TaskCenterPresenterNewImpl(context, coroutine, this)
    }

    /**
     * Every call returns a new holder wrapping the same single view.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        if (view == null) {
            createView()
        }
        return SimpleViewHolder(
            view!!
        )
    }

    /**
     * Sources other than network and cache trigger nothing beyond the superclass handling.
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            loadData()
        } else if (LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
            loadCache()
        }
    }

    override fun onDestroy() {
        super<SimpleCard>.onDestroy()
        // Destroying the shared support follows the superclass teardown and covers loads and cache
        // writes alike.
        coroutine.destroy()
    }

    /** The card's own cache file (one per module key); null without a context. */
    private val moduleSp: SPHandle?
        get() = context?.let { SPHandle.getInstance(it, "home_module_" + (key ?: "welfare")) }

    /**
     * The whole entity is stored as JSON under the key that loadCache reads, and nothing is
     * written without a context.
     */
    private fun cacheModuleData(data: WelfareEntity) {
        moduleSp?.putString("module_data", gs.toJson(data))
    }

    /**
     * Pause, resume and stop need no work here, and they exist only because the listener interface
     * declares them.
     */
    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStop() {
    }

    /**
     * Reports exposure of every current adapter item each time the row is attached to the window.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        tracker.trackExposeAll(welfareAdapter.items)
    }

    override fun refresh() {
        super.refresh()
    }
}
