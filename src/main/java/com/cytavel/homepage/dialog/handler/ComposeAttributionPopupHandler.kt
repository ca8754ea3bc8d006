/*
 * Routes a combined attribution payload to the handler its guideType selects. intercept maps the
 * data to a ComposeAttributionEntity through Gson, fails the callback when the entity or its
 * guideType is missing, and reports a shared exposure event. It then picks a handler and passes it
 * only entity.guideData with the same callback, so the chosen handler alone decides success or
 * failure. Three guideType values build handlers directly, one is taken from
 * HomeDialogStaticHolder, and every other value is looked up in HelloRouter.
 */
package com.cytavel.homepage.dialog.handler

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.model.ComposeAttributionEntity
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogStaticHolder
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

class ComposeAttributionPopupHandler: IHomeDialogHandler {
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val entity: ComposeAttributionEntity = if (data == null) {
            null
        } else {
            val gson = Gson()
            try {
                gson.fromJson<ComposeAttributionEntity>(
                    gson.toJson(data),
                    object : TypeToken<ComposeAttributionEntity>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: run {
            callback.onFailed("数据为空")
            return
        }
        val guideType = entity.guideType ?: run {
            callback.onFailed("数据为空")
            return
        }

        // 归因的公共埋点
        reportCommandExpose(context, entity)

        // For example, guideType "redirect" hands guideData to AttributionRedirectHandler, which
        // then needs its own targetUrl inside that guideData.
        var dialogHandler : IHomeDialogHandler? = when(guideType) {
            "market" -> AttributionCouponHandler()
            "redirect" -> AttributionRedirectHandler()
            "attributionPopup" -> AttributionPopupHandler()
            "gridSpotLight" -> HomeDialogStaticHolder.getHandler("attr_gridSpotLight")
            else -> {
                // Any other guideType is used as the router key for an IHomeDialogHandler.
                HelloRouter.getService(IHomeDialogHandler::class.java, guideType)
            }
        }

        // A null here can only come from the static holder or the router lookup, since the
        // directly built handlers are never null.
        if (dialogHandler == null) {
            callback.onFailed("没有找到对应的handler")
            return
        }
        dialogHandler.intercept(context, entity.guideData, callback)
    }

    private fun reportCommandExpose(context: Context, entity: ComposeAttributionEntity?) {
        // An exception while building or tracking the event is turned into a second event carrying
        // only its message, instead of leaving intercept before the dispatch.
        try {
            val event = BasePointUbtEvent("triggerExpose_command", "platform")
            event.putBusinessInfo("oaid", DeviceInfoUtil.getInstance().getOaid())
            event.putBusinessInfo("clientid", ClientIdUtils.getClientId(context))
            event.putBusinessInfo("imei", PrivacyMeta.getImei(context))
            event.putBusinessInfo("androidid", PrivacyMeta.getAndroidId(context))
            event.putBusinessInfo("is_newinstall", if (HomeCache.checkSpFlag(context)) 1 else 0)
            entity?.let {
                event.putBusinessInfo("command", it.command)
                event.putBusinessInfo("actiontype", it.buttonPlace)
                event.putBusinessInfo("commandtime", it.timeStamp)
                event.putBusinessInfo("thirdid", it.openId)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            val errorEvent = BasePointUbtEvent("triggerExpose_command_exception", "platform")
            errorEvent.putBusinessInfo("msg", e.message)
            HiUBT.getInstance().track(errorEvent)
        }

    }


}
