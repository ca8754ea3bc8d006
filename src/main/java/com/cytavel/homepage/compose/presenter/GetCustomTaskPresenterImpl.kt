/*
 * Drives a task card's action button from the task's status string. Taps go through
 * actBaseTaskStatus: an INIT task is accepted over the network, a RUNNING task opens its link
 * after a login check, and a HIT_PRIZE task claims its reward. The accept and claim requests run
 * on the IO dispatcher in the supplied coroutine scope. They switch to Main to update the task,
 * call back the view or show a toast. Both kinds of request share the single taskJob slot, so only
 * one can be in flight at a time. changeBtnStatus restyles the button from the current status and
 * runs again after a reward is claimed.
 */
package com.cytavel.homepage.compose.presenter

import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.AcceptTaskRequest
import com.cytavel.homepage.api.request.ReceiveAwardsRequest
import com.cytavel.homepage.model.AcceptTaskRequestEntity
import com.cytavel.homepage.model.GetCustomTaskItemEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.await
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class GetCustomTaskPresenterImpl(
    var context: Context?,
    var coroutine: CoroutineSupport,
    var view: GetCustomTaskPresenter.IView
) : GetCustomTaskPresenter {

    /**
     * Holds the most recent accept or claim request. A tap of either kind is ignored while this
     * job is still active.
     */
    private var taskJob: Job? = null

    /**
     * 任务 button 处理方法
     * @param textView， 用于改变外观
     * @param task Entity
     */
    override fun actBaseTaskStatus(textView: AppCompatTextView, task: GetCustomTaskItemEntity) {
        // Fixed scene names for the public entry point; a subclass can override the protected
        // overload to send different ones.
        actBaseTaskStatus(textView, task, "platform_bikeRideCard_app", "platform_bikeRideCard")
    }

    /**
     * toH5 跳转前判断是否登陆, 如果没有登陆，跳转登陆页面
     * @param url, 待跳转链接
     */
    fun startUrlCheckLogin(url: String?) {
        url ?: return
        // The token is read on every call, so the current login state is used; a null or empty
        // token counts as logged out.
        val userToken = DBAccessor.getInstance().getUserAccessor().getToken()
        // With a null context neither the login page nor the web page is opened.
        context?.let {
            if (userToken.isNullOrEmpty()) {
                // 未登陆
                HelloRouter.getService(IAccountService::class.java)
                    ?.startLogin(it)
            } else {
                WebStarter.with(it)
                    .setUrl(url)
                    .start()
            }
        }
    }

    /**
     * 统一处理「任务状态」入口
     *
     * @param subSceneNameEn 请求体中的 subSceneNameEn
     * @param SceneNameEn 请求体中的场景名
     */
    protected open fun actBaseTaskStatus(
        textView: AppCompatTextView,
        task: GetCustomTaskItemEntity,
        subSceneNameEn: String,
        SceneNameEn: String
    ) {
        // Any other status, such as RECEIVED, matches no branch, so the tap does nothing.
        when (task.status) {
            "INIT" -> {
                acceptTask(textView, task, subSceneNameEn, SceneNameEn)
            }
            "RUNNING" -> {
                startUrlCheckLogin(task.buttonLink)
            }
            "HIT_PRIZE" -> {
                receiveAwards(textView, task)
            }
        }
    }

    // 领取任务，成功后回调 view，失败时提示
    private fun acceptTask(
        textView: AppCompatTextView,
        task: GetCustomTaskItemEntity,
        subSceneNameEn: String,
        SceneNameEn: String
    ) {
        if (taskJob?.isActive == true) {
            return
        }
        taskJob = coroutine.launch(Dispatchers.IO) {
            val service = HomePageClient.createService(HomePageService::class.java)
            // The request carries one entry built from the task's group code and task code. When
            // taskDetail is null, both codes are sent as null.
            val result = service.acceptTaskList(
                AcceptTaskRequest(subSceneNameEn, listOf(AcceptTaskRequestEntity(task.taskDetail?.taskGroupCode, task.taskDetail?.taskCode)), sceneNameEn = SceneNameEn)
            ).await()
            withContext(Dispatchers.Main) {
                // If context has become null by the time the response arrives, the result is
                // dropped with no toast or callback.
                val ctx = context ?: return@withContext
                // Only the first returned task is used. A successful response with an empty or
                // missing list goes to the failure branch.
                val data = result.data?.taskList?.firstOrNull()
                if (result.isSuccess && data != null) {
                    // The task is updated in place before the callback, so the view receives the
                    // new running attributes.
                    task.setRunningAttributes(data)
                    view.afterAcceptTask(textView, task)
                } else {
                    // For an invalid token the server's message is shown; any other failure shows
                    // the generic accept-failed string.
                    val tip = if (result.isTokenInvalid) result.msg else ctx.getString(R.string.homepage_accept_task_failed)
                    HMUIToast.toast(ctx, tip)
                }
            }
        }
    }

    // 领取奖励，成功后将状态置为 RECEIVED 并刷新按钮
    private fun receiveAwards(textView: AppCompatTextView, task: GetCustomTaskItemEntity) {
        if (taskJob?.isActive == true) {
            return
        }
        taskJob = coroutine.launch(Dispatchers.IO) {
            val service = HomePageClient.createService(HomePageService::class.java)
            // Claiming is keyed by group code and taskGuid, not taskCode.
            val result = service.receiveAwards(
                ReceiveAwardsRequest(task.taskDetail?.taskGroupCode, task.taskDetail?.taskGuid)
            ).await()
            withContext(Dispatchers.Main) {
                val ctx = context ?: return@withContext
                if (result.isSuccess) {
                    // The status is set locally without a refetch. changeBtnStatus then takes its
                    // else branch, showing the dimmed, completed look.
                    task.status = "RECEIVED"
                    changeBtnStatus(textView, task)
                    view.afterReceiveAwards(textView, task)
                } else {
                    val tip = if (result.isTokenInvalid) result.msg else ctx.getString(R.string.homepage_accept_task_failed)
                    HMUIToast.toast(ctx, tip)
                }
            }
        }
    }

    /**
     * 根据对应「任务状态」改变Button样式
     * 样式由 @drawable/homepage_button_task_* 提供
     */
    override fun changeBtnStatus(textView: AppCompatTextView, task: GetCustomTaskItemEntity) {
        // 直接给text
        textView.text = task.buttonName
        // INIT and HIT_PRIZE share one actionable style, and RUNNING gets its own colour and
        // background. Every other status falls to the else branch.
        when (task.status) {
            "INIT",
            "HIT_PRIZE" -> {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
                textView.background = textView.context?.getDrawable(R.drawable.homepage_button_task_action1_14)
                textView.paint.isFakeBoldText = true
                textView.alpha = 1f
            }
            "RUNNING" -> {
                textView.setTextColor(Color.parseColor("#FE6B3B"))
                textView.background = textView.context?.getDrawable(R.drawable.homepage_button_task_action2_14)
                textView.paint.isFakeBoldText = true
                textView.alpha = 1f
            }
            else -> {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
                textView.background = textView.context?.getDrawable(R.drawable.homepage_button_task_action1_14)
                textView.paint.isFakeBoldText = true
                // Half alpha together with the fixed label below marks the task as done; that
                // label replaces the buttonName set above.
                textView.alpha = 0.5f
                textView.text = "已完成"
            }
        }
    }

}
