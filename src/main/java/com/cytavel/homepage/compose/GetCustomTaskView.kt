/*
 * Fetches custom tasks for the user's local city and shows them in a list. The module slot is
 * hidden when the response fails or has no tasks. onViewCreate binds the views and sets up the
 * adapter. Each onDataRefresh then starts one request on an IO coroutine and hands the result back
 * on the main thread to fill the adapter. The coroutine scope is also passed to the adapter and is
 * destroyed in onDestroy.
 */
package com.cytavel.homepage.compose

import android.os.Build
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.adapter.GetCustomTaskAdapter
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.GetCustomTaskRequest
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.GetCustomTaskEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.ItemSpaceDecoration
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * @program GetCustomTaskView
 *
 * @description 首页获取定制任务
 */
@Deprecated("运营不再配置")
class GetCustomTaskView: BaseAsyncView() {

    private val coroutine = CoroutineSupport()
    private var view:View? = null
    private var recyclerView:RecyclerView? = null
    private var mainTitle: AppCompatTextView? = null
    private var subTitle: AppCompatTextView? = null
    private var taskAdapter: GetCustomTaskAdapter? = null
    private var taskJob: Job ?= null
    private fun getData(block:(GetCustomTaskEntity)->Unit){
        // While a request is still running, a new call returns at once, so its block is dropped
        // rather than queued.
        if (taskJob?.isActive == true) return

        taskJob = coroutine.launch(Dispatchers.IO){
            try {
                // If the router has no city service, or the service returns no info, every
                // location field is null and the request is still sent.
                val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
                val info = localCityInfoService?.getLocalCityInfo(context)
                val service = HomePageClient.createService(HomePageService::class.java)
                val request = GetCustomTaskRequest(info?.adCode,info?.cityCode,
                    info?.longitude, info?.latitude)
                val call = service.getCustomTask(request)
                val response = call.await()
                // Switches to the main thread before the adapter and slot visibility are touched.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess && response.data != null) {
                        // Only this branch runs block. A failed or empty response hides the slot
                        // instead.
                        block.invoke(response.data!!)
                    }else{
                        simpleAdapter.setShowView(false)
                    }
                }
            }catch (e:Exception){
                // Network and parse failures are only reported, so the slot keeps whatever
                // visibility it had.
                reportException("homepage_get_task_request", e)
            }
        }
    }

    private fun initData(){
        // Without a bound view there is no context, so setup is skipped and taskAdapter stays
        // null.
        val context = view?.context ?: return
        taskAdapter = GetCustomTaskAdapter(context,coroutine)
        recyclerView?.adapter = taskAdapter
        recyclerView?.setHasFixedSize(true)
        recyclerView?.isFocusable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recyclerView?.focusable = View.NOT_FOCUSABLE
        }
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView?.addItemDecoration(ItemSpaceDecoration(4))
        mainTitle?.paint?.run { isFakeBoldText = true }
    }

    /**
     * This is called only when taskList has at least one item, which makes the !! hold.
     */
    private fun setView(response:GetCustomTaskEntity){
        taskAdapter?.updateData(response.taskList!!,
            response.activityRuleLink)
    }

    private fun showView(){
        try {
            getData { response ->
                val taskList = response.taskList
                // A null list counts as size 0, so null and empty both hide the slot; for example,
                // 3 tasks gives show = true.
                val show = taskList?.size?:0 > 0
                if(show){
                    simpleAdapter.setShowView(true)
                    setView(response)
                }else{
                    simpleAdapter.setShowView(false)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun getLayoutId() = R.layout.homepage_view_get_custom_task_style3

    override fun onDataRefresh() {
        show {
            // Stops before the base refresh and the request if the module has no context.
            if(context == null) return@show
            super.onDataRefresh()
            showView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    override fun onViewCreate(view: View) {
        this.view = view
        recyclerView = view.findViewById(R.id.recyclerView)
        mainTitle = view.findViewById(R.id.mainTitle)
        subTitle = view.findViewById(R.id.subTitle)
        initData()
    }
}
