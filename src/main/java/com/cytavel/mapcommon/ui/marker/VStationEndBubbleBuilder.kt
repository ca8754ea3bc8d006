/*
 * Station bubble variant that hides the arrow and stacks at zBubble (10); both setters ignore
 * assignments.
 */
package com.cytavel.mapcommon.ui.marker

import com.cytavel.mapcommon.ui.config.ZIndexGD

class VStationEndBubbleBuilder : VehicleStationBubbleBuilder() {
  override var isArrowVisible: Boolean
    get() = false
    set(value) {}

  override var bubbleScale: Float?
    get() = ZIndexGD.zBubble
    set(value) {}
}
