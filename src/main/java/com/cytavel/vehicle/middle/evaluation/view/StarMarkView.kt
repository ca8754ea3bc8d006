package com.cytavel.vehicle.middle.evaluation.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.middle.evaluation.config.OperatorType

/** 五颗星的打分控件：可编辑时点第 n 颗星即打 n 分 */
class StarMarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val stars = List(MAX) { index ->
        TextView(context).apply {
            text = "★"
            textSize = 28f
            gravity = Gravity.CENTER
            tag = index + 1
        }
    }

    var score: Int = 0
        private set

    init {
        orientation = HORIZONTAL
        stars.forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)) }
        paint()
    }

    /** 设置分数；[type] 为 [OperatorType.EDIT] 时可点选，每次点选回调 [onScore] */
    fun setScoreValue(type: Int, score: Int, onScore: ((Int) -> Unit)? = null) {
        this.score = score
        paint()
        stars.forEach { star ->
            if (type == OperatorType.EDIT) {
                star.setOnClickListener {
                    this.score = star.tag as Int
                    paint()
                    onScore?.invoke(this.score)
                }
            } else {
                star.setOnClickListener(null)
                star.isClickable = false
            }
        }
    }

    private fun paint() {
        stars.forEachIndexed { index, star ->
            star.setTextColor(if (index < score) Color.parseColor("#FFFFB400") else Color.parseColor("#FFDDE1E6"))
        }
    }

    companion object {
        const val MAX = 5
    }
}
