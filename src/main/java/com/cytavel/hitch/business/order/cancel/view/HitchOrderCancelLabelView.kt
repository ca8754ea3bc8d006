package com.cytavel.hitch.business.order.cancel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * The cancel reasons as labels to pick one from; the label that is written by hand ([Label.isInput])
 * takes its text from [reasonMsg] once set.
 */
class HitchOrderCancelLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class Label(
        val index: Int,
        var selected: Boolean,
        val reasonId: Int,
        val content: String = "",
        val isInput: Boolean = false
    )

    private var labels: List<Label> = emptyList()
    private var inputText: String? = null

    /** The picked reason, or null while none is picked. */
    val reasonId: Int? get() = labels.firstOrNull { it.selected }?.reasonId

    /** The picked reason's text (the written one for the hand-written label). */
    var reasonMsg: String?
        get() = labels.firstOrNull { it.selected }?.let { if (it.isInput) inputText else it.content }
        set(value) {
            inputText = value
        }

    var onLabelSelected: ((Label) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setLabels(list: List<Label>) {
        labels = list
        removeAllViews()
        list.forEach { label ->
            addView(CheckBox(context).apply {
                text = label.content
                isChecked = label.selected
                setOnClickListener {
                    labels.forEach { it.selected = it === label }
                    for (i in 0 until childCount) (getChildAt(i) as? CheckBox)?.isChecked = labels.getOrNull(i)?.selected == true
                    onLabelSelected?.invoke(label)
                }
            })
        }
    }
}
