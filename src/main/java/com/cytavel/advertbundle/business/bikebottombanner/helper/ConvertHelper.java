/*
 * Maps a numeric vehicle business type to localized strings used in advert tracking ids. Each
 * lookup reads a string resource from the given Context and returns null for any type other than 1
 * or 2.
 */
package com.cytavel.advertbundle.business.bikebottombanner.helper;

import android.content.Context;

import com.jingyao.freight.R;

public class ConvertHelper {

    // type 1: bike, type 2: e-bike; other types have no name
    public static String getVehicleName(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.ad_str_bike);
            case 2:
                return context.getString(R.string.ad_str_ebike);
            default:
                break;
        }
        return null;
    }


    /**
     * Uses the same type mapping as getVehicleName but returns the short prefix string instead of
     * the name.
     */
    public static String getVehiclePrefix(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.ad_str_bike_prefix);
            case 2:
                return context.getString(R.string.ad_str_ebike_prefix);
            default:
                break;
        }
        return null;
    }
}
