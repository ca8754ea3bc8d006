// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Hears whether the SDK may work (privacy consent given).
package com.amap.pickupspot;

public interface AMapPrivacyStatusListener {
    void onPrivacyStatusChanged(boolean isWork);
}
