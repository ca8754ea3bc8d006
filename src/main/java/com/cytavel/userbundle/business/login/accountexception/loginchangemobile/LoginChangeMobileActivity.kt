/*
 * Rebinds a login to a new mobile number: the user types an 11-digit phone and a 4-digit code,
 * requests the code, then confirms. Sending the code and the change itself are delegated to
 * LoginChangeMobilePresenterImpl. init hands that presenter the launch intent, and the presenter
 * drives the code button back through resetCodeButton and showCountdown. One TextWatcher, shared
 * by both fields, recomputes the clear icons and the enabled state of both buttons after every
 * edit. init registers the activity with LoginStackManager and tracks a page view; finish tracks
 * the page exit and removes the activity from that stack.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_view_login_change_mobile.*

class LoginChangeMobileActivity : BaseBackActivity(), View.OnClickListener, LoginChangeMobilePresenter.View {

    // The lengths are compared with ==, so a 10- or 12-character phone or a 3-character code keeps
    // the buttons disabled.
    private val phoneLength: Int = 11
    private val codeLength: Int = 4

    // Built on first access, which is the setPresenter call in init.
    private val presenter: LoginChangeMobilePresenterImpl by lazy { LoginChangeMobilePresenterImpl(this, this) }
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val phone = mobilePhoneEdt.text.toString()
            val code = mobileCodeEdt.text.toString()

            mobilePhoneClearIv.updateClearIcon(phone)
            mobileCodeClearIv.updateClearIcon(code)

            // For example, "13800138000" (11 characters) enables the code button only while
            // presenter.getCountdown() is 0, so typing during a countdown cannot re-enable it.
            mobileCodeTv.isEnabled = phone.length == phoneLength && presenter.getCountdown() == 0
            // Confirm depends only on the two lengths, not on the countdown.
            confirmTv.isEnabled = phone.length == phoneLength && code.length == codeLength
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    private val doubleTapCheck = DoubleTapCheck()

    override fun getContentView(): Int = R.layout.user_view_login_change_mobile

    override fun init() {
        super.init()
        setPresenter(presenter)
        bindListeners()
        presenter.handleIntent(intent)

        LoginStackManager.getInstance().addActivity(this)

        val pageViewEvent = PageViewEvent("usr", "usr_account_recovery_rebind")
        HiUBT.getInstance().track(pageViewEvent)
    }

    override fun isTintStatusBar(): Boolean = true

    private fun ImageView.updateClearIcon(text: String?) {
        // INVISIBLE rather than GONE, so the field layout does not shift when the icon toggles.
        visibility = if (EmptyUtils.isNotEmpty(text)) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 绑定事件监听器
     */
    private fun bindListeners() {
        loginBackIv.visibility = View.VISIBLE
        loginCloseIv.visibility = View.GONE
        loginBackIv.setOnClickListener(this)

        mobileCodeTv.setOnClickListener(this)

        confirmTv.setOnClickListener(this)

        mobilePhoneClearIv.setOnClickListener(this)
        mobileCodeClearIv.setOnClickListener(this)

        mobilePhoneEdt.addTextChangedListener(textWatcher)
        mobileCodeEdt.addTextChangedListener(textWatcher)
    }

    override fun onClick(v: View?) {
        // Every click, including clear and back, is dropped when doubleTapCheck refuses it.
        if (!doubleTapCheck.canClick()) {
            return
        }

        when {
            // The phone is sent untrimmed here, while changeMobile below gets trimmed values.
            v == mobileCodeTv -> presenter.sendCode(mobilePhoneEdt.text.toString())
            // Clearing the field fires the TextWatcher, which hides the icon and disables the
            // buttons that need a full phone.
            v == mobilePhoneClearIv -> mobilePhoneEdt.setText("")
            v == mobileCodeClearIv -> mobileCodeEdt.setText("")
            v == loginBackIv -> finish()
            v == confirmTv -> presenter.changeMobile(mobilePhoneEdt.text.toString().trim(),
                    mobileCodeEdt.text.toString().trim())
            else -> return
        }
    }

    override fun resetCodeButton() {
        // Re-enables the button from the phone length alone; the countdown is not consulted here.
        mobileCodeTv.isEnabled = mobilePhoneEdt.text.toString().length == phoneLength
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    override fun showCountdown(text: String) {
        // While countdown text is shown the button stays disabled, and the TextWatcher also keeps
        // it disabled while getCountdown() is non-zero.
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    fun onSendCodeSuccess() {
    }

    override fun finish() {
        super.finish()

        val pageViewOutEvent = PageViewOutEvent("usr", "usr_account_recovery_rebind")
        HiUBT.getInstance().track(pageViewOutEvent)

        // The stack entry is removed by the activity's simple class name rather than by the
        // instance added in init.
        LoginStackManager.getInstance().removeActivity(LoginChangeMobileActivity::class.java.simpleName)
    }

    companion object {
        /**
         * Intent extra keys; start copies the caller's Bundle into the intent unchanged, so
         * callers must put values under these names.
         */
        const val EXTRA_USER_PHONE = "key_login_change_mobile_user_phone" //号码
        const val EXTRA_LOGIN_TYPE = "key_login_change_mobile_login_type" //登录类型
        const val EXTRA_ENCRYPT_UID = "key_login_change_mobile_encrypt_uid" //加密用户id
        const val EXTRA_FACE_AUTH_ORDER_ID = "key_login_change_mobile_face_auth_order_id" //人脸识别订单号
        const val EXTRA_VERIFICATION_AUTH_TOKEN = "key_login_change_mobile_verification_auth_token" //核身认证token
        const val EXTRA_CHANGE_TYPE = "key_login_change_mobile_change_type" //修改类型
        const val DEFAULT_FLAG = 1

        /**
         * 启动换绑手机号界面
         * @param context 上下文
         * @param extras [Bundle]对象
         */
        @JvmStatic
        fun start(context: Context, extras: Bundle?) {
            val intent = Intent(context, LoginChangeMobileActivity::class.java)
            // A null Bundle starts the screen with no extras.
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        }
    }
}
