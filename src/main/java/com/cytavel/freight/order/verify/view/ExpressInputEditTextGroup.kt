package com.cytavel.freight.order.verify.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.jingyao.freight.R

/**
 * 收货码输入框组：一排单字符数字输入框，输入后自动跳到下一格，删除时回到上一格，
 * 全部填满时通过 OnInputFinishedListener 回调拼接后的收货码；有格子被清空时回调空串（收货码不完整）。
 */
class ExpressInputEditTextGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val CODE_LENGTH = 4
    }

    private val editTexts = ArrayList<EditText>(CODE_LENGTH)

    private var onInputFinishedListener: IInputEditTextGroupPresenter.OnInputFinishedListener? = null

    /**
     * 第一个输入框
     */
    val firstEt: EditText
        get() = editTexts[0]

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        for (i in 0 until CODE_LENGTH) {
            val et = EditText(context)
            et.gravity = Gravity.CENTER
            et.inputType = InputType.TYPE_CLASS_NUMBER
            et.filters = arrayOf(InputFilter.LengthFilter(1))
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            et.setTextColor(Color.parseColor("#242629"))
            et.setBackgroundResource(R.drawable.freight_verify_code_cell_bg)
            et.isCursorVisible = false
            et.addTextChangedListener(CellWatcher(i))
            et.setOnKeyListener { _, keyCode, event ->
                // 空格子上按删除键时回到上一格并清空它
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                    && et.text.isEmpty() && i > 0
                ) {
                    editTexts[i - 1].setText("")
                    editTexts[i - 1].requestFocus()
                    true
                } else {
                    false
                }
            }
            val lp = LayoutParams(size, size)
            lp.setMargins(margin, 0, margin, 0)
            addView(et, lp)
            editTexts.add(et)
        }
    }

    fun setOnInputFinishedListener(listener: IInputEditTextGroupPresenter.OnInputFinishedListener?) {
        onInputFinishedListener = listener
    }

    /**
     * 清空所有格子，焦点回到第一格
     */
    fun clearInputString() {
        for (i in editTexts.indices.reversed()) {
            editTexts[i].setText("")
        }
        firstEt.requestFocus()
    }

    /**
     * 当前已输入的内容
     */
    fun getInputString(): String = editTexts.joinToString("") { it.text.toString() }

    private inner class CellWatcher(private val index: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                onInputFinishedListener?.onInputFinished("")
                return
            }
            if (index < editTexts.size - 1) {
                editTexts[index + 1].requestFocus()
            }
            val input = getInputString()
            if (input.length == editTexts.size) {
                onInputFinishedListener?.onInputFinished(input)
            }
        }
    }
}
