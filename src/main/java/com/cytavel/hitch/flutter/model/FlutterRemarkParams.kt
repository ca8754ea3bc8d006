/*
 * Builds FlutterRemarkParams from an untyped map sent by Flutter. Each entry is read with as?, so
 * a missing or wrongly typed value becomes null for nested objects and "" for strings instead of
 * throwing. Both addresses are filled field by field from nested maps that use the same keys.
 * Remarks combine a main option, a sub-option list and a highway charge.
 */
package com.cytavel.hitch.flutter.model

import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/**
 * 选择备注 入参
 */
class FlutterRemarkParams(
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null,
    var remarks: HitchRemarkInfo? = null,
    var inCity: String = "",
    var commentTags: String = "",
    var showHighWayModule: String = ""
  ) {

  companion object {
    fun fromMap(map: Map<*, *>): FlutterRemarkParams {
      val startAddressMap = map["startAddress"] as? Map<*, *>
      val endAddressMap = map["endAddress"] as? Map<*, *>
      val remarksMap = map["remarks"] as? Map<*, *>
      // The inCity property is read from the key "isInCity".
      val inCity = map["isInCity"] as? String ?: ""
      val commentTags = (map["commentTags"] as? String) ?: ""
      val showHighWayModule = (map["showHighWayModule"] as? String) ?: ""

      // This is null when "startAddress" is absent or is not a map. An empty map still gives an
      // address whose fields are all "".
      val startAddress = startAddressMap?.let {
        HitchRouteAddress().apply {
          cityName = it["cityName"] as? String ?: ""
          cityCode = it["cityCode"] as? String ?: ""
          adCode = it["adCode"] as? String ?: ""
          shortAddress = it["shortAddress"] as? String ?: ""
          lon = it["lon"] as? String ?: ""
          longAddress = it["longAddress"] as? String ?: ""
          lat = it["lat"] as? String ?: ""
        }
      }

      val endAddress = endAddressMap?.let {
        HitchRouteAddress().apply {
          cityName = it["cityName"] as? String ?: ""
          cityCode = it["cityCode"] as? String ?: ""
          adCode = it["adCode"] as? String ?: ""
          shortAddress = it["shortAddress"] as? String ?: ""
          lon = it["lon"] as? String ?: ""
          longAddress = it["longAddress"] as? String ?: ""
          lat = it["lat"] as? String ?: ""
        }
      }

      val remarkInfo = remarksMap?.let {
        val highWayCharge = HitchRemarkInfo.HighSpeedCharge()
        (it["highSpeedCharge"])?.takeIf { charge -> charge is Map<*, *> }?.run {
          val chargeMap = this as Map<*, *>
          highWayCharge.run {
            // A missing value becomes "", not the text "null".
            subTitle = (chargeMap["subTitle"])?.toString() ?: ""
            // as? checks only that the value is an ArrayList. Its elements are not checked, and
            // any other list type gives null.
            @Suppress("UNCHECKED_CAST")
            option = (chargeMap["option"]) as? ArrayList<String>
          }
        }
        HitchRemarkInfo().apply {
          // A missing mainOption likewise becomes "".
          mainOption = it["mainOption"]?.toString() ?: ""
          // The same check applies here: only the ArrayList class is checked, not the element
          // types.
          @Suppress("UNCHECKED_CAST")
          subOption = it["subOption"] as? ArrayList<String>
          highSpeedCharge = highWayCharge
        }
      }

      // The arguments are positional, so they must stay in constructor order.
      return FlutterRemarkParams(
        startAddress,
        endAddress,
        remarkInfo,
        inCity,
        commentTags,
        showHighWayModule
      )
    }
  }
}
