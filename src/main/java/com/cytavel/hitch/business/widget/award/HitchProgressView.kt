package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.MultiTask

/**
 * The award progress of a multi-stage task: which awards were received ([setAwardStatus]) and the
 * task's button; a tap on the button asks for the next award (the callback gets the task and the
 * number of awards received so far).
 */
class HitchProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val received = sortedSetOf<Int>()
    private var task: MultiTask? = null
    private var callback: ((MultiTask, Int) -> Unit)? = null

    private val tvProgress = TextView(context).apply { setTextColor(Color.parseColor("#242729")) }
    private val tvTake = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#FF6F00"))
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad * 2, pad, pad * 2, pad)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(tvProgress, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvTake, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tvTake.setOnClickListener {
            val current = task ?: return@setOnClickListener
            callback?.invoke(current, received.size)
        }
    }

    fun setData(task: MultiTask, callback: ((MultiTask, Int) -> Unit)?) {
        this.task = task
        this.callback = callback
        tvTake.text = task.titleBarBtnName
        refresh()
    }

    /** Marks the award at [index] received or not. */
    fun setAwardStatus(index: Int, received: Boolean) {
        if (received) this.received.add(index) else this.received.remove(index)
        refresh()
    }

    private fun refresh() {
        tvProgress.text = task?.titleBarName.orEmpty() + if (received.isEmpty()) "" else " (${received.size})"
    }
}
