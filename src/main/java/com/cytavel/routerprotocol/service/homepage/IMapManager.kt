package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.amap.api.maps.MapView

/** Hands out one map view shared by the pages that show a map. */
interface IMapManager {
    fun loadMap(context: Context, loader: IMapLoader)

    fun loadMap(context: Context, loader: (MapView) -> Unit)

    fun loadMapView(context: Context): MapView?
}
