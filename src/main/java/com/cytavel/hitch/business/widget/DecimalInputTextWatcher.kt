/*
 * A TextWatcher that rewrites an EditText's content after each change to keep it a decimal number
 * within set limits. It caps integer digits (unlimited by default) and decimal digits (2 by
 * default). It turns a lone "." into "0." and drops a leading zero that is not followed by a dot.
 * The watcher detaches itself while it edits, so its own replace calls do not re-enter
 * afterTextChanged, and reattaches at the end. It also installs a LengthFilter that replaces any
 * filters already on the EditText.
 */
package com.cytavel.hitch.business.widget

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import kotlin.math.min

abstract class DecimalInputTextWatcher : TextWatcher {
    private lateinit var editText: EditText
    private var decimalDigits = 2
    private var integerDigits = Int.MAX_VALUE

    constructor(editText: EditText) {
        this.editText = editText
    }

    /**
     * Zero or negative digit counts throw RuntimeException in both bounded constructors.
     */
    constructor(editText: EditText, decimalDigits: Int) {
        this.editText = editText
        if (decimalDigits <= 0) {
            throw RuntimeException("decimalDigits must > 0")
        }
        this.decimalDigits = decimalDigits
    }

    constructor(editText: EditText, integerDigits: Int, decimalDigits: Int) {
        this.editText = editText
        if (integerDigits <= 0) {
            throw RuntimeException("integerDigits must > 0")
        }
        if (decimalDigits <= 0) {
            throw RuntimeException("decimalDigits must > 0")
        }
        this.decimalDigits = decimalDigits
        this.integerDigits = integerDigits
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        var temp = editable.toString()
        editText.removeTextChangedListener(this)
        if (temp.contains(".")) {
            //限制整数位、小数点和小数位的总长度，不限整数位时不设置以免长度溢出
            if (integerDigits > 0 && integerDigits <= Int.MAX_VALUE - decimalDigits - 1) {
                editText.filters = arrayOf(InputFilter.LengthFilter(integerDigits + decimalDigits + 1))
            }
            //获取整数部分和小数部分长度
            val split = temp.split("\\.".toRegex()).toTypedArray()
            var intPart: String
            var decPart = ""
            var iLen = 0
            var dLen = 0
            if (split.size > 1) {
                iLen = split[0].length
                dLen = split[1].length
                intPart = split[0]
                decPart = split[1]
            } else {
                if (split.isNotEmpty()) {
                    if (temp.startsWith(".")) {
                        dLen = split[0].length
                        decPart = split[0]
                        intPart = ""
                    } else {
                        iLen = split[0].length
                        intPart = split[0]
                    }
                } else {
                    intPart = ""
                }
            }
            //截取固定长度的整数和小数部分
            decPart = decPart.substring(0, min(decimalDigits, dLen))
            intPart = intPart.substring(0, min(integerDigits, iLen))
            // When both parts are empty the text is only ".", which is left here and turned into
            // "0." below.
            if (intPart.isNotEmpty() || decPart.isNotEmpty()) {
                temp = intPart + "." + decPart
            }
            editable.replace(0, editable.length, temp.trim())
        } else {
            //无小数点时限制整数位长度
            if (integerDigits > 0) {
                if (integerDigits < Int.MAX_VALUE) {
                    // One extra character is allowed so a dot can still be typed after the full
                    // integer part.
                    editText.filters = arrayOf(InputFilter.LengthFilter(integerDigits + 1))
                }
                // Without a dot, over-long text is truncated, e.g. limit 3 turns "12345" into
                // "123".
                if (temp.length > integerDigits) {
                    temp = temp.substring(0, integerDigits)
                    editable.replace(0, editable.length, temp.trim())
                }
            }
        }
        if (temp.trim() == ".") {
            temp = "0$temp"
            editable.replace(0, editable.length, temp.trim())
        }
        // Only the first character is removed when it is a zero followed by a non-dot, so "05"
        // becomes "5" and "007" becomes "07".
        if (temp.startsWith("0")) {
            if (temp.trim().length > 1) {
                val sub = temp.substring(1, 2)
                if (sub != ".") {
                    val `val` = temp.subSequence(1, temp.length)
                    editable.replace(0, editable.length, `val`)
                }
            }
        }
        // Reattached only after all edits so later user input is processed again.
        editText.addTextChangedListener(this)
    }
}
