/*
 * Screen for changing the payment password. The user types the old and the new password, and the
 * confirm button stays disabled until both reach minPasswordLength characters. Confirm passes both
 * trimmed texts to ModifyUserSecurityPSWPresenterImpl, which calls back through the View methods:
 * onModifySuccess closes the screen, and the error methods show or hide the labels. The retrieve
 * link opens RetrievePasswordActivity for a result, and clicks go through a DoubleTapCheck gate.
 */
package com.cytavel.userbundle.business.securitypsw.modify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenter
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_activity_modify_security_psw.*

/**
 * 修改支付密码
 */
class ModifyUserSecurityPSWActivity : BaseBackActivity(), View.OnClickListener, ModifyUserSecurityPSWPresenter.View {

    // Lazy, so the presenter is created on first use in init, once the activity exists to serve as
    // both context and view.
    private val presenter by lazy {
        ModifyUserSecurityPSWPresenterImpl(this, this)
    }

    override fun onModifySuccess() {
        finish()
    }

    override fun showInputError(text: String, isNew: Boolean) {
        // isNew picks which field's error label receives the text.
        val error = if (isNew) R.id.newInputErrorTv else R.id.oldInputErrorTv
        findViewById<TextView>(error).text = text
        findViewById<TextView>(error).visibility = View.VISIBLE
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Both fields share this watcher, so an edit to either one recomputes both eye icons and
        // the button state. For example, with an old password of 6 characters and a new one of 5,
        // the button stays disabled.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val oldPsdLength = oldPswEdt.text.length
            val newPsdLength = newPswEdt.text.length
            oldPswVisibleIv.visibility = if (oldPsdLength > 0) View.VISIBLE else View.GONE
            newPswVisibleIv.visibility = if (newPsdLength > 0) View.VISIBLE else View.GONE
            confirmTv.isEnabled = newPsdLength >= minPasswordLength
                    && oldPsdLength >= minPasswordLength
        }
    }

    override fun getContentView() = R.layout.user_activity_modify_security_psw

    override fun init() {
        super.init()
        // Hands the presenter to the base class before any listener can trigger it.
        setPresenter(presenter)
        initListeners()
    }

    private fun initListeners() {
        confirmTv.setOnClickListener(this)
        oldPswVisibleIv.setOnClickListener(this)
        newPswVisibleIv.setOnClickListener(this)
        retrievePassword.setOnClickListener(this)

        oldPswEdt.addTextChangedListener(textWatcher)
        newPswEdt.addTextChangedListener(textWatcher)
    }

    private val doubleTapCheck = DoubleTapCheck()

    override fun onClick(v: View?) {
        // A tap that DoubleTapCheck rejects as too soon after the last one is ignored for every
        // button.
        if (!doubleTapCheck.canClick()) return

        when (v) {
            confirmTv -> {// 修改支付密码
                // The watcher counts untrimmed lengths, but the presenter receives the trimmed
                // strings.
                presenter.modifySecurityPsw(oldPswEdt.text.toString().trim(),
                        newPswEdt.text.toString().trim())
            }

            oldPswVisibleIv ->
                UserUtils.togglePasswordVisibility(oldPswVisibleIv, oldPswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)//设置原支付密码可见性

            newPswVisibleIv ->
                UserUtils.togglePasswordVisibility(newPswVisibleIv, newPswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)//设置新支付密码可见性

            retrievePassword -> {
                startActivityForResult(Intent(this, RetrievePasswordActivity::class.java), requestCode)
            }
            else -> {
            }
        }
    }

    override fun isTintStatusBar() = true

    /**
     *  show error message
     */
    override fun showNewInputError(show: Boolean) {
        // Both error labels are shown or hidden together, whatever show says.
        findViewById<TextView>(R.id.newInputErrorTv).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.oldInputErrorTv).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ModifyUserSecurityPSWActivity.requestCode) {
            // Closes only when the retrieve screen returns a result code equal to requestCode
            // (100).
            if (resultCode == ModifyUserSecurityPSWActivity.requestCode)
                finish()
        }
    }

    companion object {
        /**
         *  支付密码最小长度
         */
        const val minPasswordLength = 6
        const val requestCode = 100

        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            with(Intent(context, ModifyUserSecurityPSWActivity::class.java)) {
                bundle?.let {
                    putExtras(bundle)
                }
                context.startActivity(this)
            }
        }
    }
}
