/*
 * Runs a withdrawal screen with an amount field, a payout-account row, notice areas and a
 * bottom-sheet account picker, while leaving every decision to the presenter. The presenter calls
 * back into the View methods here to fill the screen, and user actions are sent back to it. init
 * wires the top bar and buttons before handing the launch Intent to the presenter. The amount
 * watcher and input filter are attached only once the presenter sets an editable amount. The
 * dialog is built lazily on first use.
 */
package com.cytavel.userbundle.business.withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.list.view.UserBindAccountListView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.cash.EditInputFilter
import com.cytavel.userbundle.business.withdrawal.presenter.UserWithdrawalPresenter
import com.cytavel.userbundle.business.withdrawal.presenter.UserWithdrawalPresenterImpl
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_withdrawal.*

class UserWithdrawalActivity : BaseBackActivity(), TextWatcher, View.OnClickListener, HMUITopBar.OnLeftActionClickListener, UserWithdrawalPresenter.View {
    // Intent extra keys and the two withdrawal type values, which are meant to be put into the
    // Bundle passed to start.
    companion object {
        const val WITHDRAW_TYPE_BALANCE = "1"
        const val WITHDRAW_TYPE_RED_PACKET = "2"
        const val EXTRA_WITHDRAW_DATA = "user_withdraw_data"
        const val EXTRA_MAX_AMOUNT = "user_withdrawal_max_amount"
        const val EXTRA_WITHDRAW_TYPE = "user_open_withdraw_type"

        /**
         * Copies every extra of the given bundle into the launch Intent, so the caller decides
         * which keys are present.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserWithdrawalActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    // The Lazy objects are kept separately from the delegated properties, so the presenter and the
    // dialog are created only on first access.
    private val presenterLazy = lazy { UserWithdrawalPresenterImpl(this, this) }
    private val accountDialogLazy = lazy { BottomDialog(this, R.style.payDialog) }
    private val tapCheck = DoubleTapCheck()

    private val presenter by presenterLazy
    private val accountDialog by accountDialogLazy

    override fun getContentView(): Int {
        return R.layout.activity_withdrawal
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    // setPresenter and initViews run before handleIntent, so the top bar and click listeners are
    // already in place when the presenter starts calling back.
    override fun init() {
        super.init()
        setPresenter(presenter)
        initViews()
        presenter.handleIntent(intent)
    }

    private fun initViews() {
        mTopBar.setOnLeftClickListener(this)
        UserUtils.setPromptHint(withdrawNumEdit, 14, resources.getString(R.string.cash_nums_hint))
        withdrawTv.setOnClickListener(this)
        withdrawAllTv.setOnClickListener(this)
    }

    override fun reset() {
    }

    // Results from screens the presenter opened, such as adding an account, are passed straight
    // through to it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    // Handles the top bar's left action: it closes the screen without asking the presenter.
    override fun onClick() {
        finish()
    }

    // The tap check drops clicks that come too fast after the previous one, for all three buttons.
    override fun onClick(v: View?) {
        if (!tapCheck.canClick()) return
        when(v) {
            // Clearing the text fires onTextChanged, so the presenter receives an empty amount and
            // the clear icon becomes INVISIBLE.
            clearInputNumIv -> withdrawNumEdit.setText("")
            withdrawAllTv -> presenter.withdrawAll()
            withdrawTv -> presenter.withdraw(withdrawNumEdit.text.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Runs only after setWithdrawAmount has registered this watcher. Each edit, including
    // programmatic setText calls, is reported to the presenter.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        presenter.onAmountChanged(s.toString())
        clearInputNumIv.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    // The rule text and its click handler are added to the top bar only when the presenter asks
    // for them.
    override fun showRuleEntry() {
        mTopBar.setRightText(getString(R.string.cash_rule))
        mTopBar.setOnRightTextClickListener {
            presenter.onRuleClick()
        }
    }

    override fun setTitle(text: String) {
        mTopBar.setTitleText(text)
    }

    // Sets a click handler on the account row that replaces any earlier one, so tapping the row
    // opens the account flow instead of the add-account flow.
    override fun showAccount(withName: String, withMsg: String, leftIcon: Int, activityMsg: String?) {
        accountTitleTv.text = withName
        accountDescTv.text = withMsg
        accountDescTv.visibility = View.VISIBLE
        accountActivityMsgTv.text = activityMsg ?: ""
        accountIconIv.setImageResource(leftIcon)
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.onAccountClick()
            }
        })
    }

    // Hides the description and makes the row start adding an account.
    override fun showAddAccount() {
        accountTitleTv.text = getString(R.string.user_string_add_account)
        accountDescTv.visibility = View.GONE
        accountIconIv.setImageResource(R.drawable.withdraw_bank_icon)
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.addAccount()
            }
        })
    }

    override fun setBalanceWithdrawalNotice(maxAmountStr: String) {
        balanceWithdrawalNoticeTv.text = maxAmountStr
    }

    override fun showInputNotice(maxTips: String, maxTipsColor: Int) {
        withdrawInputNoticeTv.apply {
            text = maxTips
            setTextColor(maxTipsColor)
        }
    }

    // A blank notice hides the balance banner. The red-packet notice is hidden either way, so at
    // most one of the two notices is ever shown.
    override fun showBalanceNotice(balanceWithdrawNotice: String) {
        if (balanceWithdrawNotice.isNotBlank()) {
            balanceNoticeTv.setDataAndScroll(mutableListOf(balanceWithdrawNotice), mutableListOf(R.color.user_color_FF5600))
            balanceWithdrawalNoticeRl.visibility = View.VISIBLE
        } else {
            balanceWithdrawalNoticeRl.visibility = View.GONE
        }
        redPacketWithdrawNoticeTv.visibility = View.GONE
    }

    override fun showRedPacketNotice(redWithName: String) {
        redPacketWithdrawNoticeTv.text = redWithName
        redPacketWithdrawNoticeTv.visibility = View.VISIBLE
        balanceWithdrawalNoticeRl.visibility = View.GONE
    }

    // The listener is attached before setText, so the presenter's onAmountChanged also receives
    // the initial amount. A non-editable field gets no filter or watcher and is disabled.
    override fun setWithdrawAmount(amount: String, isEditable: Boolean) {
        withdrawNumEdit.apply {
            if (isEditable) {
                filters = arrayOf<InputFilter>(EditInputFilter())
                addTextChangedListener(this@UserWithdrawalActivity)
                clearInputNumIv.setOnClickListener(this@UserWithdrawalActivity)
                requestFocus()
            }
            isEnabled = isEditable
            setText(amount)
            // Puts the cursor after the last character, for example at position 5 for "12.50".
            setSelection(text.toString().length)
            // The clear icon is only offered for an editable, non-empty amount
            clearInputNumIv.visibility = if (isEditable && amount.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    // Replaces the amount, for example after "withdraw all". Any watcher registered earlier
    // reports the new value to the presenter.
    override fun fillAmount(amount: String) {
        withdrawNumEdit.apply {
            requestFocus()
            setText(amount)
            setSelection(text.toString().length)
        }
    }

    override fun showAccountListDialog(bindAccountList: MutableList<UserPayAccountInfoBean>) {
        // A call while the dialog is already open is ignored. Otherwise the list view is rebuilt
        // from the current account list each time the dialog opens.
        if (!accountDialog.isShowing) {
            accountDialog.setContentView(UserBindAccountListView(this).apply {
                setList(bindAccountList)
                setOnAccountSelectListener(object : UserBindAccountListView.OnAccountSelectListener {
                    override fun onMoreClick() {
                        presenter.addAccount()
                    }

                    override fun onItemDeleteClick(deleteCurrent: UserPayAccountInfoBean, replacementNext: UserPayAccountInfoBean?) {
                        presenter.deleteAccount(deleteCurrent, replacementNext)
                    }

                    // Choosing an account closes the dialog. Deleting or adding an account leaves
                    // it open unless the presenter calls dismissAccountListDialog.
                    override fun onItemClick(accountInfoBean: UserPayAccountInfoBean) {
                        presenter.selectAccount(accountInfoBean)
                        accountDialog.dismiss()
                    }
                })
                setOnCloseClickListener(object : UserBindAccountListView.OnCloseClickListener {
                    override fun onCloseClick() {
                        accountDialog.dismiss()
                    }
                })
            })
            accountDialog.show()
        }
    }

    // Reading accountDialog creates the dialog if it does not exist yet. A new dialog is not
    // showing, so nothing is dismissed.
    override fun dismissAccountListDialog() {
        if (accountDialog.isShowing) accountDialog.dismiss()
    }
}
