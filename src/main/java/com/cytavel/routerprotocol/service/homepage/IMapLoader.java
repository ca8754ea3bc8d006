package com.cytavel.routerprotocol.service.homepage;

import com.amap.api.maps.MapView;

/** Receives the shared map view. */
public interface IMapLoader {
    void getMapView(MapView map);
}
