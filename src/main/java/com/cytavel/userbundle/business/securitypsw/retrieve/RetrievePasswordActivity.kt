/*
 * Runs a password-reset screen where the user enters a phone number, a verification code and a new
 * password, and hands each action to a lazily built presenter. Text watchers recompute the clear
 * and visibility icons and the enabled state of the code and confirm buttons on every edit. The
 * presenter reports back through the View callbacks below: countdown text, code-button reset,
 * input errors, and the final result. The confirm button is enabled only while all three fields
 * meet the length limits in the companion object.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenter
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenterImpl
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_activity_retrieve_password.*

class RetrievePasswordActivity : BaseBackActivity(), RetrievePasswordPresenter.View {
    // Built on first access and given this activity twice, so the presenter exists only once init
    // or a callback touches it.
    private val presenter: RetrievePasswordPresenter by lazy { RetrievePasswordPresenterImpl(this, this) }

    override fun init() {
        super.init()
        topBar.setOnLeftClickListener({ finish() })
        // The safe-call chain yields null when no accessor or user accessor is available, and that
        // null is what reaches setText.
        mobilePhoneEdt.setText(DBAccessor.getInstance()?.getUserAccessor()?.getPhoneNumber())
        // the code button is only usable while no countdown is running
        mobileCodeTv.isEnabled =
                mobilePhoneEdt.text.length == mobileLength && presenter.getCountdown() == 0
        mobilePhoneEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateIconVisibility(mobilePhoneEdt.text.toString(), mobilePhoneClearIv)
                // With 11 characters and a countdown of 0 the button enables; while a countdown is
                // running it stays disabled even for a complete number.
                mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == mobileLength
                        && presenter.getCountdown() == 0
                confirmTv.isEnabled = isInputValid()
            }

            override fun beforeTextChanged(cs: CharSequence?, st: Int, cn: Int, after: Int) {}

            override fun onTextChanged(cs: CharSequence?, st: Int, bf: Int, cn: Int) {}
        })
        mobileCodeEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateIconVisibility(mobileCodeEdt.text.toString(), mobileCodeClearIv)
                confirmTv.isEnabled = isInputValid()
            }

            override fun beforeTextChanged(cs: CharSequence?, st: Int, cn: Int, after: Int) {}

            override fun onTextChanged(cs: CharSequence?, st: Int, bf: Int, cn: Int) {}
        })
        passWordEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val password = passWordEdt.text.toString()
                updateIconVisibility(password, passWordVisibleIv)
                // The presenter sees every password edit, not only the final value.
                presenter.onPasswordChanged(password)
                confirmTv.isEnabled = isInputValid()
            }

            override fun beforeTextChanged(cs: CharSequence?, st: Int, cn: Int, after: Int) {}

            override fun onTextChanged(cs: CharSequence?, st: Int, bf: Int, cn: Int) {}
        })
        mobilePhoneClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                // Clearing the text fires the watcher above, which hides this icon and re-disables
                // the dependent buttons.
                mobilePhoneEdt.setText("")
            }
        })
        mobileCodeClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                mobileCodeEdt.setText("")
            }
        })
        mobileCodeTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                // The phone text is sent untrimmed here, while the confirm action trims it.
                presenter.sendVerifyCode(mobilePhoneEdt.text.toString())
            }
        })
        passWordVisibleIv.setOnClickListener({
            UserUtils.togglePasswordVisibility(passWordVisibleIv, passWordEdt, R.drawable.user_psw_invisible_icon,
                    R.drawable.user_psw_visible_icon)
        })
        confirmTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                // Phone and code are trimmed, but the password is passed as typed, so leading or
                // trailing spaces become part of it.
                presenter.resetPassword(mobilePhoneEdt.text.toString().trim(), mobileCodeEdt.text.toString().trim(), passWordEdt.text.toString())
            }
        })
    }

    override fun getContentView() = R.layout.user_activity_retrieve_password

    // shows the icon beside a field only while the field has text
    private fun updateIconVisibility(text: String, view: ImageView) {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as text
        // appears.
        view.visibility = if (EmptyUtils.isNotEmpty(text)) View.VISIBLE else View.INVISIBLE
    }

    // Lengths are of the raw text, bounds inclusive: a 5-character password fails, while 6 and 12
    // both pass if the phone is 11 and the code 4 characters.
    private fun isInputValid() = mobilePhoneEdt.text.length == mobileLength &&
            mobileCodeEdt.text.length == codeLength &&
            (passWordEdt.text.length) in passwordMinLength..passwordMaxLength

    override fun isTintStatusBar() = true

    // The error view is shown before its text is set, and the block's result is returned.
    override fun showInputError(error: String) = newInputErrorTv.run {
        show()
        newInputErrorTv.text = error
    }

    override fun resetCodeButton() {
        // Unlike the watchers, this checks only the phone length and not the presenter's
        // countdown.
        mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == mobileLength
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    override fun setInputErrorVisible(show: Boolean) = newInputErrorTv.setVisible(show)

    override fun showCountdown(text: String) {
        // Disabled for as long as countdown text is displayed, until resetCodeButton runs.
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    override fun finishWithResult(intent: Intent) {
        // The caller receives result code 100 together with the presenter's intent before the
        // screen closes.
        setResult(100, intent)
        finish()
    }

    companion object {
        /**
         * Exact phone and code lengths plus the inclusive password range used by isInputValid and
         * the code-button checks.
         */
        private const val mobileLength = 11
        private const val codeLength = 4
        private const val passwordMinLength = 6
        private const val passwordMaxLength = 12
    }
}
