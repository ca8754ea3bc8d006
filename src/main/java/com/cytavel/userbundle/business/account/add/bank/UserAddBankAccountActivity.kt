/*
 * Screen for binding a bank card. It shows the account holder's name and ID number, takes a card
 * number, and requires an agreement checkbox before submitting. The work is handed to a presenter
 * that gets this activity as its view. init registers the presenter, gives it the launch intent
 * (which also starts loading holder info) and wires the listeners. Taps on the checkbox row, the
 * confirm button and the agreement link go to the presenter. The presenter calls back showUserInfo
 * and setProtocolCheckIcon.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenter
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenterImpl
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.user_activity_add_bank_account.*

class UserAddBankAccountActivity : BaseBackActivity(), View.OnClickListener, HMUITopBar.OnLeftActionClickListener,
    TextWatcher, UserAddBankAccountPresenter.View {

    // Created on first access in init, with this activity passed both as the context and as the
    // view that receives the presenter's callbacks.
    private val presenter: UserAddBankAccountPresenter by lazy { UserAddBankAccountPresenterImpl(this, this) }

    // Shared by the checkbox row and the confirm button; when canClick returns false the tap is
    // dropped before reaching the presenter.
    private val doubleTapCheck = DoubleTapCheck()

    companion object {
        // Copies every extra from the bundle onto the intent; the presenter later reads the
        // withdraw type key from these extras.
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.user_activity_add_bank_account
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // Registers the presenter with the base activity before parseIntent, which starts the
        // network load for the holder info.
        setPresenter(presenter as BasePresenter)
        presenter.parseIntent(intent)

        bankAccountEdit.addTextChangedListener(this)
        mTopBar.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(this)
        protocolRl.setOnClickListener(this)
        setupAgreementText()

    }


    // Left action of the top bar; it closes the screen without submitting anything.
    override fun onClick() {
        finish()
    }

    override fun onClick(view: View?) {
        if (!doubleTapCheck.canClick()) {
            return
        }
        when (view) {
            protocolRl -> {
                presenter.toggleProtocol()
            }
            confirmBtn -> {
                // Passes the raw text; the length check and checkbox check both happen in the
                // presenter.
                presenter.onSubmit(bankAccountEdit.text.toString())
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        val bankAccountStr = bankAccountEdit.text.toString()
        val userNameStr = userNameTv.text.toString()
        val userIdCardStr = userIdCardTv.text.toString()

        // Recomputed only when the card field is edited, so name and ID filled in later by
        // showUserInfo count from the next keystroke on.
        confirmBtn.isEnabled = bankAccountStr.isNotEmpty() && userNameStr.isNotEmpty() && userIdCardStr.isNotEmpty()

    }

    override fun afterTextChanged(s: Editable) {

    }


    override fun showUserInfo(name: String?, idCard: String?) {
        userNameTv.text = name
        userIdCardTv.text = idCard
    }

    override fun setProtocolCheckIcon(resId: Int) {
        protocolCheckIv?.setImageResource(resId)
    }

    private fun setupAgreementText() {
        // The prefix resource is read again below for its length, so both reads must use the same
        // string resource.
        val builder = SpannableStringUtil.getBuilder(resources.getText(R.string.user_tishi_info_02))
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
            .append(resources.getText(R.string.user_info_auth_text))
            .setClickSpan(AgreementClickableSpan(R.color.user_color_3F74A9))
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
            .create()

        // Underlines from the end of the prefix to the end of the text, so only the agreement part
        // is underlined; with a 10-character prefix the span covers 10 up to builder.length.
        builder.setSpan(
            UnderlineSpan(),
            resources.getText(R.string.user_tishi_info_02).length,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        agreementTv?.apply {
            // A link movement method is needed for ClickableSpan taps to reach onClick; the
            // transparent highlight hides the tap background.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = builder
            highlightColor =
                ContextCompat.getColor(agreementTv.context, android.R.color.transparent)
        }
    }


    // Opens the agreement page; the underline comes from the separate UnderlineSpan
    inner class AgreementClickableSpan(color: Int) : ClickableSpan() {

        /**
         * Resolved once, from the color resource id, when the span is built.
         */
        private val textColor: Int = ContextCompat.getColor(this@UserAddBankAccountActivity, color)

        override fun onClick(v: View) {
            presenter.openAgreement()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so ClickableSpan's default link color and underline are not
            // applied; only this color is set.
            ds.color = textColor
        }
    }

}
