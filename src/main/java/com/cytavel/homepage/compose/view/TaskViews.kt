package com.cytavel.homepage.compose.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.model.TaskCenterTaskEntity
import com.jingyao.freight.R

private fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

/** A text of the given size (sp) and colour. */
internal fun Context.label(sizeSp: Float, color: String, bold: Boolean = false): TextView = TextView(this).apply {
    textSize = sizeSp
    setTextColor(Color.parseColor(color))
    if (bold) typeface = Typeface.DEFAULT_BOLD
    maxLines = 2
}

/** A rounded action button. */
internal fun Context.actionButton(): TextView = TextView(this).apply {
    textSize = 13f
    setTextColor(Color.WHITE)
    gravity = Gravity.CENTER
    setBackgroundResource(R.drawable.homepage_button_task_action1_14)
    setPadding(dp(12f), dp(4f), dp(12f), dp(4f))
}

/** Text of a task's button by its status: the server's name, else one for the status. */
internal fun TaskCenterTaskEntity.buttonText(): String = when {
    !btnName.isNullOrBlank() -> btnName!!
    taskStatus == TaskCenterTaskEntity.INIT_STATUS -> "领任务"
    taskStatus == TaskCenterTaskEntity.RUNNING_STATUS -> "去完成"
    taskStatus == TaskCenterTaskEntity.FINISHED_STATUS -> "领奖励"
    taskStatus == TaskCenterTaskEntity.RECEIVED_STATUS -> "已领取"
    else -> ""
}

/** One task of the task centre: name, reward, progress and its button. */
open class TaskItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    protected val nameTv = context.label(15f, "#242729", bold = true)
    protected val descTv = context.label(12f, "#879099")
    protected val progressTv = context.label(12f, "#FF7A00")
    protected val actionTv = context.actionButton()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(context.dp(12f), context.dp(10f), context.dp(12f), context.dp(10f))
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(nameTv)
            addView(descTv)
            addView(progressTv)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    open fun show(task: TaskCenterTaskEntity?, callback: TaskClickCallback?) {
        task ?: return
        nameTv.text = task.taskName
        descTv.text = listOf(task.guideAwardDesc, task.guideDesc).firstOrNull { !it.isNullOrBlank() } ?: ""
        val total = task.totalProgress
        progressTv.text = if (!total.isNullOrBlank() && total != "0") "${task.currentProgress ?: "0"}/$total" else ""
        progressTv.visibility = if (progressTv.text.isNullOrEmpty()) GONE else VISIBLE
        actionTv.text = task.buttonText()
        val done = task.taskStatus == TaskCenterTaskEntity.RECEIVED_STATUS
        actionTv.isEnabled = !done
        actionTv.setBackgroundResource(if (done) R.drawable.homepage_shape_main_tab_loading else R.drawable.homepage_button_task_action1_14)
        actionTv.setOnClickListener { callback?.onClick(task) }
    }
}

/** Head of the task centre: its title and a link to all tasks. */
class TaskCenterHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val titleTv = context.label(16f, "#242729", bold = true).apply { text = "赏金任务" }
    private val moreTv = context.label(12f, "#879099").apply { text = "更多 >" }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(context.dp(12f), context.dp(12f), context.dp(12f), context.dp(4f))
        addView(titleTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(moreTv)
    }

    fun show(task: TaskCenterTaskEntity?, callback: TaskClickCallback?) {
        val link = task?.vHeaderLinkUrl
        moreTv.visibility = if (link.isNullOrBlank()) GONE else VISIBLE
        moreTv.setOnClickListener { WebStarter.with(context).setUrl(link).start() }
    }
}

/** The goods that task bounty can be exchanged for. */
class TaskExchangeGoodsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val nameTv = context.label(14f, "#242729", bold = true)
    private val priceTv = context.label(12f, "#FF4848")
    private val actionTv = context.actionButton()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(context.dp(12f), context.dp(8f), context.dp(12f), context.dp(12f))
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(nameTv)
            addView(priceTv)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionTv)
    }

    fun show(task: TaskCenterTaskEntity?, callback: TaskClickCallback?) {
        val good = task?.vBountyGood ?: return
        nameTv.text = good.goodName
        priceTv.text = listOfNotNull(
            good.bountyCount?.takeIf { it.isNotBlank() }?.let { "${it}赏金" },
            good.originPrice?.takeIf { it.isNotBlank() }?.let { "市场价¥$it" }
        ).joinToString("  ")
        actionTv.text = good.btnName?.takeIf { it.isNotBlank() } ?: "去兑换"
        actionTv.setOnClickListener {
            if (!good.url.isNullOrBlank()) WebStarter.with(context).setUrl(good.url).start()
            callback?.onClick(task)
        }
    }
}

/** The older single-task card. */
class TaskItemOldView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TaskItemView(context, attrs) {

    interface ViewClickCallback {
        fun onClick(task: TaskCenterTaskEntity)
    }

    fun show(task: TaskCenterTaskEntity?, callback: ViewClickCallback?) {
        show(task, object : TaskClickCallback {
            override fun onClick(task: TaskCenterTaskEntity) {
                callback?.onClick(task)
            }
        })
        visibility = if (task == null) View.INVISIBLE else View.VISIBLE
    }
}
