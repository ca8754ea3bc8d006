/*
 * A card view that shows the first task of a MultiTaskResult: its title, a progress view, and
 * either a take button or a countdown, depending on the task status. setData stores the result and
 * callbacks and redraws; setTaskStatus and setTaskDate change the first task in place and redraw.
 * While the status is RUNNING or FINISHED, a self-reposting runnable refreshes the countdown every
 * INTERVAL. The loop is cancelled on each status refresh, on detach and when the window is hidden,
 * and restarted when the window becomes visible. Only taskList[0] is read or written; a null or
 * empty list leaves the views as they are.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_multi_task.view.*

class HitchMultiTaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 60000 ms, so the countdown text is redrawn once a minute.
         */
        const val INTERVAL = 60000L // 倒计时刷新间隔
        const val TASK_STATUS_INIT = "INIT"
        const val TASK_STATUS_RUNNING = "RUNNING"
        const val TASK_STATUS_FINISHED = "FINISHED"
        const val TASK_STATUS_UNFINISHED = "UNFINISHED"
        const val TASK_STATUS_FORCE_STOP = "FORCE_STOP"
    }

    // setTaskStatus and setTaskDate change the tasks inside this object, so the change is seen by
    // anything else holding the same MultiTaskResult.
    internal var multiTaskResult: MultiTaskResult? = null

    private var takeMultiTaskCallback: ((MultiTask) -> Unit)? = null
    private var takeMultiTaskAwardCallback: ((MultiTask, Int) -> Unit)? = null
    private var clickTitleBarCallback: ((MultiTask) -> Unit)? = null

    // 缓存解析后的截止时间（毫秒）
    private val mCacheFormatDate by lazy { hashMapOf<String, Long?>() }

    // 计算剩余时间
    private fun getCountdown(expireDate: Long): String {
        // Clamped so a past deadline shows zero: expire 10:00:00 and now 10:00:30 gives -30000,
        // which becomes 0.
        val countDown = (expireDate - System.currentTimeMillis()).coerceAtLeast(0)
        return HitchDateUtils.formatCountdown(countDown)
    }

    init {
        // Inflated with this view as the root, so tvTitle and the other child views exist before
        // initView attaches listeners.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_multi_task, this)
        setBackgroundResource(R.drawable.hitch_shape_radius_8_gradient_fff4ec_fffbf7)
        initView()
    }

    private fun initView() {
        tvTakeMultiTask.setOnClickListener {
            // Before setData, or with an empty list, the click does nothing; only the first task
            // is passed on.
            multiTaskResult?.taskList?.takeIf { it.isNotEmpty() }?.apply {
                takeMultiTaskCallback?.invoke(get(0))
            }
        }

        // One listener is shared, so the title and the more icon act the same way.
        val clickTitleBarListener = View.OnClickListener {
            multiTaskResult?.taskList?.takeIf { it.isNotEmpty() }?.apply {
                clickTitleBarCallback?.invoke(get(0))
            }
        }
        tvTitle.setOnClickListener(clickTitleBarListener)
        ivMore.setOnClickListener(clickTitleBarListener)
    }

    fun setData(
        multiTaskResult: MultiTaskResult,
        takeMultiTaskCallback: ((MultiTask) -> Unit)? = null,
        takeMultiTaskAwardCallback: ((MultiTask, Int) -> Unit)? = null,
        clickTitleBarCallback: ((MultiTask) -> Unit)? = null,
    ) {
        this.multiTaskResult = multiTaskResult
        this.takeMultiTaskCallback = takeMultiTaskCallback
        this.takeMultiTaskAwardCallback = takeMultiTaskAwardCallback
        this.clickTitleBarCallback = clickTitleBarCallback
        // refreshTaskStatus also cancels any countdown loop left from earlier data.
        refreshDisplayTitle()
        refreshTaskStatus()
    }

    /**
     * 修改任务状态
     */
    fun setTaskStatus(status: String) {
        multiTaskResult?.taskList?.takeIf { it.isNotEmpty() }?.apply {
            get(0).taskStatus = status
        }
        refreshTaskStatus()
    }

    /**
     * 修改任务时间
     */
    fun setTaskDate(startDate: String, expireDate: String) {
        // Dates must match "yyyy-MM-dd HH:mm:ss" for refreshCountdown to parse them; a new
        // expireDate string is a new cache key, so it is parsed fresh.
        multiTaskResult?.taskList?.takeIf { it.isNotEmpty() }?.apply {
            get(0).startDate = startDate
            get(0).expireDate = expireDate
        }
        refreshTaskStatus()
    }

    // Only the progress view changes here; the task data stays as it is.
    fun setAwardStatus(index: Int, received: Boolean) = findViewById<HitchProgressView>(R.id.progressView).setAwardStatus(index, received)

    private fun refreshDisplayTitle() {
        val taskList = multiTaskResult?.taskList?.takeIf { it.isNotEmpty() } ?: return
        this@HitchMultiTaskView.post {
            // Runs after layout so measuredWidth is real, with 175dp kept for the rest of the row;
            // if the width is still 0, maxWidth is negative and no limit is set.
            val maxWidth = measuredWidth - DeviceUtil.dp2px(context, 175f)
            if (maxWidth > 0) {
                tvTitle.maxWidth = maxWidth
            }
        }
        tvTitle.text = taskList[0].titleBarName
    }

    // 每隔 INTERVAL 刷新一次倒计时
    private val mCountdownLoopRunnable by lazy {
        object : Runnable {
            override fun run() {
                multiTaskResult?.taskList?.takeIf { it.isNotEmpty() }?.let { refreshCountdown(it[0]) }
                // The runnable reposts itself even when the list is empty, so it runs until
                // removeCallbacks stops it.
                postDelayed(this, INTERVAL)
            }
        }
    }

    private fun refreshTaskStatus() {
        // Cancelled first so repeated calls never stack loops; this happens even when the new list
        // is empty.
        removeCallbacks(mCountdownLoopRunnable)

        val taskList = multiTaskResult?.taskList?.takeIf { it.isNotEmpty() } ?: return
        val task = taskList[0]
        progressView?.setData(task, takeMultiTaskAwardCallback)
        // Both views are hidden first; UNFINISHED, FORCE_STOP and unknown statuses show neither.
        llCountdown.hide()
        tvTakeMultiTask.hide()
        when (task.taskStatus) {
            TASK_STATUS_INIT -> {
                tvTakeMultiTask.show()
                tvTakeMultiTask.text = task.titleBarBtnName
            }
            TASK_STATUS_RUNNING,
            TASK_STATUS_FINISHED -> {
                llCountdown.show()
                // 定时刷新倒计时
                postDelayed(mCountdownLoopRunnable, INTERVAL)
                // 先把数据显示出来
                refreshCountdown(task)
            }
        }
    }

    internal fun refreshCountdown(task: MultiTask) {
        // A FINISHED task counts down to offerExpireDate; any other status counts to expireDate.
        val countDown = if (task.taskStatus == TASK_STATUS_FINISHED) {
            task.offerExpireDate
        } else {
            task.expireDate
        }
        // The cache is keyed by the raw string. A failed parse is stored as null, so it is never
        // retried and the text stays empty.
        if (!mCacheFormatDate.containsKey(countDown)) {
            val date = DateTimeUtils.parseDate(countDown, "yyyy-MM-dd HH:mm:ss")
            mCacheFormatDate[countDown] = date?.time
        }
        tvCountdown?.text = mCacheFormatDate[countDown]?.run { getCountdown(this) } ?: ""
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the loop so it does not keep posting after the view leaves the window.
        removeCallbacks(mCountdownLoopRunnable)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            multiTaskResult?.taskList?.takeIf { it.isNotEmpty() }?.apply {
                // The return leaves onWindowVisibilityChanged entirely.
                val task = get(0) ?: return
                if (task.taskStatus == TASK_STATUS_RUNNING || task.taskStatus == TASK_STATUS_FINISHED) {
                    refreshCountdown(task)
                    // The old loop is removed before reposting, so only one loop runs.
                    removeCallbacks(mCountdownLoopRunnable)
                    postDelayed(mCountdownLoopRunnable, INTERVAL)
                }
            }
        } else {
            // Any hidden window state stops the loop; it restarts when the window becomes visible
            // again.
            removeCallbacks(mCountdownLoopRunnable)
        }
    }

}
