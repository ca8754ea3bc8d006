package com.cytavel.mapbundle;

import com.cytavel.map.model.regeo.HLReGeoCodeResult;

/**
 * Hears the address found for the current location.
 */
public interface OnRegeocodeSearchedListener {
    void onRegeocodeSearched(HLReGeoCodeResult result);
}
