/*
 * Withdrawal screen where the user enters an amount and picks a payout account. It sends user
 * input to the presenter and draws only what the presenter pushes back through the View callbacks.
 * init registers the presenter, wires the views, and then passes the launch Intent to the
 * presenter, so the views exist before handleIntent runs. Once editing is enabled, each amount
 * change reaches the presenter through this TextWatcher. Accounts are picked in a reused bottom
 * dialog whose list view is rebuilt each time it opens.
 */
package com.cytavel.balance.business.withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.balance.business.account.list.view.UserBindAccountListView
import com.cytavel.balance.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.balance.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.balance.business.cash.EditInputFilter
import com.cytavel.balance.business.withdrawal.presenter.UserWithdrawalPresenter
import com.cytavel.balance.business.withdrawal.presenter.UserWithdrawalPresenterImpl
import com.cytavel.balance.utils.UserUtils
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.ui.view.HMUITopBar
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.balance_activity_withdrawal.*

class UserWithdrawalActivity : BaseBackActivity(), TextWatcher,
        View.OnClickListener, UserWithdrawalPresenter.View, HMUITopBar.OnLeftActionClickListener {

    // Created on first access in init. The activity is passed as both constructor arguments.
    private val presenter: UserWithdrawalPresenter by lazy {
        UserWithdrawalPresenterImpl(this, this)
    }

    // One dialog instance is reused across openings. Only its content view is replaced.
    private val selectAccountDialog: BottomDialog by lazy {
        BottomDialog(this, R.style.payDialog)
    }

    // Throttles onClick(View). The account row instead relies on NoDoubleClickListener.
    private val doubleTapCheck = DoubleTapCheck()

    companion object {
        const val TYPE_FIRST = "1"

        const val TYPE_SECOND = "2"

        /**
         * 用户提现信息，key
         */
        const val KEY_WITHDRAW_DATA = "user_withdraw_data"

        /**
         * 最大提现额度，key
         */
        const val KEY_WITHDRAWAL_MAX_AMOUNT = "user_withdrawal_max_amount"

        /**
         * 打开提现的类型，key
         */
        const val KEY_OPEN_WITHDRAW_TYPE = "user_open_withdraw_type"

        // The bundle's entries become the Intent extras that presenter.handleIntent receives in
        // init.
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserWithdrawalActivity::class.java)
                    .apply {
                        putExtras(bundle)
                    })
        }

        @Deprecated("新组件暂时不支持红包提现")
        @JvmStatic
        fun onRedPacketUnsupported() {
        }
    }

    // Left top-bar action, registered in initViews. It closes the screen.
    override fun onClick() {
        finish()
    }

    override fun resetState() {

    }

    override fun getContentView(): Int {
        return R.layout.balance_activity_withdrawal
    }

    // The presenter must be set and the views wired before handleIntent, because the intent
    // handling can immediately call back into the View methods below.
    override fun init() {
        super.init()
        setPresenter(presenter)
        initViews()
        presenter.handleIntent(intent)
    }

    private fun initViews() {

        mTopBar.setOnLeftClickListener(this)

        // Shows the hint at text size 14.
        UserUtils.setHintWithSize(withdrawNumEdit, 14, resources.getString(R.string.balance_cash_nums_hint))
        withdrawTv.setOnClickListener(this)
        withdrawAllTv.setOnClickListener(this)
    }

    // The rule link is resolved by the presenter, not here.
    override fun initRightText() {
        mTopBar.setRightText(getString(R.string.balance_cash_rule))
        mTopBar.setOnRightTextClickListener {
            presenter.onRuleClick()
        }
    }

    override fun isTintStatusBar(): Boolean = true

    override fun setTitle(text: String) {
        mTopBar.setTitleText(text)
    }

    override fun showTips(tips: WithdrawDetailEntity.Tips?) {
    }

    override fun showMessage(text: String) {
    }

    override fun showInputNotice(tagStr: String, color: Int) {
        with(withdrawInputNoticeTv) {
            text = tagStr
            setTextColor(color)
        }
    }

    // Restores accountDescTv, which showAddAccount hides. A null activityMsg clears the old text.
    // Replacing the listener makes the row open the account list.
    override fun showAccount(accountName: String, accountDetail: String, iconRes: Int, activityMsg: String?) {
        accountTitleTv.text = accountName
        accountDescTv.text = accountDetail
        accountDescTv.visibility = View.VISIBLE
        accountActivityMsgTv.text = activityMsg ?: ""
        accountIconIv.setImageResource(iconRes)
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.showAccountList()
            }
        })
    }

    // When enabled, the filter and watcher are attached before setText, so the preset price is
    // itself reported to presenter.onAmountChanged. The clear icon is GONE when input is disabled
    // or the price is empty.
    override fun setPriceInputEnabled(price: String, enabled: Boolean) {
        val editText = withdrawNumEdit
        if (enabled) {//允许编辑
            editText.filters = arrayOf<InputFilter>(EditInputFilter())
            editText.addTextChangedListener(this)
            clearInputNumIv.setOnClickListener(this)
            editText.requestFocus()
        }
        editText.isEnabled = enabled
        editText.setText(price)
        // Moves the caret to the end of the new text.
        editText.setSelection(editText.text.toString().length)
        clearInputNumIv.visibility = if (!enabled || price.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun setPrice(price: String) {
        val editText = withdrawNumEdit
        editText.requestFocus()
        // If setPriceInputEnabled has attached the watcher, this text is also reported to the
        // presenter.
        editText.setText(price)
        editText.setSelection(editText.text.toString().length)
    }

    // The isShowing guard stops a second open from replacing the visible list. Each opening builds
    // a fresh list view from the current accounts.
    override fun showAccountList(userPayAccountList: MutableList<UserPayAccountInfoBean>) {
        if (!selectAccountDialog.isShowing) {
            selectAccountDialog.setContentView(UserBindAccountListView(this).also { listView ->
                listView.setList(userPayAccountList)
                listView.setOnAccountSelectListener(object : UserBindAccountListView.OnAccountSelectListener {
                    // Selecting closes the dialog. Deleting leaves it open and hands both beans to
                    // the presenter.
                    override fun onItemClick(data: UserPayAccountInfoBean) {
                        presenter.onAccountSelected(data)
                        selectAccountDialog.dismiss()
                    }

                    override fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?) {
                        presenter.onAccountUpdated(deleteData, firstData)
                    }

                    override fun onMoreClick() {
                        presenter.onAddAccountClick()
                    }

                })
                listView.setOnCloseClickListener(object : UserBindAccountListView.OnCloseClickListener {
                    override fun onCloseClick() {
                        selectAccountDialog.dismiss()
                    }

                })
            })
            selectAccountDialog.show()
        }
    }

    override fun hideAccountList() {
        if (selectAccountDialog.isShowing) {
            selectAccountDialog.dismiss()
        }
    }

    // A blank text hides the whole notice row. Otherwise one message with one colour is scrolled.
    override fun showBalanceNotice(text: String) {
        if (!text.isBlank()) {
            val colors = ArrayList<Int>()
            colors.add(R.color.balance_color_FF5600)
            val msgList = ArrayList<String>().apply {
                add(text)
            }
            balanceNoticeTv.setDataAndScroll(msgList, colors)
            balanceWithdrawalNoticeRl.visibility = View.VISIBLE
        } else {
            balanceWithdrawalNoticeRl.visibility = View.GONE
        }

    }

    // Switches the account row to its add-account state and reroutes its click to
    // onAddAccountClick.
    override fun showAddAccount() {
        accountTitleTv.text = getString(R.string.balance_string_add_account)
        accountDescTv.visibility = View.GONE
        accountIconIv.setImageResource(R.drawable.balance_icon_withdraw_bank)
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.onAddAccountClick()
            }
        })
    }

    override fun showWithdrawalNotice(text: String) {
        balanceWithdrawalNoticeTv.text = text
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Runs for every change, including setText calls from code. The clear icon becomes INVISIBLE
    // here, whereas setPriceInputEnabled uses GONE.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        presenter.onAmountChanged(s.toString())
        clearInputNumIv.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun afterTextChanged(s: Editable?) {
    }

    // The presenter handles results after the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    // All three buttons share the throttle. Clearing sets an empty text that reaches the presenter
    // through the watcher as "". withdrawTv passes the current text to presenter.onTextChanged.
    override fun onClick(v: View?) {
        if (!doubleTapCheck.canClick()) return
        when (v) {
            clearInputNumIv -> {
                withdrawNumEdit.setText("")
            }
            withdrawAllTv -> {
                presenter.fillMaxAmount()
            }
            withdrawTv -> {
                presenter.onTextChanged(withdrawNumEdit.text.toString())
            }
        }
    }
}
