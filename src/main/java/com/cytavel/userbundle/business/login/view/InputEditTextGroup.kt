package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.jingyao.freight.R

/**
 * A row of one-character boxes for a verification code (6 unless `inputCount` says otherwise).
 * Typing moves to the next box, delete on an empty box goes back one, and a full row is handed to
 * the listener.
 */
class InputEditTextGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val boxes = ArrayList<EditText>()
    private var listener: IInputEditTextGroupPresenter.OnInputFinishedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputEditTextGroup)
        val count = a.getInt(R.styleable.InputEditTextGroup_inputCount, 6)
        a.recycle()
        val size = resources.getDimensionPixelSize(R.dimen.user_code_box_size)
        val gap = resources.getDimensionPixelSize(R.dimen.user_code_box_gap)
        for (i in 0 until count) {
            val box = EditText(context)
            box.gravity = Gravity.CENTER
            box.inputType = InputType.TYPE_CLASS_NUMBER
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.textSize = 20f
            box.setBackgroundResource(R.drawable.user_bg_code_box)
            box.setTextColor(ContextCompat.getColor(context, R.color.user_color_333333))
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) return
                    if (i < boxes.size - 1) {
                        boxes[i + 1].requestFocus()
                    } else {
                        notifyIfFinished()
                    }
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.text.isEmpty() && i > 0) {
                    boxes[i - 1].setText("")
                    boxes[i - 1].requestFocus()
                    true
                } else {
                    false
                }
            }
            val lp = LayoutParams(size, size)
            if (i > 0) lp.leftMargin = gap
            addView(box, lp)
            boxes.add(box)
        }
    }

    private fun notifyIfFinished() {
        val code = inputString
        if (code.length == boxes.size) {
            listener?.onInputFinished(code)
        }
    }

    val inputString: String
        get() = boxes.joinToString("") { it.text.toString() }

    fun setOnInputFinishedListener(listener: IInputEditTextGroupPresenter.OnInputFinishedListener?) {
        this.listener = listener
    }

    fun clearInputString() {
        boxes.forEach { it.setText("") }
        boxes.firstOrNull()?.requestFocus()
    }

    /**
     * Puts the cursor into the first empty box and brings up the keyboard.
     */
    fun active() {
        val box = boxes.firstOrNull { it.text.isEmpty() } ?: boxes.lastOrNull() ?: return
        box.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT)
    }
}
