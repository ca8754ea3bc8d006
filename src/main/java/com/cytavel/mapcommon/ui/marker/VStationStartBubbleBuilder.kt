/*
 * Station bubble variant with no arrow, stacked at zTop (11); assignments to either property are
 * ignored.
 */
package com.cytavel.mapcommon.ui.marker

import com.cytavel.mapcommon.ui.config.ZIndexGD

class VStationStartBubbleBuilder : VehicleStationBubbleBuilder() {

  override var bubbleScale: Float?
    get() = ZIndexGD.zTop
    set(value) {}
  override var isArrowVisible: Boolean
    get() = false
    set(value) {}

}
