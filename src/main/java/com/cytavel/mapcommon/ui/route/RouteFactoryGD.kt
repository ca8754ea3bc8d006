/*
 * Maps a route type code to the texture, width and z-index of an AMap route line. Types 2, 10, 11,
 * 12 and 13 get a list of textures. Types 3 and 14 and every unlisted code get a single custom
 * texture at routeWidth, and types 4 to 9 get fixed textures at fixed, narrower widths. Every
 * branch uses zMapLowest (-11), so routes sit under every other layer in ZIndexGD. Options are
 * rebuilt on each call and read routeWidth at that moment.
 */
package com.cytavel.mapcommon.ui.route

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.mapcommon.ui.config.ZIndexGD
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions
import com.jingyao.freight.R

object RouteFactoryGD {

  // 路线类型
  const val ROUTE_TYPE_1 = 1
  const val ROUTE_TYPE_2 = 2
  const val ROUTE_TYPE_3 = 3
  const val ROUTE_TYPE_4 = 4
  const val ROUTE_TYPE_5 = 5
  const val ROUTE_TYPE_6 = 6
  const val ROUTE_TYPE_7 = 7
  const val ROUTE_TYPE_8 = 8
  const val ROUTE_TYPE_9 = 9
  const val ROUTE_TYPE_10 = 10
  const val ROUTE_TYPE_11 = 11
  const val ROUTE_TYPE_12 = 12
  const val ROUTE_TYPE_13 = 13
  const val ROUTE_TYPE_14 = 14


  // 默认路线宽度
  var routeWidth = 96.0f

  /**
   * 按路线类型创建路线options，多纹理类型只传纹理列表
   */
  fun createRouteOptions(routeType: Int): VehicleRouteOptions {
    // routeWidth is a shared mutable var read here, so changing it affects only routes created
    // afterwards; 96 is the default.
    val options = when (routeType) {
      ROUTE_TYPE_2 -> {
        // Multi-texture types pass only the list and no custom texture; the list for type 2
        // repeats route_2 at both ends, five entries in all.
        VehicleRouteOptions(bitmapDescriptorList = arrayListOf(
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_3),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_4),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_5),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2)),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
      ROUTE_TYPE_3 -> {
        // Single-texture types pass the texture through bitmapCustomTexture with an empty list.
        VehicleRouteOptions(bitmapCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2),
                bitmapDescriptorList = arrayListOf(),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
      // Type 10 has just two textures, route_2 then route_7.
      ROUTE_TYPE_10 -> {
        VehicleRouteOptions(bitmapDescriptorList = arrayListOf(
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_7)),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
      // Type 11 shares its first four entries with type 2 but ends with route_7 instead of
      // route_2.
      ROUTE_TYPE_11 -> {
        VehicleRouteOptions(bitmapDescriptorList = arrayListOf(
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_3),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_4),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_5),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_7)),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
      // Type 12 builds the same five-texture list as type 2.
      ROUTE_TYPE_12 -> {
        VehicleRouteOptions(bitmapDescriptorList = arrayListOf(
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_3),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_4),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_5),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2)),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
      // Type 13 uses the route_7 to route_10 set, again closing with its first texture.
      ROUTE_TYPE_13 -> {
        VehicleRouteOptions(bitmapDescriptorList = arrayListOf(
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_7),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_8),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_9),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_10),
                BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_7)),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
      // Type 14 is a single texture like type 3, but with route_6.
      ROUTE_TYPE_14 -> {
        VehicleRouteOptions(bitmapCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_6),
                bitmapDescriptorList = arrayListOf(),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }

      // Types 4 to 9 ignore routeWidth: pairs 4/6 and 5/8 draw at 42 and 7/9 at 32, each pair
      // sharing one texture.
      ROUTE_TYPE_4, ROUTE_TYPE_6 -> {
        VehicleRouteOptions(bitmapCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.map_route_default_hitch),
                bitmapDescriptorList = arrayListOf(),
                line_width = 42f, z_Index = ZIndexGD.zMapLowest)
      }
      ROUTE_TYPE_5, ROUTE_TYPE_8 -> {
        VehicleRouteOptions(bitmapCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.map_route_blue),
                bitmapDescriptorList = arrayListOf(),
                line_width = 42f, z_Index = ZIndexGD.zMapLowest)
      }
      ROUTE_TYPE_7, ROUTE_TYPE_9 -> {
        VehicleRouteOptions(bitmapCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.map_route_walk),
                bitmapDescriptorList = arrayListOf(),
                line_width = 32f, z_Index = ZIndexGD.zMapLowest)
      }

      else -> {
        // Unknown types, including 1, get the same options as type 3.
        VehicleRouteOptions(bitmapCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_route_2),
                bitmapDescriptorList = arrayListOf(),
                line_width = routeWidth, z_Index = ZIndexGD.zMapLowest)
      }
    }
    return options
  }
}
