package com.cytavel.user.service.services.account

import android.app.Activity
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** The user module's account services for other modules. */
interface IUserAccountService {
    /**
     * Opens [url] (a page of the user's account, which needs the session) in [webView] with the
     * given clients; [extra] carries more parameters for the page.
     */
    fun openFzUrl(
        activity: Activity?,
        url: String?,
        webView: WebView?,
        webViewClient: WebViewClient?,
        webChromeClient: WebChromeClient?,
        extra: Bundle?
    )
}
