/*
 * Web fragment that adds zoom, wide viewport, JavaScript and a caller-supplied user agent to
 * WebFragment's WebView settings.
 */
package com.cytavel.hitch.hybrid.web

import android.os.Bundle
import android.webkit.WebSettings
import com.cytavel.bundlelibrary.web.WebFragment

class HitchHybridWebFragment : WebFragment(){
    private var userAgent: String = ""

    companion object {
        /**
         * 获取实例
         * @param args 直接包含web地址，使用web地址定义
         * @return HitchHybridWebFragment
         */
        fun newInstance(args: Bundle?): HitchHybridWebFragment {
            val fragment = HitchHybridWebFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key matches HitchHybridWebActivity.KEY_USER_AGENT, and a missing value falls back to
        // an empty string.
        userAgent = arguments?.getString("key_user_agent") ?: ""
    }

    override fun initWebSettings() {
        val ws = webView.getSettings()
        ws.loadWithOverviewMode = true
        ws.useWideViewPort = true
        //配置缩放
        ws.setSupportZoom(true)
        ws.builtInZoomControls = true
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        ws.displayZoomControls = false

        ws.javaScriptEnabled = true
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        ws.javaScriptCanOpenWindowsAutomatically = true

        ws.setNeedInitialFocus(false)
        ws.savePassword = false
        // An empty string here makes WebView fall back to its default user agent.
        ws.userAgentString = userAgent
    }
}
