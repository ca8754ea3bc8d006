/*
 * Routes a task-center task to one action by its status string: an "INIT" task is accepted on the
 * server, a "RUNNING" task opens its button link (or the login screen when no token is stored),
 * and a "FINISHED" task has its awards claimed. Network calls run on the IO dispatcher of the
 * supplied coroutine scope, then switch to Main to update the task object, show a toast and notify
 * the view. Subclasses choose the scene name sent with acceptance, the detail link and the success
 * feedback through the open and protected members.
 */
package com.cytavel.homepage.compose.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.AcceptTaskRequest
import com.cytavel.homepage.api.request.ReceiveAwardsRequest
import com.cytavel.homepage.model.AcceptTaskRequestEntity
import com.cytavel.homepage.model.TaskCenterTaskEntity
import com.cytavel.homepage.model.TaskCenterTaskListEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class TaskCenterPresenterImpl(var context: Context?,
                                   var coroutine: CoroutineSupport,
                                   var view: ITaskCenterPresenter.IView) : ITaskCenterPresenter {
    /**
     * Supplies the default scene name; the subclass overrides this entry point to pass a different
     * one.
     */
    override fun actBaseTaskStatus(task: TaskCenterTaskEntity) {
        actBaseTaskStatus(task, "platform_points_apphp1")
    }

    protected open fun actBaseTaskStatus(task: TaskCenterTaskEntity, subSceneNameEn: String) {
        // Any other status, including "RECEIVED" set after a successful claim, matches no branch
        // and does nothing, so a claimed task is not claimed again from here.
        when (task.taskStatus) {
            "INIT" -> acceptTask(task, subSceneNameEn)
            "RUNNING" -> startUrlCheckLogin(task)
            "FINISHED" -> receiveAwards(task)
        }
    }

    /**
     * The base presenter has no detail page and returns an empty string; the subclass returns a
     * real link.
     */
    override fun getDetailLinkUrl(): String {
        return ""
    }

    private fun acceptTask(task: TaskCenterTaskEntity, subSceneNameEn: String) {
        coroutine.launch(Dispatchers.IO) {
            // The request carries a single-entry list built from this task's group code, task code
            // and expert id.
            val taskList = AcceptTaskRequestEntity(taskGroupCode = task.taskGroupCode, taskCode = task.taskCode, expertId = task.expertId)

            val request = AcceptTaskRequest(subSceneNameEn, listOf(taskList))
            val response: HiResponse<TaskCenterTaskListEntity> = HomePageClient.createService(HomePageService::class.java).acceptTaskList(request).await()
            withContext(Dispatchers.Main) {
                // The context may be cleared while the request is in flight; a null context skips
                // all result handling, including the view callback.
                val currentContext = context ?: return@withContext
                val acceptTaskEntity = response.data?.taskList?.firstOrNull()
                // Success needs both the success flag and at least one returned task; only the
                // first returned entry is applied to the local task.
                if (response.isSuccess && acceptTaskEntity != null) {
                    task.setRunningAttributes(acceptTaskEntity)
                    HMUIToast.toastSuccess(currentContext, currentContext.getString(R.string.homepage_task_accept_task_success))
                    view.afterAcceptTask(task)
                } else {
                    // For an invalid token the server's own message is shown; any other failure
                    // shows a generic localized text.
                    val message = if (response.isTokenInvalid) response.msg
                    else currentContext.getString(R.string.homepage_accept_task_failed)
                    HMUIToast.toast(currentContext, message)
                }
            }
        }
    }

    private fun receiveAwards(task: TaskCenterTaskEntity) {
        coroutine.launch(Dispatchers.IO) {
            // Claiming is keyed by the group code and the task's guid, not its task code.
            val request = ReceiveAwardsRequest(taskGroupCode = task.taskGroupCode, taskGuid = task.taskGuid)
            val response = HomePageClient.createService(HomePageService::class.java).receiveAwards(request).await()
            withContext(Dispatchers.Main) {
                val currentContext = context ?: return@withContext
                if (response.isSuccess) {
                    // The local task is marked before the hook and the view callback run, so a
                    // later tap on it falls through actBaseTaskStatus.
                    task.taskStatus = "RECEIVED"
                    onAwardsReceived(task)
                    view.afterReceiveAwards(task)
                } else {
                    val message = if (response.isTokenInvalid) response.msg
                    else currentContext.getString(R.string.homepage_receive_awards_failed)
                    HMUIToast.toast(currentContext, message)
                }
            }
        }
    }

    /**
     * Default success feedback is a toast; it runs before view.afterReceiveAwards, and a subclass
     * may replace it.
     */
    open fun onAwardsReceived(task: TaskCenterTaskEntity) {
        val currentContext = context ?: return
        HMUIToast.toastSuccess(currentContext, currentContext.getString(R.string.homepage_task_receive_awards_success))
    }

    private fun startUrlCheckLogin(task: TaskCenterTaskEntity) {
        val token = DBAccessor.getInstance().getUserAccessor().getToken()
        val currentContext = context ?: return
        // Without a token the user has to log in before the task page can be opened
        if (token.isNullOrEmpty()) {
        HelloRouter.getService(IAccountService::class.java)?.startLogin(currentContext)
        } else {
            // The page is opened only when a token exists and the context is still set.
            WebStarter.with(currentContext).setUrl(task.buttonLink).start()
        }
    }
}
