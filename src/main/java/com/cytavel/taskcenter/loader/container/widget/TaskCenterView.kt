package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.TaskCenterService
import com.cytavel.taskcenter.loader.container.TaskContainerRequest
import com.cytavel.taskcenter.loader.container.TaskItem
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The task card of a business page: loads the page's tasks (action taskcenter.container.load on the hitch
 * gateway) and lists them — title, reward and progress — each opening its page when tapped. The listener hears
 * whether there was anything to show.
 */
class TaskCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** Loads the card of [params]; [listener] hears the outcome (on the main thread). */
    fun load(params: TaskParams, listener: IOnContainerListener?) {
        val owner: LifecycleOwner? = findViewTreeLifecycleOwner() ?: (context as? LifecycleOwner)
        val scope = owner?.lifecycleScope ?: MainScope()
        scope.launch {
            val response = FetchManager.getInstance().getFetcher("hitch").create(TaskCenterService::class.java)
                .load(TaskContainerRequest(params.bizType, params.pageType)).await(catchError = true)
            val tasks = response.data?.tasks.orEmpty()
            if (!response.isSuccess || tasks.isEmpty()) {
                removeAllViews()
                listener?.onLoadFailed(response.code, response.msg)
                return@launch
            }
            render(response.data?.title, tasks)
            listener?.onLoadSuccess()
        }
    }

    private fun render(title: String?, tasks: List<TaskItem>) {
        removeAllViews()
        val padding = (12 * resources.displayMetrics.density).toInt()
        if (!title.isNullOrEmpty()) {
            addView(TextView(context).apply {
                text = title
                setTextColor(Color.parseColor("#242729"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setPadding(padding, padding, padding, 0)
            })
        }
        tasks.forEach { task ->
            addView(TextView(context).apply {
                text = listOfNotNull(task.title, task.rewardText, "${task.progress}/${task.target}")
                    .joinToString("  ")
                setTextColor(Color.parseColor("#4A4F57"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(padding, padding / 2, padding, padding / 2)
                task.jumpUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                    setOnClickListener { HelloRouter.build(context, url).start() }
                }
            })
        }
        visibility = View.VISIBLE
    }
}
