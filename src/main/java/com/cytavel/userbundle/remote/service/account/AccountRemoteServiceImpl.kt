package com.cytavel.userbundle.remote.service.account

import android.app.Activity
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.user.service.services.account.IUserAccountService

class AccountRemoteServiceImpl : IUserAccountService {

    override fun openFzUrl(
        activity: Activity?,
        url: String?,
        webView: WebView?,
        webViewClient: WebViewClient?,
        webChromeClient: WebChromeClient?,
        extra: Bundle?
    ) {
        if (activity == null || activity.isFinishing || webView == null || url.isNullOrEmpty()) return
        webViewClient?.let { webView.webViewClient = it }
        webChromeClient?.let { webView.webChromeClient = it }
        webView.loadUrl(url)
    }
}
