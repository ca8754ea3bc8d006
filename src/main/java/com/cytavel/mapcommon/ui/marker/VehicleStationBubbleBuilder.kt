/*
 * Turns the builder's poi into an AMap bubble marker whose icon is a rendered view showing a city
 * or area name plus the short address. build creates the marker from buildBubbleOption and
 * attaches the poi under arg1 when one is set. Subclasses tune arrow visibility and z-index
 * through the inherited properties.
 */
package com.cytavel.mapcommon.ui.marker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.support.kotlin.extensions.plugCityText
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerGD
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.util.getAppContext
import com.jingyao.freight.R
import java.io.Serializable

open class VehicleStationBubbleBuilder : IVehicleMarker.AbsVehicleMarkerBuilder() {

  override fun build(map: VehicleMapGD): IVehicleMarker {
    val marker = VehicleMarkerGD(map).setOption(buildBubbleOption())
    poi?.let {
      val bundle = Bundle()
      bundle.putSerializable("arg1", it as Serializable)
      marker.setExtraInfo(bundle)
    }
    return marker
  }

  fun buildBubbleOption(): VehicleMarkerOption {
    val options = VehicleMarkerOption()
    // A missing poi yields empty strings, so the bubble still builds, with empty text.
    val shortAddr = poi?.shortAddr.orEmpty()
    var cityName = poi?.cityName.orEmpty()
    val adName = poi?.adName.orEmpty()
    // With the city shown, a non-empty adName without 区 replaces the city name; with it hidden,
    // the prefix is dropped.
    if (isBubbleCityVisible) {
      // 区级名称不替换城市名
      if (adName.isNotEmpty() && !adName.contains("区")) {
        cityName = adName
      }
    } else {
      cityName = ""
    }

    val view: View = LayoutInflater.from(getAppContext()).inflate(R.layout.common_view_marker_window, null)
    val bubbleText: String =
            if (cityName.isEmpty()) shortAddr else cityName + "・" + shortAddr
    val shortAddress = if (bubbleText.length > 12) {
      StringBuffer(bubbleText).insert(12, "\n").toString()
    } else {
      bubbleText
    }

    // Font size tests shortAddr alone, while the line break above tests the prefixed text, so a
    // 10-character address with a 4-character city wraps yet stays at 12.
    val textSize = if (shortAddr.length > 12) 10f else 12f
    view.findViewById<TextView>(R.id.tvBubble).textSize = textSize
    view.findViewById<TextView>(R.id.tvBubble).text = shortAddress
    view.findViewById<TextView>(R.id.tvCity).also { it.plugCityText() }
    view.findViewById<ImageView>(R.id.ivArrow).visibility = if (isArrowVisible) View.VISIBLE else View.INVISIBLE
    options.icon(BitmapDescriptorFactory.fromView(view))
    bubbleScale?.let {
      options.zIndex(it)
    }
    options.anchorU(0.5f)
    options.anchorV(1.6f)
    return options
  }

}
