package com.cytavel.mapeco.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** Usage events of the taxi home map. */
object EcoMapUbt {

    /** The pickup bubble was tapped; [bubbleType] says what it showed, [title] the place it named. */
    @JvmStatic
    fun startBubbleClick(poi: VehiclePoi, source: Int, bubbleType: Int, title: String) {
        HiUBT.getInstance().track(ClickButtonEvent("ecoexpress", "eco_homepage", "start_bubble").apply {
            putBusinessInfo("lat", poi.lat.toString())
            putBusinessInfo("lon", poi.lon.toString())
            putBusinessInfo("poiId", poi.poiId)
            putBusinessInfo("source", source.toString())
            putBusinessInfo("bubbleType", bubbleType.toString())
            putBusinessInfo("title", title)
        })
    }
}
