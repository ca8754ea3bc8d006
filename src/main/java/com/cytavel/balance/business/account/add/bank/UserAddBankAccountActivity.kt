/*
 * Shows a screen where the user binds a bank account: the activity wires up the views and forwards
 * input to a presenter, which loads the user's name and ID card and submits the account. init
 * hands the launch intent to the presenter, whose account-info request fills the name and ID card
 * through showUserInfo. Typing in the account field re-evaluates whether the confirm button is
 * enabled. Taps on the protocol row and the confirm button pass a shared tap check before reaching
 * the presenter, which answers through setProtocolCheckIcon, messages and finishAffinity.
 */
package com.cytavel.balance.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.balance.business.account.add.bank.presenter.UserAddBankAccountPresenter
import com.cytavel.balance.business.account.add.bank.presenter.UserAddBankAccountPresenterImpl
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.ui.view.HMUITopBar
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.balance_activity_add_bank_account.*

class UserAddBankAccountActivity : BaseBackActivity(), TextWatcher, View.OnClickListener,
        UserAddBankAccountPresenter.View, HMUITopBar.OnLeftActionClickListener {

    // Created on first access, which happens in init; passing this twice gives the presenter both
    // its Context and the View callbacks it reports to.
    private val presenter: UserAddBankAccountPresenter by lazy {
        UserAddBankAccountPresenterImpl(this, this)
    }
    // One instance serves every click handled in onClick(v), so a tap that canClick rejects is
    // dropped whichever view it hit.
    private val doubleTapCheck = DoubleTapCheck()

    companion object {
        // Every extra in the given bundle is copied into the intent; the presenter later reads the
        // withdraw type key from these extras.
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun getContentView() = R.layout.balance_activity_add_bank_account

    override fun init() {
        super.init()
        // The presenter is registered first, then parseIntent starts the account-info request
        // whose result fills the name and ID card fields.
        setPresenter(presenter)
        presenter.parseIntent(intent)
        findViewById<EditText>(R.id.bankAccountEdit).addTextChangedListener(this)
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.protocolRl).setOnClickListener(this)
        initAgreementText()
    }

    // Builds a two-part agreement text whose second part carries a click span that calls
    // presenter.openProtocol; for example, with a 10-character prefix and a 16-character total,
    // the underline below covers positions 10 to 16.
    private fun initAgreementText() {
        val clickSpannable = SpannableStringUtil
                .getBuilder(resources.getText(R.string.balance_tishi_info_02))
                .setForegroundColor(ContextCompat
                        .getColor(agreementTv.context, R.color.color_P1))
                .append(resources.getText(R.string.balance_info_auth_text))
                .setClickSpan(object : CommonClickSpan(this, R.color.balance_color_3F74A9) {
                    override fun onClick(widget: View) {
                        presenter.openProtocol()
                    }
                })
                .setForegroundColor(ContextCompat
                        .getColor(agreementTv.context, R.color.color_P1))
                .create()
        // underline only the appended authorization text
        clickSpannable.setSpan(UnderlineSpan(),
                resources.getText(R.string.balance_tishi_info_02).length,
                clickSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The link movement method lets the click span react to taps, and the transparent
        // highlight color hides the highlight shown while a span is pressed.
        agreementTv?.run {
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = clickSpannable
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    // Left top-bar action: closes the screen without submitting anything.
    override fun onClick() {
        finish()
    }

    override fun onClick(v: View?) {
        if (!doubleTapCheck.canClick()) {
            return
        }
        // Views are matched by identity against the synthetic view references, and any other view
        // does nothing.
        when (v) {
            protocolRl -> presenter.toggleProtocolCheck()
            confirmBtn -> {
                // The raw text is passed on unchecked; the presenter validates it and shows the
                // error message for an empty or short account.
                presenter.submitAccount(bankAccountEdit.text.toString())
            }
        }
    }

    // Only the account field has this watcher, so the button state is recomputed only when the
    // account text changes; with an account typed but the name field still empty, the button stays
    // disabled.
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val bankAccount = bankAccountEdit.text.toString()
        val userName = userNameTv.text.toString()
        val idCard = userIdCardTv.text.toString()
        confirmBtn.isEnabled = bankAccount.isNotEmpty()
                && userName.isNotEmpty()
                && idCard.isNotEmpty()
    }

    override fun setProtocolCheckIcon(iconRes: Int) {
        protocolCheckIv?.setImageResource(iconRes)
    }

    override fun showUserInfo(name: String, idCard: String) {
        userNameTv.text = name
        userIdCardTv.text = idCard
    }

    override fun isTintStatusBar(): Boolean = true
}
