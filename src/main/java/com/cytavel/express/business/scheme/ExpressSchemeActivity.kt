/*
 * Turns a scheme link's path and query parameters into an Intent for the matching screen. The
 * SchemeActivity base calls createIntent, which picks a builder by path. Each builder reads
 * parameters from this activity's intent data and returns the target Intent. The result is null
 * when the path is unknown or the config data is missing. A static listener, if one is set,
 * receives each intent this activity is created with.
 */
package com.cytavel.express.business.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.express.business.home.H5WebActivity
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.express.business.scheme.ExpressSchemeConfig.Companion.PATH_SENDER_DETAIL
import com.cytavel.express.business.scheme.ExpressSchemeConfig.Companion.PATH_SENDER_MATCH
import com.cytavel.express.business.scheme.ExpressSchemeConfig.Companion.PATH_THIRD_PAGE_HOME
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable

class ExpressSchemeActivity : SchemeActivity() {

    companion object {
        val TAG = ExpressSchemeActivity::class.java.simpleName

        /**
         * This sits in the companion, so one listener is shared by every instance and stays set
         * until it is replaced with null.
         */
        var intentListener: ((Intent?) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs after super.onCreate, so whatever the base class does there happens before the
        // listener sees the intent.
        intentListener?.invoke(intent)
    }

    fun prepare() {

    }

    /**
     * Paths must match exactly, including case. Null tells the caller that no screen matches.
     * schemeStr is not read here.
     */
    override fun createIntent(path: String, schemeStr: String?): Intent? {

        return when (path) {
            PATH_SENDER_DETAIL -> buildSenderDetailIntent()
            PATH_SENDER_MATCH -> buildSenderMatchIntent()
            PATH_THIRD_PAGE_HOME -> buildExternalAccessIntent()
            else -> null
        }
    }

    private fun buildSenderDetailIntent(): Intent? {

        // A missing passengerOrderId becomes an empty string rather than null, while source may
        // stay null and is passed on as it is.
        val passengerOrderId = intent.data?.getQueryParameter("passengerOrderId") ?: ""
        val source = intent.data?.getQueryParameter("source")

        Logger.debug(TAG, "Scheme url $PATH_SENDER_DETAIL passengerOrderId:$passengerOrderId")

        return Intent(this@ExpressSchemeActivity, SenderOrderActivity::class.java)
            .apply {
                putExtra("param_order_guid", passengerOrderId)
                putExtra("source", source)
            }
    }

    private fun buildSenderMatchIntent(): Intent? {
        val passengerOrderId = intent.data?.getQueryParameter("passengerOrderId") ?: ""

        return Intent(this@ExpressSchemeActivity, ExpressSenderMatchActivity::class.java).apply {
            putExtra("param_order_guid", passengerOrderId)
        }
    }

    /**
     * 构造第三方页【首页】的 Intent
     */
    private fun buildExternalAccessIntent(): Intent? {
        // The config parameter is URL-decoded before JSON parsing. If the parameter is missing, or
        // fromJson returns null, the builder returns no intent.
        val config = intent.data?.run {
            getQueryParameter("config")
        } ?: return null
        val externalAccessConfig =
            JsonWrapper.fromJson(Uri.decode(config), ExternalAccessConfig::class.java) ?: return null

        return Intent(this@ExpressSchemeActivity, H5WebActivity::class.java).apply {
            // The cast succeeds only if ExternalAccessConfig is Serializable; otherwise a
            // ClassCastException is thrown here.
            putExtra("extra_key_external_access_config", externalAccessConfig as Serializable)
        }
    }
}
