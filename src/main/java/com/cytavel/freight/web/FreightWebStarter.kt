/*
 * Opens web pages in the app. Home and plain URLs go through the WebStarter builder, while a URL
 * that comes with a Bundle goes through the BiFrost service's startHelloH5Url.
 */
package com.cytavel.freight.web

import android.content.Context
import android.os.Bundle
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * 货运webview跳转
 */
object FreightWebStarter {

    private const val homeUrl = "hellofreight://freight.com/app/home?bottomTab=HOME"

    fun openHome(context: Context) {
        WebStarter.with(context)
            .setUrl(homeUrl)
            .start()
    }

    fun openUrl(context: Context, url: String) {
        WebStarter.with(context)
            .setUrl(url.trim())
            .start()
    }

    fun openUrlWithParams(context: Context, url: String, param: Bundle) {
        BiFrostServiceManager.getBiFrostService().startHelloH5Url(context, url, param);
    }
}
