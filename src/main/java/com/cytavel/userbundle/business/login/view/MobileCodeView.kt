package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.jingyao.freight.R

/**
 * Mobile number plus SMS code with a "get code" button (a 60 s countdown after each send) and a
 * submit button that needs an 11 digit number and a code.
 */
class MobileCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCodeClickListener {
        fun onCodeClick(mobile: String)
    }

    interface OnMobileCodeSubmitListener {
        fun onSubmitClick(viewData: ViewData)
    }

    class ViewData(val mobile: String, val code: String, val idCard: String?)

    private val mobileEdt: SplitNumberEditText
    private val codeEdt: EditText
    private val getCodeTv: TextView
    private val submitTv: TextView
    private var countDown: CountDownTimer? = null
    private var counting = false
    private var codeClickListener: OnCodeClickListener? = null
    private var submitListener: OnMobileCodeSubmitListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_mobile_code, this, true)
        mobileEdt = findViewById(R.id.mobile_code_phone_edt)
        codeEdt = findViewById(R.id.mobile_code_code_edt)
        getCodeTv = findViewById(R.id.mobile_code_get_tv)
        submitTv = findViewById(R.id.mobile_code_submit_tv)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateButtons()
        }
        mobileEdt.addTextChangedListener(watcher)
        codeEdt.addTextChangedListener(watcher)
        getCodeTv.setOnClickListener { codeClickListener?.onCodeClick(mobileEdt.splitText) }
        submitTv.setOnClickListener {
            submitListener?.onSubmitClick(ViewData(mobileEdt.splitText, codeEdt.text.toString().trim(), null))
        }
        updateButtons()
    }

    private fun updateButtons() {
        val mobileOk = mobileEdt.splitText.length == 11
        getCodeTv.isEnabled = mobileOk && !counting
        submitTv.isEnabled = mobileOk && codeEdt.text.toString().trim().isNotEmpty()
    }

    fun setMobilePhone(mobile: String) {
        mobileEdt.setText(mobile)
    }

    fun setMobileEnable(enable: Boolean) {
        mobileEdt.isEnabled = enable
    }

    fun setOnCodeClickListener(listener: OnCodeClickListener) {
        codeClickListener = listener
    }

    fun setOnMobileCodeSubmitListener(listener: OnMobileCodeSubmitListener) {
        submitListener = listener
    }

    fun startCountDown() {
        countDown?.cancel()
        counting = true
        updateButtons()
        countDown = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                getCodeTv.text = context.getString(R.string.user_login_code_resend_after, (millisUntilFinished / 1000L).toInt() + 1)
            }

            override fun onFinish() = stopCountDown()
        }.start()
    }

    fun stopCountDown() {
        countDown?.cancel()
        counting = false
        getCodeTv.setText(R.string.user_login_code_get)
        updateButtons()
    }

    override fun onDetachedFromWindow() {
        stopCountDown()
        super.onDetachedFromWindow()
    }
}
