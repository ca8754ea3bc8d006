package com.cytavel.userbundle.business.zmsign

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Opens ([sign]) or closes the credit-based auto-renewal of the ride card. */
@ActionValue("user.zmsign.change")
class ZmSignAction(val sign: Boolean, val scene: String?) : BaseApiModel()

interface ZmSignService {
    @POST
    @MustLogin
    fun change(@Body action: ZmSignAction): Call<HiResponse<EmptyData>>
}

/**
 * The credit sign page: signs or ends the credit-based auto-renewal, shows how it went and tells
 * the caller's [Callback] (held while the page runs).
 */
class SignActivity : BaseBackActivity() {

    interface Callback {
        enum class FailureType {
            NETWORK, SERVER, CANCELLED
        }

        fun onFailure(code: FailureType)

        fun onSuccess()
    }

    private var reported = false

    override fun getContentView(): Int = R.layout.user_activity_zm_sign

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        val sign = intent.getBooleanExtra(EXTRA_SIGN, true)
        setTitle(if (sign) R.string.user_zm_sign_title else R.string.user_zm_unsign_title)
        val status = findViewById<TextView>(R.id.zm_sign_status_tv)
        status.setText(R.string.user_zm_sign_processing)
        coroutine.launch {
            val response = UserNetClient.createService(ZmSignService::class.java)
                .change(ZmSignAction(sign, intent.getBundleExtra(EXTRA_PARAMS)?.getString("scene"))).await()
            if (response.isSuccess) {
                status.setText(R.string.user_zm_sign_done)
                report { it.onSuccess() }
                finish()
            } else {
                status.text = response.msg ?: getString(R.string.network_error)
                report {
                    it.onFailure(
                        if (response.code == HiResponse.CODE_NETWORK_ERROR) Callback.FailureType.NETWORK
                        else Callback.FailureType.SERVER
                    )
                }
            }
        }
    }

    private fun report(block: (Callback) -> Unit) {
        if (reported) return
        reported = true
        callback?.let(block)
        callback = null
    }

    override fun onDestroy() {
        if (isFinishing) report { it.onFailure(Callback.FailureType.CANCELLED) }
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_SIGN = "sign"
        private const val EXTRA_PARAMS = "params"
        private var callback: Callback? = null

        @JvmStatic
        fun start(context: Context, sign: Boolean, params: Bundle?, callback: Callback?) {
            this.callback = callback
            val intent = Intent(context, SignActivity::class.java)
                .putExtra(EXTRA_SIGN, sign)
                .putExtra(EXTRA_PARAMS, params)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
