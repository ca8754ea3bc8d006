package com.cytavel.userbundle.business.changemobile

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile
import com.cytavel.userbundle.business.changemobile.bindmobile.NewChangeBindMobileImpl
import com.cytavel.userbundle.business.login.model.api.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeAction
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * Route "/user/changeMobile": the account's phone ("mobile") no longer matches the one the user
 * signs in with elsewhere ("newMobile"): the user keeps the account's phone or moves the account
 * to the new one; either is checked with an SMS code to that phone.
 */
class ChangeMobileActivity : BaseBackActivity(), IChangeBindMobile.View {

    private lateinit var presenter: NewChangeBindMobileImpl

    private val oldMobile: String? get() = intent.getStringExtra(EXTRA_MOBILE)
    private val newMobile: String? get() = intent.getStringExtra(EXTRA_NEW_MOBILE)
    private val encryptUid: String? get() = intent.getStringExtra(EXTRA_ENCRYPT_UID)

    override fun getContentView(): Int = R.layout.user_activity_change_mobile

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setTitle(R.string.user_change_mobile_title)
        presenter = NewChangeBindMobileImpl(this, this)
        setPresenter(presenter)
        findViewById<TextView>(R.id.change_mobile_old_tv).text =
            getString(R.string.user_change_mobile_old, UserUtils.hideMobile(oldMobile))
        findViewById<TextView>(R.id.change_mobile_new_tv).text =
            getString(R.string.user_change_mobile_new, UserUtils.hideMobile(newMobile))
        val codeEdit = findViewById<EditText>(R.id.change_mobile_code_et)
        findViewById<Button>(R.id.change_mobile_keep_send_btn).setOnClickListener { sendCode(oldMobile) }
        findViewById<Button>(R.id.change_mobile_new_send_btn).setOnClickListener { sendCode(newMobile) }
        findViewById<Button>(R.id.change_mobile_keep_btn).setOnClickListener {
            presenter.bindOldMobile(oldMobile, codeEdit.text.toString(), encryptUid, newMobile)
        }
        findViewById<Button>(R.id.change_mobile_change_btn).setOnClickListener {
            presenter.bindNewMobile(oldMobile, newMobile, newMobile, codeEdit.text.toString(), encryptUid, true)
        }
    }

    private fun sendCode(mobile: String?) {
        if (mobile.isNullOrEmpty()) return
        showLoading()
        coroutine.launch {
            val response = UserNetClient.createService(LoginService::class.java).sendCode(SendCodeAction(mobile)).await()
            hideLoading()
            showMessage(if (response.isSuccess) getString(R.string.user_change_mobile_code_sent) else response.msg)
        }
    }

    companion object {
        const val EXTRA_MOBILE = "mobile"
        const val EXTRA_NEW_MOBILE = "newMobile"
        const val EXTRA_ENCRYPT_UID = "encryptUid"
    }
}
