/*
 * Lets the user enter a declared value for insurance, caps it at a configured maximum, fetches the
 * matching insurance fee from the delivery repository, and returns the amount, fee and hint to the
 * calling screen. Starting values arrive through the three PARAM extras, and onCreate shows them.
 * A text-change flow set up in initListener then keeps realValue, supportValue, valueTip and
 * isLoading current as shared state. On confirm, validateInput reads that state, and only a
 * passing check sends it back as a RESULT_OK intent.
 */
package com.cytavel.express.business.publish.insurance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.common.ext.formatAmount
import com.cytavel.express.common.ext.toAmountString
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressInsurePriceInfo
import com.cytavel.express.repo.deliver.model.req.ExpressInsurePriceReq
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.viewEvent
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_express_value.*
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ExpressValueActivity : ExpressActivity() {

    companion object {
        /**
         * Read from ConfigRepo once, when the companion is initialized, and shared by every
         * instance; setMaxValue changes the cap used for clamping and for the hint text.
         */
        private var maxValue: Int = ConfigRepo.getMaxInsureAmount()
        fun getMaxValue(): Int = maxValue
        fun setMaxValue(m: Int) {maxValue = m}

        const val PARAM_REAL_VALUE = "param.real.value"
        const val PARAM_SUPPORT_VALUE = "param.support.value"
        const val PARAM_VALUE_TIP = "param.value.tip"

        const val DEFAULT_VALUE = "0"
    }

    private var isLoading: Boolean = false
    private var agreeProtocol: Boolean = true

    private var realValue: String = DEFAULT_VALUE // 计费用的保价金额
    private var supportValue: String = DEFAULT_VALUE//计算得到的保价费用，用于展示
    private var valueTip: String? = null

    override fun onSetupComplete() {
    }

    override fun getContentView() = R.layout.activity_express_value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These fields are non-null Strings, so callers are expected to supply both
        // PARAM_REAL_VALUE and PARAM_SUPPORT_VALUE; only the tip may be absent.
        realValue = intent.getStringExtra(PARAM_REAL_VALUE)
        supportValue = intent.getStringExtra(PARAM_SUPPORT_VALUE)
        valueTip = intent.getStringExtra(PARAM_VALUE_TIP)
        refreshViews()
        initListener()
    }

    /**
     * Focus and the keyboard are requested in onResume rather than onCreate, so the input field is
     * ready each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        etValue.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        HMUIKeyboardHelper.showKeyboard(etValue, 200)
    }

    private fun refreshViews() {
        // realValue must hold an integer string for toInt; with "0" the field stays empty and only
        // the hint showing the maximum is set.
        if (realValue.toInt() > 0) {
            etValue.setText(realValue.formatAmount())
            etValue.setSelection(realValue.formatAmount().length)
            tvValue.text = getString(R.string.express_value, supportValue.formatAmount())
            tvValueTip.text = valueTip
        }
        etValue.hint = getString(R.string.express_value_hint, getMaxValue().toString())
    }

    private fun initListener() {
        //关闭
        arrayOf(spaceView, ivCloseDialog).forEach {
            it.setOnClickListener {
                onCloseClick(it)
            }
        }
        //放弃
        tvAbandonValue.setOnClickListener {
            onAbandonClick(it)
        }

        // Each edit first passes through map, which updates realValue and isLoading at once. Then
        // filter drops empty or zero input, and debounce(100) waits for 100 ms without edits.
        // Finally flatMapLatest cancels a pending fee request whenever a newer value arrives.
        etValue
            .viewEvent()
            .map {
                //不能以0开头，最低为1元
                if (it.startsWith("0")) {
                    etValue.setText(null)
                    HMUIToast.toast(this, "保价金额最低为1元")
                }

                // With maxValue 20000, entering 25000 shows the limit toast, rewrites the field to
                // "20000" and stores 20000 through toAmountString; text that is not an integer
                // sets realValue to "0".
                it.toIntOrNull()?.let {
                    var realV = it
                    if (it > maxValue) {
                        //超过最大保价金额
                        HMUIToast.toast(this, getString(R.string.express_max_value, maxValue.toString()))
                        etValue.setText(maxValue.toString())
                        etValue.setSelection(maxValue.toString().length)
                        realV = maxValue
                    }
                    realValue = realV.toAmountString()
                } ?: run {
                    realValue = "0"
                }

                // 清空textView
                if (realValue != "0") {
                    if (etValue.text.isNullOrEmpty()) {
                        tvValue.text = "0元"
                    }
                } else {
                    tvValue.text = "0元"
                }
                // isLoading becomes true here, before the debounce delay ends, so confirming
                // during the wait is already blocked by validateInput.
                isLoading = realValue != "0" && !etValue.text.isNullOrEmpty()


            }
            .filter {
                //如果没输入数值了取消计算费用
                realValue != "0" && !etValue.text.isNullOrEmpty()
            }
            .debounce(100)
            .flatMapLatest {
                flow {
                    emit(Resource.Loading<ExpressInsurePriceInfo>())
                    val req = ExpressInsurePriceReq().apply {
                        insureAmount = realValue
                    }
                    val rp = DeliverRepo.fetchInsurePrice(req)
                    // A failed response becomes Resource.Error carrying rp.msg, which onEach turns
                    // into the failure text that validateInput checks for.
                    if (rp.isSuccess) {
                        Resource.Success(rp.data)
                    } else {
                        Resource.error(msg = rp.msg)
                    }.let {
                        emit(it)
                    }
                }
            }
            .onEach {
                when (it) {
                    is Resource.Loading -> {
                        isLoading = true
                    }
                    is Resource.Success -> {
                        isLoading = false
                        // A missing insurePrice falls back to "0", so formatAmount still gets a
                        // number to format.
                        supportValue = it.data?.insurePrice ?: DEFAULT_VALUE
                        tvValue.text = getString(R.string.express_value, supportValue.formatAmount())
                        tvValueTip.text = it.data?.insureHintContent
                        valueTip = it.data?.insureHintContent
                    }
                    is Resource.Error -> {
                        isLoading = false
                        // validateInput compares against this exact string to detect a failed
                        // calculation, so both places must keep using the same resource.
                        tvValue.text = getString(R.string.express_value_failed)
                        tvValueTip.text = null
                        valueTip = null
                    }
                }
            }
            .launchIn(lifecycleScope)


        // agreeProtocol starts as true, so confirming works without touching the checkbox unless
        // the user unchecks it.
        tvAgreeProtocol.setOnCheckedChangeListener { buttonView, isChecked ->
            agreeProtocol = isChecked
        }

        tvProtocolProduct.setOnClickListener {
            onProtocolClick(it)
        }
        fbSureValue.setOnClickListener {
            onSureClick(it)
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets no new values, unlike the abandon
     * path.
     */
    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Abandon returns RESULT_OK with both values set to "0" and no tip, which tells the caller to
     * drop insurance.
     */
    private fun onAbandonClick(view: View) {
        val result = Intent().apply {
            putExtra(PARAM_REAL_VALUE, DEFAULT_VALUE)
            putExtra(PARAM_SUPPORT_VALUE, DEFAULT_VALUE)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun onProtocolClick(view: View) {
        HitchWebStarter.start(this, "https://m.freight-app.example/ebike-h5/latest/article.html?guid=e46060b601314a05a65c589a68541567")
    }

    private fun onSureClick(view: View) {
        if (validateInput()) {
            val result = Intent().apply {
                putExtra(PARAM_REAL_VALUE, realValue)
                putExtra(PARAM_SUPPORT_VALUE, supportValue)
                putExtra(PARAM_VALUE_TIP, valueTip)
            }
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    /**
     * 合法返回true
     */
    private fun validateInput(): Boolean {
        // The checks run in order, and the first one that matches shows its toast and returns
        // false. The failure branch also resets realValue, the fee text and the input field, so
        // the user must enter an amount again.
        return when {
            isLoading -> {
                HMUIToast.toast(this, "计算中...")
                false
            }
            realValue == "0" -> {
                HMUIToast.toast(this, "请输入保价金额")
                false
            }
            tvValue.text == getString(R.string.express_value_failed) -> {
                HMUIToast.toast(this, "费用计算失败，请重试")
                realValue = "0"
                tvValue.text = "0元"
                etValue.text.clear()
                false
            }
            !agreeProtocol -> {
                HMUIToast.toast(this, "请阅读并勾选保价协议")
                false
            }
            else -> true
        }
    }
}
