/*
 * Lets the user pick a fee from three preset options or type their own amount, then hands the
 * chosen amount back to the caller as an activity result. onCreate reads the previous amount from
 * the intent, restores it by replaying a click or filling the text field, and then binds the
 * listeners. selectedFee is shared state: clicks, the text watcher and the restore step write it,
 * and the confirm button reads it. launch opens the screen through the router with a request code
 * so that the caller can receive the result.
 */
package com.cytavel.express.business.publish.fee

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.router.HelloRouter
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_express_fee.*

class ExpressFeeActivity : ExpressActivity(), View.OnClickListener {
    // Amount returned on confirm; FEE_NONE (0) means nothing is chosen, and it is also what empty
    // or non-numeric typed text produces.
    private var selectedFee: Int = FEE_NONE
    private var lastFee: Int = FEE_NONE

    // Option tapped last, compared in onClick to tell a second tap on the same option from a new
    // choice.
    private var selectedView: View? = null
    private val tapCheck = DoubleTapCheck()

    override fun getContentView(): Int = R.layout.activity_express_fee

    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing it falls back to FEE_NONE, and restoreLastFee then returns
        // without selecting anything.
        this.lastFee = intent.getIntExtra(EXTRA_LAST_FEE, FEE_NONE)
        restoreLastFee()
        bindListeners()
    }

    private fun restoreLastFee() {
        if (lastFee == FEE_NONE) {
            return
        }
        val feeView = when (lastFee) {
            FEE_FIVE -> rbFive
            FEE_TEN -> rbTen
            FEE_FIFTEEN -> rbFifteen
            else -> null
        }
        if (feeView != null) {
            // Goes through the normal click path so the preset is checked, stored and the text
            // field hidden just as a real tap would do.
            onClick(feeView)
            return
        }
        // Any other amount was entered by hand
        rbOther.isChecked = true
        // selectedView stays null on this path, so the first tap on rbOther goes to the selecting
        // branch instead of clearing.
        selectedFee = lastFee
        etOther.setText(selectedFee.toString())
        // Puts the cursor after the digits; for 42 it lands at index 2.
        etOther.setSelection(selectedFee.toString().length)
        etOther.show()
        HMUIKeyboardHelper.showKeyboard(etOther, true)
    }

    override fun onClick(v: View?) {
        // This check also applies to the call made from restoreLastFee.
        if (!tapCheck.canClick()) {
            return
        }

        // Tapping the selected option again clears the selection
        if (selectedView == v) {
            resetSelection()
        } else {
            this.selectedView = v
            when (v) {
                rbFive -> {
                    rbFive.isChecked = true
                    selectFee(FEE_FIVE)
                }
                rbTen -> {
                    rbTen.isChecked = true
                    selectFee(FEE_TEN)
                }
                rbFifteen -> {
                    rbFifteen.isChecked = true
                    selectFee(FEE_FIFTEEN)
                }
                else -> {
                    // This branch handles rbOther and any other view passed in; it reads whatever
                    // etOther already holds, so an amount typed earlier is kept.
                    rbOther.isChecked = true
                    selectedFee = etOther.text.toString().toIntOrNull() ?: FEE_NONE
                    etOther.show()
                    HMUIKeyboardHelper.showKeyboard(etOther, true)
                }
            }
        }
    }

    private fun selectFee(fee: Int) {
        selectedFee = fee
        HMUIKeyboardHelper.hideKeyboard(etOther)
        etOther.hide()
    }

    private fun resetSelection() {
        rgFee.clearCheck()
        selectedFee = FEE_NONE
        selectedView = null
        HMUIKeyboardHelper.hideKeyboard(etOther)
        etOther.hide()
    }

    private fun bindListeners() {
        rbFive.setOnClickListener(this)
        rbTen.setOnClickListener(this)
        rbFifteen.setOnClickListener(this)
        rbOther.setOnClickListener(this)
        tvFeeClose.setOnClickListener { finish() }
        etOther.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Empty text, non-numeric text or a number beyond Int range all give FEE_NONE.
                selectedFee = s.toString().toIntOrNull() ?: FEE_NONE
                // Clamp a typed amount to the maximum fee
                if (selectedFee > MAX_FEE) {
                    // Typing 350 replaces the text with 300; setText fires this watcher again, but
                    // 300 is not above MAX_FEE, so it stops there.
                    etOther.setText(MAX_FEE.toString())
                    etOther.setSelection(MAX_FEE.toString().length)
                    selectedFee = MAX_FEE
                }
            }
        })
        btnSureFee.setOnClickListener {
            val data = Intent().apply {
                // selectedFee is sent as it stands, even when it is FEE_NONE.
                putExtra(EXTRA_LAST_FEE, selectedFee)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        const val MAX_FEE: Int = 300

        const val FEE_NONE: Int = 0
        const val FEE_FIVE: Int = 5
        const val FEE_TEN: Int = 10
        const val FEE_FIFTEEN: Int = 20

        const val EXTRA_LAST_FEE = "param.last.fee"
        const val REQUEST_CODE_FEE = 0x111

        /**
         * Passes lastFee so the screen opens on the earlier choice; REQUEST_CODE_FEE lets the
         * caller match the result.
         */
        fun launch(context: Context, lastFee: Int) {
            HelloRouter.build(context, "/express/sender/fee")
                .putExtra(EXTRA_LAST_FEE, lastFee)
                .activityRequestCode(REQUEST_CODE_FEE)
                .start()
        }
    }
}
