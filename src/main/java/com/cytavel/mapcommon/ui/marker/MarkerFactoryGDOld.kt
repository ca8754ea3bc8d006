/*
 * Builds AMap marker options for address bubbles and route start and end points, overriding
 * MarkerFactoryGD with the commen_view_marker_window_old layout. Bubble options inflate that
 * layout, fill and size its text, show the arrow, render the view into the icon and anchor it
 * above the point. Start and end options wrap a drawable bitmap instead. Each call returns a new
 * VehicleMarkerOption.
 */
package com.cytavel.mapcommon.ui.marker

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.mapcommon.ui.config.ZIndexGD
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.util.getAppContext
import com.jingyao.freight.R

/**
 * mContext inflates the bubble layouts, while the start and end icons load through
 * getAppContext().
 */
class MarkerFactoryGDOld (
        map: VehicleMapGD,
        var
        mContext: Context) :
        MarkerFactoryGD(map,
                mContext) {

  override fun buildAddressOption(
          shortAddr: String, longAddr: String, address: String?, isStartPoint: Boolean
  ): VehicleMarkerOption {
    val options = VehicleMarkerOption()
    val view = LayoutInflater.from(mContext).inflate(R.layout.commen_view_marker_window_old, null)
    // Text over 12 characters gets a line break after the 12th, so 15 characters become 12,
    // newline, 3; longAddr, address and isStartPoint are not read.
    val shortAddress = if (shortAddr.length > 12) {
      StringBuffer(shortAddr).insert(12, "\n").toString()
    } else {
      shortAddr
    }

    val textSize = if (shortAddr.length > 12) 10f else 12f
    view.findViewById<TextView>(R.id.tvBubble).textSize = textSize
    view.findViewById<TextView>(R.id.tvBubble).text = shortAddress
    view.findViewById<ImageView>(R.id.ivArrow).show()
    // fromView captures the view as it stands, so text, size and arrow must be set before this
    // call.
    options.icon(BitmapDescriptorFactory.fromView(view))
    options.zIndex(ZIndexGD.zTop)
    options.anchorU(0.5f)
    // An anchorV above 1 puts the anchor below the icon's bottom edge, lifting the bubble clear of
    // the point.
    options.anchorV(1.8f)
    return options
  }


  override fun buildStartPointOption(): VehicleMarkerOption {
    val options = VehicleMarkerOption()
    options.icon(createIconDescriptor(getAppContext(), R.drawable.mbc_ic_route_start_text))
    // The start point sits at zRouteBase (6), just under the route at 7, while the end point uses
    // zPoi (5).
    options.zIndex(ZIndexGD.zRouteBase)
    options.anchorU(0.5f)
    options.anchorV(0.9f)
    return options
  }

  /**
   * Builds the same icon as buildAddressOption, differing only in z-index: zBubble (10) instead of
   * zTop (11).
   */
  override fun buildBubbleOption(
          shortAddr: String, longAddr: String, address: String?, isStartPoint: Boolean
  ): VehicleMarkerOption {
    val options = VehicleMarkerOption()
    val view = LayoutInflater.from(mContext).inflate(R.layout.commen_view_marker_window_old, null)
    val shortAddress = if (shortAddr.length > 12) {
      StringBuffer(shortAddr).insert(12, "\n").toString()
    } else {
      shortAddr
    }
    val textSize = if (shortAddr.length > 12) 10f else 12f
    view.findViewById<TextView>(R.id.tvBubble).textSize = textSize
    view.findViewById<TextView>(R.id.tvBubble).text = shortAddress
    view.findViewById<ImageView>(R.id.ivArrow).show()
    options.icon(BitmapDescriptorFactory.fromView(view))
    options.zIndex(ZIndexGD.zBubble)
    options.anchorU(0.5f)
    options.anchorV(1.8f)
    return options
  }


  override fun buildEndPointOption(): VehicleMarkerOption {
    val options = VehicleMarkerOption()
    options.icon(createIconDescriptor(getAppContext(), R.drawable.mbc_ic_route_end))
    options.zIndex(ZIndexGD.zPoi)
    options.anchorU(0.5f)
    options.anchorV(0.9f)
    return options
  }

  /**
   * The cast requires the resource to be a BitmapDrawable; any other drawable type throws
   * ClassCastException here.
   */
  private fun createIconDescriptor(context: Context, resID: Int): com.amap.api.maps.model.BitmapDescriptor {
    val bitmapDrawable: BitmapDrawable = context.resources.getDrawable(resID) as BitmapDrawable
    val bitmap = bitmapDrawable.bitmap
    val bitmapDescriptor: com.amap.api.maps.model.BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
    return bitmapDescriptor
  }

}
