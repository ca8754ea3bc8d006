/*
 * Drives a withdrawal screen: it takes the withdrawal detail from the launching intent or fetches
 * it, reloads the user's bound payout accounts on every resume, checks the typed amount against a
 * 0.1 minimum and the loaded maximum, and submits the withdrawal through the network services.
 * Amount limits flow from handleWithdrawDetail into updateAmountViews, which set maxAmount,
 * giveAmount and hasGiveAmount; onAmountChanged and validateAndSubmit both read these values.
 * Submission runs validateAndSubmit, then bankCardVerify, then an optional ID-card check in
 * verifyUserInfo, then showConfirmDialog, then requestWithdraw, and each step works on the shared
 * selectedAccount. Network calls run in the presenter's coroutine and report back only through the
 * view.
 */
package com.cytavel.balance.business.withdrawal.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cytavel.balance.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.balance.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.balance.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.balance.business.account.model.entity.UserAccountType
import com.cytavel.balance.business.account.model.entity.UserPayAccountData
import com.cytavel.balance.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.balance.business.account.model.service.UserAccountService
import com.cytavel.balance.business.balancedetail.BalanceService
import com.cytavel.balance.business.balancedetail.DriverWithdrawUtil
import com.cytavel.balance.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.balance.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.balance.business.cash.CashService
import com.cytavel.balance.business.cash.model.WithdrawSuccessInfo
import com.cytavel.balance.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.balance.business.commitsuccess.CommitSuccessActivity
import com.cytavel.balance.business.view.VerifyIdCardAlertDialog
import com.cytavel.balance.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.balance.business.withdrawal.model.entity.VerifyUserInfoResultInfo
import com.cytavel.balance.business.withdrawal.model.service.UserWithdrawalService
import com.cytavel.balance.config.BalanceGlobalConfig
import com.cytavel.balance.net.UserNetClient
import com.cytavel.balance.utils.RegexUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R

import java.math.BigDecimal

import kotlinx.coroutines.launch

class UserWithdrawalPresenterImpl(context: Context, val view: UserWithdrawalPresenter.View) :
    AbstractPresenter(context, view), UserWithdrawalPresenter {
    /**
     * Null until loadBindAccountChannelList succeeds. While it is null or empty, validateAndSubmit
     * refuses to submit and showAccountList does nothing.
     */
    private var payAccountList: List<UserPayAccountInfoBean>? = null
    /**
     * The account a withdrawal is paid to. It is set by the user's choice, by onActivityResult (a
     * locally built Ali entry with an empty guid), or by loadBindAccountChannelList, which keeps
     * or replaces it after each reload.
     */
    private var selectedAccount: UserPayAccountInfoBean? = null
    private var bindingBankCardSwitch: Boolean = false //是否可绑定银行卡
    /**
     * Stays zero until handleWithdrawDetail runs. Until then every amount above zero fails the
     * maxAmount check; for example, "5" > 0 gives the balance-not-enough tip.
     */
    private var maxAmount = BigDecimal.valueOf(0)//可提现上限
    private var giveAmount = BigDecimal.valueOf(0)//可赠送金额
    /**
     * Copied from the intent's detail. The value "1" makes bankCardVerify skip the ID-card dialog.
     */
    private var certificateType: String = ""
    /**
     * Passed to the ID-card verification dialog as its hint text.
     */
    private var firstSixOfIdCard: String = ""
    /**
     * Derived from giveAmount only in updateAmountViews. It selects which notice strings and which
     * confirm dialog are used.
     */
    private var hasGiveAmount = false
    private var fromType: String = ""//1:红包提现 2：余额提现
    private var aliPayNeedAuthSwitch: Boolean = true //是否需要设置认证
    /**
     * Set once by handleWithdrawDetail. A non-blank value enables the right-hand text and makes
     * onRuleClick open the page.
     */
    private var ruleUrl = ""
    /**
     * Guard that makes handleWithdrawDetail apply only the first detail it receives.
     */
    private var firstLoad = true //第一次进入
    //结算金额>0时显示
    private var settleWithdrawTip: String = ""

    /**
     * compareTo is used instead of equals because BigDecimal.equals also compares scale. A
     * maxAmount parsed from "0.00" is not equal to valueOf(0) but compares as zero, so nothing is
     * filled in either case.
     */
    override fun fillMaxAmount() {
        if (maxAmount.compareTo(BigDecimal.valueOf(0)) == 0) {
            return
        }
        view.setPrice(maxAmount.toString())
    }

    /**
     * Only result code 1002 carrying both a non-blank account and a non-blank name is accepted.
     * Anything else leaves the current selection untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 1002) {
            data?.let {
                val aliAccount = it.getStringExtra("key_result_ali_account")
                val aliName = it.getStringExtra("key_result_ali_account_name")
                if (!aliAccount.isNullOrBlank() && !aliName.isNullOrBlank()) {
                    val bean = UserPayAccountInfoBean().apply {
                        name = aliName
                        // The empty guid marks this as a locally entered account.
                        // loadBindAccountChannelList keeps a selection with an empty guid rather
                        // than replacing it from the server list.
                        guid = ""
                        bindingCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
                        unencryptedAccount = aliAccount
                        account = aliAccount
                    }
                    selectedAccount = bean
                    updateAccountView()
                }
            }
        }
    }

    /**
     * If the intent has no extras, the screen is closed at once through view.finish.
     */
    override fun handleIntent(intent: Intent) {
        intent.extras?.run {
            val detailEntity = this.getSerializable("user_withdraw_data") as WithdrawDetailEntity?
            certificateType = detailEntity?.certificateType ?: ""
            firstSixOfIdCard = detailEntity?.firstSixOfIdCard ?: ""
            // Defaults to balance mode "2" when the launcher passed no type.
            fromType = getString("user_open_withdraw_type") ?: "2"
            // Title, settle notice and amount limits are set up only in balance mode. Otherwise
            // only the certificate fields and fromType are taken from the intent.
            if (isOpenByBalance()) {
                view.setTitle(getString(R.string.balance_cash_title))
                //结算规则提示语
                val config = ConfigCenterManager.getInstance().getConfig("pay")
                settleWithdrawTip = config.getString("settle_withdraw_tip", "") ?: ""
                var isHasSettleAmount = false

                // With a detail present, the amounts are applied immediately. Without it, the
                // amounts stay at zero until requestBalanceWithdrawInfo returns, and
                // isHasSettleAmount stays false, so the default notice is shown even if the
                // fetched detail has a settle amount.
                val data = this.getSerializable("user_withdraw_data") as WithdrawDetailEntity?
                if (data != null) {
                    handleWithdrawDetail(data)
                    isHasSettleAmount = hasSettleAmount(data)
                } else {
                    showEmptyState()
                    requestBalanceWithdrawInfo()
                }
                // The settle tip from the "pay" config replaces the default notice only when the
                // settle amount is positive and the tip is non-blank.
                val noticeText = if (isHasSettleAmount && !settleWithdrawTip.isBlank()) {
                    settleWithdrawTip
                } else {
                    getString(R.string.balance_cash_notice)
                }
                view.showBalanceNotice(noticeText)
            }
        } ?: view.finish()
    }

    /**
     * Null or blank maps to "0", and unparsable text gives a null BigDecimal; both cases yield
     * false. For example, "12.50" gives true, while "0" and "abc" give false.
     */
    private fun hasSettleAmount(data: WithdrawDetailEntity): Boolean {
        return if (data.settleAmount.isNullOrBlank()) {
            "0"
        } else {
            data.settleAmount
        }.toBigDecimalOrNull()?.let {
            it > BigDecimal.valueOf(0)
        } ?: false
    }

    /**
     * Unlike updateAccountView, this shows a blank name as it is rather than replacing it with the
     * account type's name.
     */
    override fun onAccountSelected(data: UserPayAccountInfoBean) {
        selectedAccount = data
        view.showAccount(
            accountName = EmptyUtils.checkString(data.name),
            accountDetail = EmptyUtils.checkString(data.account),
            iconRes = getAccountResourceId(data.bindingCardType),
            activityMsg = data.activityMsg ?: ""
        )
    }

    /**
     * Acts only when the removed account is the one currently selected, compared with ==, which
     * uses the bean's equals. A null replacement switches the screen to the add-account state.
     */
    override fun onAccountUpdated(
        deleteData: UserPayAccountInfoBean,
        newAccount: UserPayAccountInfoBean?
    ) {
        selectedAccount?.let { accountData ->
            if (accountData == deleteData) {
                if (newAccount != null) {
                    selectedAccount = newAccount
                    view.showAccount(
                        accountName = EmptyUtils.checkString(newAccount.name),
                        accountDetail = EmptyUtils.checkString(newAccount.account),
                        iconRes = getAccountResourceId(newAccount.bindingCardType),
                        activityMsg = newAccount.activityMsg ?: ""
                    )
                } else {
                    showEmptyState()
                }
            }
        }
    }

    /**
     * Produces the hint under the amount input and its colour: orange for a rejected amount, grey
     * for the normal limit hint. The empty-text branch is reached only when RegexUtils.isNumber
     * accepted the text.
     */
    override fun onAmountChanged(num: String) {
        val amountText: String
        val amountColor: Int
        if (!RegexUtils.isNumber(num)) {
            amountText = getString(R.string.balance_cash_tag_notice5)
            amountColor = context.resources.getColor(R.color.balance_color_ff5904)
            view.showInputNotice(amountText, amountColor)
            return
        }

        if (num.isEmpty()) {
            amountText = getString(
                if (!hasGiveAmount) R.string.balance_cash_tag_notice1 else R.string.balance_cash_tag_notice2,
                maxAmount.toString()
            )
            amountColor = context.resources.getColor(R.color.balance_color_666666)
            view.showInputNotice(amountText, amountColor)
            return
        }

        when {
            // Same bounds as validateAndSubmit: "0.1" passes and "0.09" is rejected. With
            // maxAmount 100, "100" passes and "100.01" shows the over-limit tip.
            num.toBigDecimal() < BigDecimal("0.1") -> {
                amountText = getString(R.string.balance_cash_tag_notice6)
                amountColor = context.resources.getColor(R.color.balance_color_ff5904)
            }
            num.toBigDecimal() > maxAmount -> {
                amountText = getString(
                    if (hasGiveAmount) R.string.balance_cash_tag_notice4 else R.string.balance_cash_tag_notice3,
                    maxAmount.toString()
                )
                amountColor = context.resources.getColor(R.color.balance_color_ff5904)
            }
            else -> {
                amountText = getString(
                    if (!hasGiveAmount) R.string.balance_cash_tag_notice1 else R.string.balance_cash_tag_notice2,
                    maxAmount.toString()
                )
                amountColor = context.resources.getColor(R.color.balance_color_666666)
            }
        }
        view.showInputNotice(amountText, amountColor)
    }

    /**
     * Called from onResume, so the account list and both switches are refreshed each time the
     * screen returns to the foreground.
     */
    override fun loadBindAccountChannelList() {
        view.showLoading()
        coroutine.launch {
            val service = UserNetClient.getService(UserAccountService::class.java)
            val emp = DBAccessor.getInstance().userAccessor.userGuid
            val reqEntity = GetBindAccountChannelListRequest(emp,
                    if (fromType == "1") "redEnvelopeWithdraw" else "balanceWithdraw")
            val res = service.getBindAccountChannelList(reqEntity).await(this@UserWithdrawalPresenterImpl)
            if (res.isSuccess) {
                view.hideLoading()
                val data = res.data as UserPayAccountData
                payAccountList = data.payAccountList
                val aliPayMsg = data.aliPayMsg
                // Both switches are stored for later. onAddAccountClick uses bindingBankCardSwitch
                // to decide whether bank cards may be added, and it passes aliPayNeedAuthSwitch on
                // to the account screens.
                aliPayNeedAuthSwitch = data.aliPayNeedAuthSwitch
                bindingBankCardSwitch = data.bindingBankCardSwitch
                val dataList = payAccountList
                if (dataList.isNullOrEmpty()) {
                    showEmptyState()
                    return@launch
                }

                // The server's Ali message is written into the activityMsg of each Ali entry, so
                // showAccount displays it next to that account.
                if (!aliPayMsg.isNullOrBlank()) {
                    dataList.forEach {
                        if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                            it.activityMsg = aliPayMsg
                        }
                    }
                }
                // A local entry with an empty guid is kept. Otherwise the selection is replaced by
                // the fresh list item with the same guid, falling back to the first item; for
                // example, a selected guid that no longer exists gives dataList[0].
                val current = selectedAccount
                selectedAccount = if (current != null && current.guid.isNullOrEmpty()) {
                    current
                } else {
                    current?.let { c -> dataList.firstOrNull { it.guid == c.guid } } ?: dataList[0]
                }
                updateAccountView()
            } else {
                // On failure, payAccountList keeps whatever an earlier load stored; only the view
                // switches to the add-account state.
                view.hideLoading()
                showEmptyState()
            }
        }
    }

    override fun onEmpty() {
        // do nothing
    }

    override fun onTextChanged(text: String) {
        validateAndSubmit(text)
    }

    /**
     * Unknown types fall back to the bank icon, whereas findAccountType falls back to the Ali type
     * when choosing the name.
     */
    override fun getAccountResourceId(type: String): Int {
        val accountType = when (type) {
            UserAccountType.ALI_ACCOUNT.bindingCardType ->
                UserAccountType.ALI_ACCOUNT
            UserAccountType.WECHAT_ACCOUNT.bindingCardType ->
                UserAccountType.WECHAT_ACCOUNT
            UserAccountType.BANK_ACCOUNT.bindingCardType ->
                UserAccountType.BANK_ACCOUNT
            else -> UserAccountType.BANK_ACCOUNT
        }
        return accountType.resourceId
    }

    /**
     * Does nothing before the first successful load. The view receives a mutable copy of the list.
     */
    override fun showAccountList() {
        payAccountList?.let { list ->
            view.showAccountList(list.toMutableList())
        }
    }

    /**
     * The first failing rule wins, so order matters. With no accounts loaded, the account prompt
     * is shown even for an empty amount. The blank and number checks come before toBigDecimal, so
     * the conversion only sees text that RegexUtils.isNumber accepted.
     */
    override fun validateAndSubmit(verifyNum: String?) {
        val msgId = when {
            payAccountList.isNullOrEmpty() ->
                R.string.balance_withdrawal_tips_input_account
            verifyNum.isNullOrBlank() ->
                R.string.balance_withdrawal_tips_input_empty
            !RegexUtils.isNumber(verifyNum) ->
                R.string.balance_withdrawal_tips_input_error
            verifyNum.toBigDecimal() < BigDecimal("0.1") ->
                R.string.balance_withdrawal_tips_input_min_amount
            verifyNum.toBigDecimal() > maxAmount ->
                R.string.balance_withdrawal_tips_input_balance_not_enough
            else -> 0
        }
        if (msgId != 0) {
            view.showMessage(getString(msgId))
            return
        }

        // verifyNum cannot be null here because the blank check above passed.
        bankCardVerify(verifyNum ?: return)
    }

    /**
     * Does nothing outside balance mode. If bank binding is allowed, it opens the type list.
     * Otherwise only one Ali account may be added: if any Ali entry exists, the limit tip is shown
     * and the method returns before showAddAccount.
     */
    override fun onAddAccountClick() {
        if (isOpenByBalance()) {
            if (bindingBankCardSwitch) {
                openBindAccountTypeList("2", payAccountList)
            } else {
                var count = 0
                payAccountList?.forEach {
                    if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) count++
                }
                if (count != 0) {
                    view.showMessage(getString(R.string.balance_string_withdrawal_add_account_ali_account_limit_tips_2))
                    return
                }
                val bundle = Bundle().apply {
                    putString("user_open_type", fromType)
                    putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                }
                UserAddAliAccountActivity.start(context,bundle)
            }
            view.showAddAccount()
        }
    }

    /**
     * Does nothing when the detail carried no rule URL.
     */
    override fun onRuleClick() {
        if (ruleUrl.isNotBlank()) {
            WebStarter.with(context).setUrl(ruleUrl).start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list after the account screens started from this presenter
        // close.
        loadBindAccountChannelList()
    }

    /**
     * certificateType "1" goes straight to the confirm dialog. Any other value first requires the
     * ID-card check through verifyIdCardDialog.
     */
    private fun bankCardVerify(num: String) {
        if (certificateType.isNotBlank() && certificateType == "1") {
            showConfirmDialog(num)
            return
        }
        // takeIf skips a dialog that is already showing, so a repeated submit neither reopens it
        // nor replaces the listener bound to the earlier amount.
        verifyIdCardDialog.takeIf { !it.isShowing }?.run {
            setFirstSixText(firstSixOfIdCard)
            // The listener captures this call's amount and forwards it, together with the entered
            // digits, to verifyUserInfo.
            onClickConfirmBtnListener = { six: String ->
                verifyUserInfo(six, num)
            }
            show()
        }
    }

    /**
     * Code 0 with a true verifyResult shows the confirmation and closes the ID dialog. A false
     * result keeps the dialog open with the server's error text. Any other code shows res.msg as
     * an error.
     */
    private fun verifyUserInfo(six: String, num: String) {
        coroutine.launch {
            val service = UserNetClient.getService(UserWithdrawalService::class.java)
            val reqEntity = VerifyUserInfoRequest(six)
            val res = service.verifyUserInfo(reqEntity).await()
            if (res.code == 0) {
                view.hideLoading()
                if ((res.data as VerifyUserInfoResultInfo).verifyResult) {
                    showConfirmDialog(num)
                    verifyIdCardDialog.dismiss()
                } else {
                    verifyIdCardDialog.setErrorText((res.data as VerifyUserInfoResultInfo).errorMsg)
                }
            } else {
                view.hideLoading()
                view.showError(res.msg)
            }
        }
    }


    /**
     * 是否为余额提现
     */
    private fun isOpenByBalance() = fromType == "2"

    /**
     * Counts existing Ali and bank accounts and passes the counts to the type-list screen. Entries
     * of other types are not counted.
     */
    private fun openBindAccountTypeList(
        openType: String,
        payAccountList: List<UserPayAccountInfoBean>?
    ) {
        var aliAccountNum = 0
        var bankAccountNum = 0
        payAccountList?.forEach {
            when (it.bindingCardType) {
                UserAccountType.ALI_ACCOUNT.bindingCardType ->
                    aliAccountNum++
                UserAccountType.BANK_ACCOUNT.bindingCardType ->
                    bankAccountNum++
            }
        }

        val bundle = Bundle().apply {
            putString("user_open_withdraw_type", openType)
            putInt("bind_withdraw_ali_account_num", aliAccountNum)
            putInt("bind_withdraw_bank_account_num", bankAccountNum)
            putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
        }
        UseBindAccountTypeListActivity.start(context,bundle)
    }

    /**
     * Null amounts count as "0". Both values must be set before updateAmountViews, because it
     * derives hasGiveAmount from giveAmount. For example, giveAmount "5" with maxAmount "200"
     * gives hasGiveAmount true and the notice2 hint with 200.
     */
    private fun handleWithdrawDetail(data: WithdrawDetailEntity) {
        if (firstLoad) {
            giveAmount = (data.giveAmount ?: "0").toBigDecimal()
            maxAmount = (data.maxAmount ?: "0").toBigDecimal()

            ruleUrl = data.ruleUrl ?: ""
            if (ruleUrl.isNotBlank()) view.initRightText()
            updateAmountViews()
            view.showTips(data.tips)
            firstLoad = false
        }
    }

    /**
     * Runs only in balance mode and only with a selected account; otherwise the flow ends without
     * a dialog. The dialog variant follows hasGiveAmount.
     */
    private fun showConfirmDialog(verifyNum: String) {
        if (isOpenByBalance()) {
            selectedAccount?.run {
                val bankNumber = account ?: ""
                val bankName = name ?: ""
                if (hasGiveAmount) {
                    showWithdrawDialogWithGiveAmount(
                        bindingCardType,
                        verifyNum,
                        bankNumber,
                        bankName
                    )
                } else {
                    showWithdrawDialogWithoutGiveAmount(
                        bindingCardType,
                        verifyNum,
                        bankNumber,
                        bankName
                    )
                }
            }
        }
    }

    /**
     * Supplies handleWithdrawDetail when the intent carried no detail. A failure only hides the
     * loading state, leaving the limits at zero.
     */
    private fun requestBalanceWithdrawInfo() {
        view.showLoading()
        coroutine.launch {
            val res = UserNetClient.getService(BalanceService::class.java).getWithdrawDetailCall(
                WithdrawDetailAction()
            ).await(this@UserWithdrawalPresenterImpl)
            if (res.isSuccess) {
                view.hideLoading()
                handleWithdrawDetail(res.data as WithdrawDetailEntity)
            } else {
                view.hideLoading()
            }
        }
    }

    /**
     * Does nothing without a selection. A blank name falls back to the accountName of the type
     * found by findAccountType.
     */
    private fun updateAccountView() {
        val dataToShow = selectedAccount ?: return
        val name: String = if (dataToShow.name.isNullOrBlank()) {
            findAccountType(EmptyUtils.checkString(dataToShow.bindingCardType)).accountName
        } else {
            dataToShow.name ?: ""
        }
        view.showAccount(
            accountName = name,
            accountDetail = EmptyUtils.checkString(dataToShow.account),
            iconRes = getAccountResourceId(dataToShow.bindingCardType),
            activityMsg = dataToShow.activityMsg ?: ""
        )
    }

    private fun findAccountType(accountType: String): UserAccountType {
        return UserAccountType.values().firstOrNull { accountType == it.bindingCardType } ?: UserAccountType.ALI_ACCOUNT
    }

    private fun updateAmountViews() {
        hasGiveAmount = giveAmount > BigDecimal.valueOf(0)
        // maxAmount is handed to setPriceInputEnabled only when fromType is "1". In balance mode
        // an empty string is passed together with the enabled flag true.
        val maxAmountStr = if (fromType == "1") maxAmount.toString() else ""
        view.setPriceInputEnabled(maxAmountStr, isOpenByBalance())

        val tipText = if (hasGiveAmount) {
            getString(R.string.balance_cash_withdrawal, giveAmount.toString())
        } else {
            ""
        }
        view.showWithdrawalNotice(tipText)

        val maxAmountTip = getString(
            if (hasGiveAmount) R.string.balance_cash_tag_notice2 else R.string.balance_cash_tag_notice1,
            maxAmount.toString()
        )
        view.showInputNotice(maxAmountTip, context.resources.getColor(R.color.balance_color_666666))
    }

    private fun showEmptyState() {
        view.showAddAccount()
    }

    /**
     * One lazily created instance is reused across attempts. This lets bankCardVerify check
     * isShowing and lets verifyUserInfo dismiss the dialog or set its error text.
     */
    private val verifyIdCardDialog by lazy {
        VerifyIdCardAlertDialog(context)
    }

    /**
     * The variant used when a give amount exists. Builder02 adds a message stating giveAmount. The
     * confirm button dismisses the dialog before calling requestWithdraw.
     */
    private fun showWithdrawDialogWithGiveAmount(
        bindingCardType: String?,
        verifyNum: String,
        bankNumber: String,
        bankName: String
    ) {
        // The card title is used only for the bank type. Ali, WeChat and unknown types get the
        // general title.
        val stringRes = if (!bindingCardType.isNullOrBlank()
            && bindingCardType == UserAccountType.BANK_ACCOUNT.bindingCardType
        ) {
            R.string.balance_cash_withdrawal_card_title
        } else {
            R.string.balance_cash_withdrawal_title
        }
        HMUIDialogHelper.Builder02(context)
            .setTitle("${getString(stringRes)}\n$bankName $bankNumber")
            .setMessage(getString(R.string.balance_cash_withdrawal, "$giveAmount"))
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                setText(context.getString(R.string.balance_cash_withdrawal_cancel))
                setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                setText(context.getString(R.string.balance_cash_withdrawal_enable))
                setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    requestWithdraw(verifyNum)
                }
            })
            .build()
            .show()
    }

    /**
     * Same title and buttons as the give-amount variant, built with Builder04 and without the
     * give-amount message.
     */
    private fun showWithdrawDialogWithoutGiveAmount(
        bindingCardType: String?,
        verifyNum: String,
        bankNumber: String,
        bankName: String
    ) {
        val stringRes = if (!bindingCardType.isNullOrBlank()
            && bindingCardType == UserAccountType.BANK_ACCOUNT.bindingCardType
        ) {
            R.string.balance_cash_withdrawal_card_title
        } else {
            R.string.balance_cash_withdrawal_title
        }

        HMUIDialogHelper.Builder04(context)
            .setTitle("${getString(stringRes)}\n$bankName $bankNumber")
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                setText(context.getString(R.string.balance_cash_withdrawal_cancel))
                setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                setText(context.getString(R.string.balance_cash_withdrawal_enable))
                setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    requestWithdraw(verifyNum)
                }
            })
            .build()
            .show()
    }

    private fun requestWithdraw(verifyNum: String) {
        // Without a selected account, no request is sent.
        val account = selectedAccount ?: return
        view.showLoading()
        coroutine.launch {
            // The amount goes as a double, with 0.0 for unparsable text. The account fields are
            // sent as stored on the bean, including the empty guid of a locally added Ali entry.
            val res = UserNetClient.getService(CashService::class.java).submitWithdrawCall(
                WithdrawSubmitAction(
                    verifyNum.toDoubleOrNull() ?: "0".toDouble(),
                    account.unencryptedAccount,
                    account.guid,
                    account.name
                )
            ).await()
            view.hideLoading()
            // On success with an auditURL, the fill-info dialog is shown and the screen stays
            // open; on success without one, the success screen opens and this screen finishes.
            // CODE_NEED_VERIFY_INFO opens showRuleDialog when the message is non-blank. The two
            // BalanceGlobalConfig codes finish the screen or show the checking dialog, and any
            // other code shows res.msg.
            when (res.code) {
                CODE_SUCCESS -> {
                    val withdrawResultInfo = res.data as WithdrawSuccessInfo
                    val auditUrl = withdrawResultInfo.auditURL
                    if (!auditUrl.isNullOrBlank()) {
                        DriverWithdrawUtil.showFillInfoDialog(
                            context, auditUrl, withdrawResultInfo.auditInfo
                        )
                    } else {
                        CommitSuccessActivity.startDefault(context)
                        view.finish()
                    }
                }
                CODE_NEED_VERIFY_INFO -> {
                    view.hideLoading()
                    //谨防空串
                    if (res.msg?.isNotBlank() == true) {
                        showRuleDialog(res.msg!!)
                    }
                }
                BalanceGlobalConfig.requestCodeSecond -> {
                    view.finish()
                }
                BalanceGlobalConfig.requestCodeThird -> {
                    DriverWithdrawUtil.showCheckingResultDialog(context, res.msg)
                }
                else -> {
                    view.showError(res.msg)
                }
            }


        }

    }

    /**
     * The confirm button reopens the Ali add-account screen. It passes the selected account's
     * unencrypted number under key_ali_account, plus the same open type and auth switch that
     * onAddAccountClick sends.
     */
    private fun showRuleDialog(msg: String) {
        HMUIDialogHelper.Builder04(context).setTitle(msg)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                setText(context.getString(R.string.balance_string_next_time))
                setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                setText(context.getString(R.string.balance_fine))
                setOnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    selectedAccount?.run {
                        val bundle = Bundle().apply {
                            putString("user_open_type", fromType)
                            putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
                            putString("key_ali_account", unencryptedAccount ?: "")
                        }
                        UserAddAliAccountActivity.start(context,bundle)

                    }
                }
            }).build().show()
    }

    /**
     * CODE_SUCCESS and CODE_NEED_VERIFY_INFO are compared against res.code in requestWithdraw.
     */
    companion object {
        const val MAX_ERROR_CODE_OK_LIMIT = 6
        const val CODE_NEED_VERIFY_INFO = 5003
        const val CODE_SUCCESS = 0
    }
}
