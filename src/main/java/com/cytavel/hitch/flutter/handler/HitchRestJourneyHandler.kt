/*
 * Recreates a passenger journey from Flutter parameters. It reads the order id, type flags and
 * agent details from nativeContext, converts the "journey_info" map into a HitchRoute, and passes
 * a publish entity marked as a recreate to HitchPaxPublishManager. The handler always returns
 * true.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlinx.coroutines.CoroutineScope

class HitchRestJourneyHandler : IHitchFlutterUrlHandler {
    override fun handle(
        context: Context,
        coroutineScope: CoroutineScope,
        url: String,
        nativeContext: Map<String, Any>?,
        isFinishActivity: Int,
        complete: Map<String, Any>?
    ): Boolean {
        val orderId = nativeContext?.get("orderId") as? String
        // Missing or non-Int values become "0". The string is turned back into an Int when the
        // entity is filled.
        val journeyType = (nativeContext?.get("journeyType") as? Int ?: 0).toString()
        val instantType = (nativeContext?.get("instantType") as? Int ?: 0).toString()
        // Serializing the map and parsing it again converts the untyped "journey_info" value into
        // a HitchRoute.
        val journeyJson = JsonUtils.fromJson(JsonUtils.toJson(nativeContext?.get("journey_info")), HitchRoute::class.java)
        // Agent call is on only when the value is the string "1"; an Int 1 or "true" leaves it
        // off.
        val agentCall = (nativeContext?.get("agentCall") as? String ?: "") == "1"
        val agentMobile = nativeContext?.get("agentMobile") as? String ?: ""

        HitchPaxPublishManager.startRecreate(
            context, HitchPaxPublishEntity().apply {
                hitchRoute = journeyJson
                isRecreate = true
                this.orderId = orderId ?: ""
                requestCode = 100
                pubSource = "2"
                this.journeyType = journeyType.toIntOrDefault(0)
                this.instantType = instantType.toIntOrDefault(0)
                // The plan times are strings; missing or non-numeric values give null start and
                // end times.
                startTime = journeyJson.startPlanStartTime?.toLongOrNull()
                endTime = journeyJson.endPlanStartTime?.toLongOrNull()
                newSource = "2"
                this.agentCall= agentCall
                this.agentMobile= agentMobile
            })

        return true
    }
}
