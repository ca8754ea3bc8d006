package com.cytavel.bifrost.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/** The H5 container (mPaaS "BiFrost") as the app uses it. */
interface IBiFrostService {
    fun initMPaaS(application: Application, mainProcess: Boolean)

    /** Whether the container itself serves this url (then the caller does not route it). */
    fun isBifrostUrl(context: Context, url: String?): Boolean

    fun startHelloH5Url(context: Context, url: String?, params: Bundle?)

    fun openH5Async(
        activity: Activity?, url: String?, params: Bundle?, title: String?,
        onSuccess: (IBifrostWebViewDelegate) -> Unit, onError: (Throwable) -> Unit
    )
}
