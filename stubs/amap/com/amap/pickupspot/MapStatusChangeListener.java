// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Hears camera moves relayed by the manager.
package com.amap.pickupspot;

public interface MapStatusChangeListener {
    void onMapStatusChange();

    void onMapStatusChangeFinish();
}
