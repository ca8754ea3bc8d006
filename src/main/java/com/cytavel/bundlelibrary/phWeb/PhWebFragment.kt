package com.cytavel.bundlelibrary.phWeb

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.gateway.enviroment.BackendSetting

/**
 * The web page as a part of another page (a tab, a panel): arguments "url" and "showTopbar"
 * (default true). The hosting page may load another address into it ([loadUrl]). An address of the backend's
 * hosts, given or loaded, is reached through BackendSetting.
 */
class PhWebFragment : WebFragment() {

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        arguments?.getString(KEY_URL)?.let { arguments?.putString(KEY_URL, reached(it)) }
        super.initView(view, savedInstanceState)
        showTopBar(arguments?.getBoolean(KEY_SHOW_TOP_BAR, true) ?: true)
    }

    /** The address shown (or about to be). */
    fun getUrl(): String? = webView?.url ?: arguments?.getString(KEY_URL)

    /** Shows [url] (an address of the backend's hosts is reached through BackendSetting). */
    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        val target = reached(url)
        (arguments ?: Bundle().also { arguments = it }).putString(KEY_URL, target)
        webView?.loadUrl(target)
    }

    private fun reached(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) BackendSetting.resolve(url) else url

    companion object {
        const val KEY_SHOW_TOP_BAR = "showTopbar"
    }
}
