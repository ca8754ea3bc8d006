/*
 * Screen where the user confirms account cancellation by typing a phone number. A text watcher
 * enables the cancel button only at exactly 11 characters, and it also drives the clear icon and
 * the font size. The button passes the text to a lazily built presenter. init registers the page
 * with UserUtils and LoginStackManager, and onDestroy hides the keyboard and closes the page
 * record under the same "account_cancel" key.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenter
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_view_account_cancel_activity.*

class AccountCancelActivity: BaseBackActivity(), View.OnClickListener, AccountCancelPresenter.View {
    // Built on first use, which happens in init through setPresenter, and receives this activity
    // for both constructor arguments.
    private val presenter by lazy { AccountCancelPresenterImpl(this, this) }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccountCancelActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Runs on every edit of mobilePhoneEdt: beforeTextChanged first drops the size to 16, then
    // afterTextChanged raises it again through updateClearButton if any text remains.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = mobilePhoneEdt.splitText
            // Example: 11 characters enable the cancel button, while 10 or 12 characters, or a
            // blank field, disable it.
            val phoneEnabled = !text.isNullOrBlank() && text.length == 11
            updateClearButton(text, this@AccountCancelActivity.phoneEdtClearIv)
            tv_cancel_account.isEnabled = phoneEnabled
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            mobilePhoneEdt?.setTextSize(16f)
        }
    }

    // Makes the field focusable, focuses it and toggles the keyboard; toggleSoftInput hides the
    // keyboard instead if it is already showing.
    private fun showSoftInput(text: EditText?) {
        text?.isFocusableInTouchMode = true
        text?.isFocusable = true
        text?.requestFocus()
        val imm = text?.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun hideSoftInput(text: EditText?) {
        text?.let {
            val imm = it.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private val doubleTapCheck = DoubleTapCheck()

    // Shows the icon only for non-empty text; INVISIBLE rather than GONE keeps its space in the
    // layout, so the field does not shift.
    private fun updateClearButton(text: String, imageView: ImageView) {
        imageView.visibility = if (EmptyUtils.isNotEmpty(text)) View.VISIBLE else View.INVISIBLE
        // a typed number is shown larger than the hint
        if (imageView == phoneEdtClearIv) {
            mobilePhoneEdt?.setTextSize(if (EmptyUtils.isNotEmpty(text)) 20f else 16f)
        }
    }

    override fun getContentView(): Int = R.layout.user_view_account_cancel_activity

    override fun init() {
        super.init()
        UserUtils.onPageCreate(this, "account_cancel")
        setPresenter(presenter)
        initViews()
        LoginStackManager.getInstance().addActivity(this)
    }

    private fun initViews() {
        header_back_iv?.visibility = View.VISIBLE
        header_back_iv.setOnClickListener(this)
        mobilePhoneEdt.setTextSize(16f)
        mobilePhoneEdt.addTextChangedListener(textWatcher)
        // The keyboard is requested 200 ms later on the UI thread rather than immediately inside
        // init.
        mobilePhoneEdt.postDelayed({
            showSoftInput(mobilePhoneEdt)
        }, 200)
        phoneEdtClearIv.setOnClickListener(this)
        tv_cancel_account.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // All three targets share one doubleTapCheck, so a rejected tap is dropped whatever was
        // tapped.
        if (!doubleTapCheck.canClick()) {
            return
        }
        when (v) {
            header_back_iv -> {
                finish()
            }
            // Clearing the text fires the watcher, which hides this icon, resets the size to 16
            // and disables the cancel button.
            phoneEdtClearIv -> mobilePhoneEdt.setText("")
            tv_cancel_account -> {
                // A null split text is sent as an empty string.
                presenter.cancelAccount(mobilePhoneEdt.splitText ?: "")
            }
        }
    }

    override fun onCancelFinished() {

    }

    override fun onDestroy() {
        // Runs before super.onDestroy so the keyboard is dismissed ahead of the base class
        // teardown.
        hideSoftInput(mobilePhoneEdt)
        super.onDestroy()
        UserUtils.onPageDestroy(this, "account_cancel")
    }
}
