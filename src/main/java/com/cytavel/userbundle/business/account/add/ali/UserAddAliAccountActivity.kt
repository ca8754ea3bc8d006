/*
 * Shows a form where the user enters an ali account next to a displayed user name, then passes
 * both values to a presenter on confirm. The presenter is built lazily on first use in init, which
 * hands it the launch intent before any listeners are attached. The presenter fills the screen
 * back through setUserName, setAliAccount and setConfirmEnabled. A text watcher on the account
 * field keeps the confirm button disabled until the input passes a format check.
 */
package com.cytavel.userbundle.business.account.add.ali

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.ali.presenter.UserAddAliAccountPresenter
import com.cytavel.userbundle.business.account.add.ali.presenter.UserAddAliAccountPresenterImpl
import com.cytavel.userbundle.business.cash.CashTextWatcher
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_activity_add_ali_account.*

class UserAddAliAccountActivity : BaseBackActivity(), HMUITopBar.OnLeftActionClickListener, UserAddAliAccountPresenter.View {

    companion object {
        const val requestCodeAliAccount = 1002
        const val aliAccountKey = "key_ali_account"
        const val openTypeKey = "user_open_type"
        const val openTypeFirst = "1"
        const val openTypeSecond = "2"

        const val resultAliAccountKey = "key_result_ali_account"
        const val resultAliAccountNameKey = "key_result_ali_account_name"

        /**
         * Copies every extra in the caller's bundle into the launch intent, so handleIntent in
         * init sees exactly the keys the caller supplied.
         */
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserAddAliAccountActivity::class.java)
                .apply { putExtras(bundle) })
        }
    }

    // Passes this twice, once as the context and once as the view callback; nothing is built until
    // presenter is first read in init.
    private val presenterLazy = lazy {
        UserAddAliAccountPresenterImpl(this@UserAddAliAccountActivity, this)
    }
    private val presenter: UserAddAliAccountPresenter by presenterLazy

    override fun getContentView(): Int {
        return R.layout.user_activity_add_ali_account
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        // Runs before initListener, so text put into the account field by setAliAccount here does
        // not trigger the validating watcher.
        presenter.handleIntent(intent)
        initListener()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun initListener() {
        mTopBar.setOnLeftClickListener(this)

        confirmBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter.confirmAccount(aliAccountEdit.text.toString(), userNameTv.text.toString())
            }
        })

        // Only the account field is watched, so a later change to userNameTv alone does not
        // re-check the button state.
        aliAccountEdit.addTextChangedListener(object : CashTextWatcher(aliAccountEdit,30) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val aliAccountText = aliAccountEdit.text.toString()
                val userNameText = userNameTv.text.toString()
                if (aliAccountText.isBlank() || userNameText.isBlank()) {
                    confirmBtn.isEnabled = false
                    return
                }
                // The account must be an e-mail address or an 11-digit number starting with "1"
                if (!Patterns.EMAIL_ADDRESS.matcher(aliAccountText).matches()) {
                    if (!UserUtils.isNumeric(aliAccountText)) {
                        confirmBtn.isEnabled = false
                        return
                    }
                    // For example, "13812345678" is numeric, starts with "1" and has 11
                    // characters, so it passes; "23812345678" or "1381234567" disables confirm.
                    if (!aliAccountText.startsWith("1") || aliAccountText.length != 11) {
                        confirmBtn.isEnabled = false
                        return
                    }
                }
                confirmBtn.isEnabled = true
            }
        })
    }

    override fun onClick() {
        finish()
    }

    override fun setUserName(name: String) {
        userNameTv.text = name
        aliAccountEdit.hint = getString(R.string.user_string_withdrawal_input_ali_account_hint, name)
    }

    override fun setConfirmEnabled(isEnable: Boolean) {
        confirmBtn.isEnabled = isEnable
    }

    // A null account clears the field; a non-blank one enables confirm and changes the title
    // without the watcher's format check.
    override fun setAliAccount(account: String?) {
        aliAccountEdit.setText(account)
        if (!account.isNullOrBlank()) {
            confirmBtn.isEnabled = true
            mTopBar.setTitleText(getString(R.string.user_string_confirm_ali_pay_account))
        }
    }

}
