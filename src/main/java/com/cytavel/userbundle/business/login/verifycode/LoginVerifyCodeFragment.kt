package com.cytavel.userbundle.business.login.verifycode

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeAction
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * Second login page: the SMS code sent to the number is typed here; a full code logs in. The code
 * can be sent again once a minute.
 */
class LoginVerifyCodeFragment : Fragment(), IInputEditTextGroupPresenter.OnInputFinishedListener {

    private var mobile = ""
    private var countDown: CountDownTimer? = null
    private var codeInput: InputEditTextGroup? = null
    private var resendTv: TextView? = null

    private val service: LoginService
        get() = UserNetClient.createService(LoginService::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.user_fragment_login_verify_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mobile = arguments?.getString(LoginActivity.KEY_MOBILE) ?: ""
        view.findViewById<TextView>(R.id.verifyPhoneTv).text = getString(R.string.user_login_code_sent_to, mobile)
        view.findViewById<View>(R.id.verifyBackIv).setOnClickListener { activity?.onBackPressed() }
        codeInput = view.findViewById(R.id.verifyCodeInput)
        codeInput?.setOnInputFinishedListener(this)
        resendTv = view.findViewById(R.id.verifyResendTv)
        resendTv?.setOnClickListener { resendCode() }
        startCountDown()
        codeInput?.postDelayed({ codeInput?.active() }, 200L)
    }

    override fun onInputFinished(inputString: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = service.login(LoginAction(mobile, inputString)).await()
            val data = response.data
            if (response.isSuccess && data != null) {
                UserLoginHelper.onLoginSuccess(requireContext().applicationContext, data, mobile)
                activity?.finish()
            } else {
                codeInput?.clearInputString()
                HMUIToast.toast(requireContext(), response.msg ?: getString(R.string.network_error))
            }
        }
    }

    private fun resendCode() {
        resendTv?.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val response = service.sendCode(SendCodeAction(mobile)).await()
            if (response.isSuccess) {
                startCountDown()
            } else {
                resendTv?.isEnabled = true
                HMUIToast.toast(requireContext(), response.msg ?: getString(R.string.network_error))
            }
        }
    }

    private fun startCountDown() {
        countDown?.cancel()
        resendTv?.isEnabled = false
        countDown = object : CountDownTimer(RESEND_INTERVAL_MS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                resendTv?.text = getString(R.string.user_login_code_resend_after, (millisUntilFinished / 1000L).toInt() + 1)
            }

            override fun onFinish() {
                resendTv?.isEnabled = true
                resendTv?.setText(R.string.user_login_code_resend)
            }
        }.start()
    }

    override fun onDestroyView() {
        countDown?.cancel()
        super.onDestroyView()
    }

    companion object {
        const val RESEND_INTERVAL_MS = 60_000L
    }
}
