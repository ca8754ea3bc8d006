package com.cytavel.express.business.home

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.home.sheet.view.LoginKGDialog
import com.cytavel.express.business.home.vm.ExpressHomeViewModel
import com.cytavel.express.business.home.vm.ExpressHomeViewModelFactory
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import java.net.URLEncoder

/**
 * A partner's page (from a link): after the user agrees to share the data the dialog names, the page opens with
 * the user's key and encrypted phone in its address, if its host is one of the partner pages of the delivery settings.
 * Closing the dialog closes the page.
 */
class H5WebActivity : ExpressActivity() {

    companion object {
        const val EXTRA_CONFIG = "extra_key_external_access_config"
    }

    private val viewModel by lazy {
        ViewModelProvider(this, ExpressHomeViewModelFactory(application)).get(ExpressHomeViewModel::class.java)
    }

    override fun getContentView(): Int = R.layout.express_activity_h5_web

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = intent.getSerializableExtra(EXTRA_CONFIG) as? ExternalAccessConfig
            ?: intent.data?.getQueryParameter("config")?.let { JsonUtils.fromJson(it, ExternalAccessConfig::class.java) }
        if (config == null) {
            finish()
            return
        }
        val fragment = PhWebFragment().apply {
            arguments = Bundle().apply { putBoolean("showTopbar", true) }
        }
        supportFragmentManager.beginTransaction().replace(R.id.webContainer, fragment).commitNow()
        LoginKGDialog.newInstance(config).apply {
            setCallback(object : LoginKGDialog.Callback {
                override fun close() {
                    this@H5WebActivity.finish()
                }

                override fun confirm(tabType: Int, tabUrl: String) {
                    load(fragment, tabUrl)
                }
            })
        }.show(supportFragmentManager)
    }

    private fun load(fragment: PhWebFragment, url: String) {
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty() || ConfigRepo.getExternalAccessConfigs().none { Uri.parse(it.tabUrl).host == host }) return
        val token = DBAccessor.getInstance().getUserAccessor().getToken() ?: ""
        viewModel.getEncryptionPhoneTokenKey(token).observe(this, Observer { (mobile, key) ->
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mobile)) {
                fragment.getWebView().postUrl(
                    url.replace("{key}", URLEncoder.encode(key)).replace("{mobile}", URLEncoder.encode(mobile)), null
                )
            }
        })
    }
}
