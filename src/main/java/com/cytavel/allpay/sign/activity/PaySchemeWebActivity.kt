package com.cytavel.allpay.sign.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.sign.SignConfigCenter

/**
 * Opens a signing page of the pay gateway (e.g. the balance auto-debit). When the page leads to
 * the app's return address ([SignConfigCenter.getReturnUrl]) the signing is done: the callback
 * is told, "com.cytavel.pay.balance.sign.success" is broadcast and the page closes.
 */
class PaySchemeWebActivity : AppCompatActivity() {

    interface CallBack {
        fun onSuccess()
    }

    private var finished = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(url)
        }
        setContentView(webView)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        if (handleUrl(url)) return
        webView.loadUrl(url)
    }

    /** True when [url] is the return address (the signing ended and the page closes). */
    private fun handleUrl(url: String): Boolean {
        if (!url.startsWith(SignConfigCenter.getReturnUrl())) return false
        if (!finished) {
            finished = true
            callBack?.onSuccess()
            callBack = null
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_SIGN_SUCCESS))
            finish()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && !finished) callBack = null
    }

    companion object {
        const val ACTION_SIGN_SUCCESS = "com.cytavel.pay.balance.sign.success"
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_FROM = "from"

        private var callBack: CallBack? = null

        @JvmStatic
        fun start(context: Context, url: String, title: String?, from: String?, callBack: CallBack?) {
            this.callBack = callBack
            val intent = Intent(context, PaySchemeWebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FROM, from)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
