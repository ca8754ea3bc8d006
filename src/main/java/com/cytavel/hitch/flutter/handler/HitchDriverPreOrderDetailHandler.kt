/*
 * Opens the driver's order detail screen for a pre-order from Flutter parameters. It reads journey
 * and order ids, a source type, a start distance and nested start and end address maps. It fills a
 * MatchDriverInfo with these values and starts HitchOrderDetailDriverActivity. Every value falls
 * back to a default, so the screen is always started and the handler always returns true.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import android.text.TextUtils
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import kotlinx.coroutines.CoroutineScope

class HitchDriverPreOrderDetailHandler : IHitchFlutterUrlHandler {
    override fun handle(
        context: Context,
        coroutineScope: CoroutineScope,
        url: String,
        nativeContext: Map<String, Any>?,
        isFinishActivity: Int,
        complete: Map<String, Any>?
    ): Boolean {
        val journeyId = (nativeContext?.get("journeyId") as? String) ?: ""
        val driverOrderId = (nativeContext?.get("driverOrderId") as? String) ?: ""
        // Must arrive as an Int; any other type becomes 0.
        val skipSourceType = (nativeContext?.get("skipSourceType") as? Int) ?: 0

        // Defaults to the string "0", not empty, when missing.
        val startDistance = (nativeContext?.get("startDistance") as? String) ?: "0"

        val startAddr = nativeContext?.get("startAddr") as? Map<*, *>
        val endAddr = nativeContext?.get("endAddr") as? Map<*, *>

        // Coordinates are kept as strings; a numeric value such as a Double is not a String and
        // becomes "".
        val startLat = (startAddr?.get("lat") as? String) ?: ""
        val startLon = (startAddr?.get("lon") as? String) ?: ""

        val endLat = (endAddr?.get("lat") as? String) ?: ""
        val endLon = (endAddr?.get("lon") as? String) ?: ""

        // Any nonzero skipSourceType selects 213. For example, 1 gives 213 and 0 gives 0.
        val journeyType = if (skipSourceType != 0) 213 else 0

        HitchOrderDetailDriverActivity.start(context, MatchDriverInfo(journeyType = journeyType).apply {
            this.driverGuid = driverOrderId
            // Start and end positions are attached only when driverOrderId is non-empty; otherwise
            // they are left unset.
            if (!TextUtils.isEmpty(this.driverGuid)) {
                this.driverStartPos = HitchRouteAddr().apply {
                    lat = startLat
                    lon = startLon
                }

                this.driverEndPos = HitchRouteAddr().apply {
                    lat = endLat
                    lon = endLon
                }
            }
            this.matchOrder = DriverMatchOrderInfo().apply {
                this.journeyId = journeyId
                this.startDistance = startDistance
                // The match order's journeyType is fixed at 1, independent of the outer
                // journeyType above.
                this.journeyType = 1
            }
        }, skipSourceType)
        return true
    }

}
