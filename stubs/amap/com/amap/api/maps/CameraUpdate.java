// Stand-in for the AMap SDK (host: map renderer). A camera move, worked out against the map's
// current camera and view size when it is applied.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(AMap map, CameraPosition current);
}
