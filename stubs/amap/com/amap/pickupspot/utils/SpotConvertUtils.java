// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Conversions between lists.
package com.amap.pickupspot.utils;

import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.RecommendSpot;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.ArrayList;
import java.util.List;

public final class SpotConvertUtils {
    private SpotConvertUtils() {
    }

    /** Names this SDK for the consent and error stand-ins. */
    public static String getSdkInfo() {
        return "pickupspot 2.1.0";
    }

    public static List<AreaInfo> toAreaInfos(List<AreaInfo> areas) {
        return areas == null ? null : new ArrayList<>(areas);
    }

    public static List<RecommendSpotInfo> toSpotInfos(List<RecommendSpotInfo> spots) {
        List<RecommendSpotInfo> result = new ArrayList<>();
        if (spots == null) return result;
        for (RecommendSpotInfo s : spots) {
            if (s != null && s.getLocation() != null) result.add(s);
        }
        return result;
    }

    /** The shown spot whose info equals the given one, or null. */
    public static RecommendSpot findSpot(List<RecommendSpot> spots, RecommendSpotInfo info) {
        for (RecommendSpot spot : spots) {
            if (spot.getInfo().equals(info)) return spot;
        }
        return null;
    }
}
