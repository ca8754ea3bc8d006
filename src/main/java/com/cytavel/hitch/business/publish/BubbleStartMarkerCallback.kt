/*
 * Marker callback for the start-point bubble: it ignores the marker passed in and forwards a fixed
 * start tag to the activity.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.vehiclemap.component.marker.IVehicleMarker

internal class BubbleStartMarkerCallback(private val activity: HitchPublishPassengerMainActivity) :
    (IVehicleMarker) -> Unit {
    override fun invoke(marker: IVehicleMarker) {
        activity.onMarkerBubbleTag("tag_marker_bubble_start")
    }
}
