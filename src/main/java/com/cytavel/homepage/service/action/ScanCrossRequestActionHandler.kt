/*
 * Turns a push-display action into a request for a scan cross-back card and, when the server
 * returns one, posts a bottom-message-card action that carries it. The request runs on the IO
 * dispatcher. The follow-up is posted on the main dispatcher through the ActionService that
 * delivered the original action, so it passes through handlers and observers again.
 * ScanCrossBottomMessageCardBehaviorImpl supplies the card's data, style and link handling, and
 * tracks click and exposure events.
 */
package com.cytavel.homepage.service.action

import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.ScanCrossRequest
import com.cytavel.homepage.card.BottomMessageCard
import com.cytavel.homepage.model.ScanCrossEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionService

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 功能描述: 监听系统是否需从B端回C端
 */
class ScanCrossRequestActionHandler :ActionHandler {

    companion object{
        const val KEY_HOME_PAGE_PUSH_DISPLAY = "key_home_page_push_display"
    }

    override fun onInterceptAction(context: Context?, action: Action?): Boolean {
        // The literal equals KEY_HOME_PAGE_PUSH_DISPLAY; a null action never matches.
        return "key_home_page_push_display" == action?.getKey()
    }

    override fun onReceivedAction(context: Context?, action: Action?, actionService: ActionService) {


        GlobalScope.launch(Dispatchers.IO) {
            // Location codes are read when the coroutine runs, not when the action was posted.
            val request = ScanCrossRequest(LocationManager.getInstance().getCurrentAdCode(), LocationManager.getInstance().getCurrentCityCode())
            val call = HomePageClient.createService(HomePageService::class.java)
                .getScanCross(request)

            val resp = call.await()
            if(resp.isSuccess && resp.data != null){
                // The card behavior goes into the bundle under "data" as a Serializable holding
                // both the context and the response entity.
                GlobalScope.launch(Dispatchers.Main){
                    actionService.postAction(context, Action().withKey("key_action_bottom_message_card").withBundle(Bundle().apply {
                        putSerializable("data",ScanCrossBottomMessageCardBehaviorImpl(context,resp.data))
                    }))
                }

            }else{
                // A failed response or missing data is only logged, and no card action is posted.
                Logger.error("Nebula","resp.isSuccess==false or resp.data==null")
            }
        }
    }


    /**
     * Adapts the response entity to the card; each property reads scanCrossEntity on access and
     * gives null when it is null.
     */
    class ScanCrossBottomMessageCardBehaviorImpl(var context: Context?,var scanCrossEntity: ScanCrossEntity?) : BottomMessageCard.BottomMessageCardBehavior, Serializable
    {
        override val data: Map<String, Any?>?
            get() = scanCrossEntity?.toMap()

        override val styleUrl: String?
            get() = scanCrossEntity?.styleUrl

        // Each access builds a new lambda that opens the given URL in a web page and then tracks a
        // click with crossBizType as businessCode.
        override val openBlock: ((String) -> Unit)?
            get() = {
                WebStarter.with(context)
                    .setUrl(it).start()
                val event = ClickButtonEvent(
                    "platform",
                    "app_home_new",
                    "platform_scan_backhome"
                )
                event.putBusinessInfo(
                    "businessCode",
                    scanCrossEntity?.crossBizType
                )
                HiUBT.getInstance()
                    .track(event)
            }

        // Returns the tracking step instead of running it, so the exposure event is sent only when
        // the card invokes it.
        override fun onExpose(): (() -> Unit)? {
            return {
                val hiUBT = HiUBT.getInstance()
                val exposeEvent =
                    ExposeEvent(
                        "platform",
                        "app_home_new",
                        "platform_scan_backhome",
                        "platform_scan_backhome",
                        1
                    )
                exposeEvent.putBusinessInfo(
                    "businessCode",
                    scanCrossEntity?.crossBizType
                )
                hiUBT.track(exposeEvent)
            }
        }
    }
}
