/*
 * Runs the screen where the user enters an ali account next to a displayed user name and confirms
 * it. A presenter is created lazily with this activity as its view, gets the launch intent in
 * init, and calls back through the View methods to fill the name, prefill the account and toggle
 * the confirm button. On every edit of the account field, the button is enabled only for an email
 * address or an 11-character number starting with 1. On confirm, the raw text of both fields goes
 * to the presenter.
 */
package com.cytavel.balance.business.account.add.ali

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.balance.business.account.add.ali.presenter.UserAddAliAccountPresenter
import com.cytavel.balance.business.account.add.ali.presenter.UserAddAliAccountPresenterImpl
import com.cytavel.balance.business.cash.CashTextWatcher
import com.cytavel.balance.utils.UserUtils
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.balance_activity_add_ali_account.*

class UserAddAliAccountActivity: BaseBackActivity(), UserAddAliAccountPresenter.View, HMUITopBar.OnLeftActionClickListener {

    companion object {
        const val userOpenTypeKey = "user_open_type"

        const val openTypeFirst = "1"

        const val openTypeSecond = "2"

        const val aliAccountKey = "key_ali_account"

        const val requestCode = 1002

        /**
         * Copies every entry of the bundle into the launch intent's extras, which reach the
         * presenter through onIntent in init.
         */
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserAddAliAccountActivity::class.java)
                    .apply {
                        putExtras(bundle)
                    })
        }

        const val resultAliAccountKey = "key_result_ali_account"

        const val resultAliAccountNameKey = "key_result_ali_account_name"
    }

    // Creation waits until the first access of presenter, which happens in init, after the
    // activity exists and can serve as both context and view.
    private val presenterLazy = lazy {
        UserAddAliAccountPresenterImpl(context = this, view = this)
    }

    private val presenter: UserAddAliAccountPresenter by presenterLazy

    protected override fun getContentView(): Int {
        return R.layout.balance_activity_add_ali_account
    }

    override fun init() {
        super.init()

        // Registered before onIntent, so the presenter is attached when it reads the intent and
        // calls back into this view.
        setPresenter(presenter)

        presenter.onIntent(intent)

        initListener()
    }

    override fun onClick() {
        finish()
    }

    private fun initListener() {
        mTopBar.setOnLeftClickListener(this)

        confirmBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Sends the unvalidated field text; the button state from the watcher below is the
                // only gate on what can be submitted.
                presenter.submitAccount(aliAccountEdit.text.toString(),
                        userNameTv.text.toString())
            }
        })

        aliAccountEdit.addTextChangedListener(object : CashTextWatcher(aliAccountEdit, 30) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                val aliAccount = aliAccountEdit.text.toString()

                val userName = userNameTv.text.toString()

                // Rechecked only when the account text changes, so later changes to the name alone
                // do not update the button.
                if (aliAccount.isBlank() || userName.isBlank()) {
                    confirmBtn.isEnabled = false
                } else {
                    val emailValid = Patterns.EMAIL_ADDRESS.matcher(aliAccount).matches()

                    if (emailValid) {
                        confirmBtn.isEnabled = true
                    } else {
                        //是否是数字
                        val isNumeric = UserUtils.isNumeric(aliAccount)

                        if (!isNumeric) {//不是数字 非法 禁用确定按钮
                            confirmBtn.isEnabled = false
                        } else {
                            /**
                             * 是数字
                             * ***********
                             * 1. 开头是1
                             * 2. 11位长度
                             */
                            val isMobileNumberValid = aliAccount.startsWith("1")
                                    && aliAccount.length == 11

                            //是手机号
                            if (isMobileNumberValid) {
                                confirmBtn.isEnabled = true
                            } else {//不是手机号 禁用确定按钮
                                confirmBtn.isEnabled = false
                            }
                        }
                    }
                }
            }
        })
    }

    // Intentionally does nothing for this screen.
    override fun onEmpty() {}

    override fun showUserName(userName: String) {
        userNameTv.text = userName

        // The user name is passed as the format argument of the hint string.
        aliAccountEdit.hint = getString(R.string.balance_string_withdrawal_input_ali_account_hint,
                userName)
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        confirmBtn.isEnabled = enabled
    }

    override fun showAliAccount(aliAccount: String?) {
        // A null account clears the field.
        aliAccountEdit.setText(aliAccount)

        // A blank or null account leaves the button state and the title unchanged.
        if (!aliAccount.isNullOrBlank()) {
            confirmBtn.isEnabled = true

            mTopBar.setTitleText(getString(R.string.balance_string_confirm_ali_pay_account))
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }
}
