/*
 * Opens a redirect target taken from untyped dialog data and reports whether one was found.
 * intercept turns the data into an AttributionRedirectEntity by a Gson round trip and records an
 * exposure event through reportDeeplinkExpose with a success flag. It then either fails the
 * callback or starts WebStarter on targetUrl and signals success.
 */
package com.cytavel.homepage.dialog.handler

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.model.AttributionRedirectEntity
import com.cytavel.homepage.utils.fillBasePointInfo
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

class AttributionRedirectHandler: IHomeDialogHandler {
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        // Null data and data that Gson cannot map both give a null entity, which then falls into
        // the empty-targetUrl failure path below.
        val entity: AttributionRedirectEntity? = if (data != null) {
            val gson = Gson()
            try {
                gson.fromJson<AttributionRedirectEntity>(
                    gson.toJson(data),
                    object : TypeToken<AttributionRedirectEntity>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }

        val targetUrl = entity?.targetUrl
        if (targetUrl.isNullOrEmpty()) {
            // The failure is still reported, with is_success 0 and a null guid when the entity
            // itself is null.
            reportDeeplinkExpose(context, entity, false)
            callback.onFailed("targetUrl为空")
            return
        }

        // 跳转deeplink
        reportDeeplinkExpose(context, entity, true)
        WebStarter.with(context).setUrl(targetUrl).start()

        callback.onSuccess()
    }

    private fun reportDeeplinkExpose(context: Context, entity: AttributionRedirectEntity?, isSuccess: Boolean) {
        val event = BasePointUbtEvent("triggerExpose_deeplink", "platform")
        // is_success is sent as 1 or 0 rather than as a boolean.
        event.putBusinessInfo("is_success", if(isSuccess) 1 else 0)
        event.putBusinessInfo("guid", entity?.guid)
        fillBasePointInfo(event, context)
        HiUBT.getInstance().track(event)
    }

}
