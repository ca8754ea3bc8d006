package com.cytavel.vehicle.middle.evaluation.view

import android.content.Context
import android.graphics.Color
import android.widget.TextView

/**
 * 评价标签：每个标签一个可选中的文字块，放进 [flowLayout]；选中状态变化时回调 [onCheckChanged]。
 * 选中色按业务区分（4 打车绿，其余蓝）。
 */
class EvaluationFlowLayoutAdapter(
    private val context: Context,
    private val flowLayout: FlowLayout,
    private val businessType: Int,
    private val onCheckChanged: () -> Unit
) {
    private var data: LinkedHashMap<String, Boolean> = linkedMapOf()

    fun setData(data: LinkedHashMap<String, Boolean>) {
        this.data = data
    }

    /** 按当前数据重建标签 */
    fun initView() {
        flowLayout.removeAllViews()
        val density = context.resources.displayMetrics.density
        data.keys.forEach { text ->
            val tagView = TextView(context).apply {
                this.text = text
                setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
            }
            paint(tagView, data[text] == true)
            tagView.setOnClickListener {
                val checked = data[text] != true
                data[text] = checked
                paint(tagView, checked)
                onCheckChanged()
            }
            flowLayout.addView(tagView)
        }
    }

    /** 选中的标签文字 */
    fun getCheckedList(): List<String> = data.filterValues { it }.keys.toList()

    private fun paint(view: TextView, checked: Boolean) {
        val checkedColor = if (businessType == 4) Color.parseColor("#FF1CBF6E") else Color.parseColor("#FF0B82F1")
        view.setBackgroundColor(if (checked) checkedColor else Color.parseColor("#FFF2F4F7"))
        view.setTextColor(if (checked) Color.WHITE else Color.parseColor("#FF242729"))
    }
}
