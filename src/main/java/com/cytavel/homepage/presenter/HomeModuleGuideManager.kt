/*
 * Shows a pull-down guide overlay on the home page at most twice across app launches: the first
 * time right away, and the second time only after enough later launches have been counted.
 * onChanged reacts to a "HOME_M_FLOW_WITH_DATA" event by queuing a task at priority 400 with
 * DialogPriorityShowUtil. When that task's show runs, showGuideIfNeeded checks the counts
 * persisted in the home-page shared preferences and inflates the guide into rootView. A click, a
 * pull of more than a third of the screen, or a 10-second timer hides the guide again. rootView
 * must be set before the task runs, or nothing is inflated.
 */
package com.cytavel.homepage.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.ActionEvent
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.utils.getHomePageSpHandle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页下拉指引浮层管理：通过优先级弹窗系统展示，点击、下拉或超时后隐藏
 */
class HomeModuleGuideManager(
    var context: Activity,
    var viewStubId: Int,
    var contentViewId: Int,
    var coroutine: CoroutineSupport
) : Observer<ActionEvent> {

    interface ModuleGuideCallback {
        /** 用户点击指引后触发 */
        fun onGuideClicked(currentState: Int)
    }

    var rootView: ViewGroup? = null
    var guideView: View? = null
    /**
     * Moves from STATE_UNSET to STATE_SHOWN to STATE_HIDDEN, and the >= STATE_SHOWN checks keep a
     * shown or hidden guide from being queued or shown again by this instance.
     */
    private var guideState: Int = STATE_UNSET

    var callback: ModuleGuideCallback? = null

    /** 以优先级 400 注册到 DialogPriorityShowUtil 的任务 */
    private var priorityTask: PriorityDialogTask? = null

    /**
     * Worked out on the first onScrolled call, using the Activity passed in.
     */
    private val screenHeight by lazy { DeviceUtils.getScreen(context).height }

    /**
     * 根据已展示次数和启动次数判断是否展示指引浮层
     */
    private fun showGuideIfNeeded() {
        if (context.isFinishing || guideState >= STATE_SHOWN) return
        val showCount = readShowCount(context)
        // For example, a count of 0 shows now, and a count of 1 shows only once the start count
        // has reached 5.
        if (showCount > 1) return
        if (showCount == 1 && readStartCount(context) < START_COUNT_LIMIT) return
        showGuideView(showCount)
    }

    private fun showGuideView(showCount: Int) {
        // After a ViewStub inflates it leaves the hierarchy, so on later calls this lookup gives
        // null and no second inflate happens. If rootView is null, guideState stays STATE_UNSET.
        rootView?.findViewById<ViewStub?>(viewStubId)?.inflate()
        guideView = rootView?.findViewById(contentViewId)
        guideView?.let {
            guideState = STATE_SHOWN
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                onGuideDismissed()
                reportClick()
            }
            reportExposure()
            scheduleAutoHide()
            // Stores the count plus one, so 0 becomes 1, which is the value that lets
            // incrementStartCount begin counting launches.
            getHomePageSpHandle(it.context).putInt(GUIDE_SHOW_COUNT_KEY, showCount + 1)
        }
    }

    private fun onGuideDismissed() {
        DialogPriorityShowUtil.removeTask(priorityTask)
        // The value passed is the cached bar height from HomeCache, not guideState.
        callback?.onGuideClicked(getCachedState())
        hideGuide()
    }

    private fun scheduleAutoHide() {
        // If the guide was already hidden by a click or a scroll, hideGuide returns early when the
        // timer fires.
        coroutine.launch {
            delay(HIDE_DELAY_MILLIS)
            hideGuide()
        }
    }

    private fun getCachedState(): Int {
        return HomeCache.getBarHeight(context)
    }

    private fun reportClick() {
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "app_home_new", "platform_pulldown_guidance")
        )
    }

    private fun reportExposure() {
        HiUBT.getInstance().track(
            ExposeEvent("platform", "app_home_new", "platform_pulldown_guidance", "platform_pulldown_guidance", 1)
        )
    }

    //================================== onAction监听 ==================================

    /**
     * [Action回调] 收到 HOME_M_FLOW_WITH_DATA 时，通过优先级系统展示指引
     */
    override fun onChanged(event: ActionEvent?) {
        if (guideState >= STATE_SHOWN) return
        if (event?.action == "HOME_M_FLOW_WITH_DATA") {
            // Each matching event that arrives before the guide is shown builds a new task and
            // overwrites priorityTask, so onDismissed removes only the latest one.
            val task = object : PriorityDialogTask {
                override fun onCancel() {}
                override fun show() { showGuideIfNeeded() }
                fun onRetry() { showGuideIfNeeded() }
            }
            priorityTask = task
            DialogPriorityShowUtil.addTask(context, 400, task)
        }
    }

    /** 下拉距离超过屏幕高度1/3时隐藏 */
    fun onScrolled(distance: Int) {
        // For example, with a screen height of 1800 the limit is 600, so a distance of 601 hides
        // the guide.
        if (distance > screenHeight / 3f) hideGuide()
    }

    fun hideGuide() {
        // Returns early, so repeated calls from the timer, a click or scrolling are harmless.
        if (guideState == STATE_HIDDEN || context.isFinishing) return
        guideState = STATE_HIDDEN
        guideView?.visibility = View.GONE
    }

    companion object {
        const val APP_START_COUNT_KEY = "HB_APP_START_COUNT"
        const val GUIDE_SHOW_COUNT_KEY = "HB_HOME_GUIDE_SHOW_COUNT"
        const val START_COUNT_LIMIT = 5
        const val HIDE_DELAY_MILLIS = 10000L

        /** 指引已展示过一次时，累加启动次数 */
        fun incrementStartCount(context: Context) {
            // Launches are counted only while the guide has been shown exactly once, which is the
            // only case that reads the start count.
            if (readShowCount(context) == 1) {
                val startCount = readStartCount(context)
                getHomePageSpHandle(context).putInt(APP_START_COUNT_KEY, startCount + 1)
            }
        }

        private fun readShowCount(context: Context): Int =
            getHomePageSpHandle(context).getInt(GUIDE_SHOW_COUNT_KEY, 0)

        private fun readStartCount(context: Context): Int =
            getHomePageSpHandle(context).getInt(APP_START_COUNT_KEY, 0)

        const val STATE_UNSET = -1
        const val STATE_SHOWN = 1
        const val STATE_HIDDEN = 2
    }
}
