/*
 * Caches the last tab list in the "sp_last_tab" preferences, together with the default tab from
 * the request and a city:ad-code key for the location it was saved at. saveTabs writes all three
 * in one chained call. loadTabs and getDefaultTab read them back, and isCityChanged compares the
 * saved key with one built from the current location.
 */
package com.cytavel.travel.business.main.tab;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.cytavel.bundlelibrary.business.tabconfig.TabItemUtilsKt;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.List;

public class TabManager {

    private Context context;

    private SPHandle spHandle;

    public TabManager(Context context) {
        this.context = context;
        spHandle = SPHandle.getInstance(context, "sp_last_tab");
    }

    public String getCityCode() {
        AMapLocation mapLocation = LocationManager.getInstance().getCurrentLocation();
        return mapLocation == null ? "" : mapLocation.getCityCode();
    }

    /**
     * Example: city "010" and ad code "110105" give "010:110105"; with no location both parts are
     * empty and the key is just ":".
     */
    public String buildCityAdKey(String cityCode, String adCode) {
        return cityCode + ":" + adCode;
    }

    public void saveTabs(String tabInfo, int defaultTab, String cityCode, String adCode) {
        tabInfo = TabItemUtilsKt.formatTabItems(tabInfo);
        spHandle.put("last_tab_items", tabInfo)
                .put("last_default_tab_by_request", defaultTab)
                .put("last_user_city_and_ad_code", buildCityAdKey(cityCode, adCode));
    }

    public String getAdCode() {
        AMapLocation mapLocation = LocationManager.getInstance().getCurrentLocation();
        return mapLocation == null ? "" : mapLocation.getAdCode();
    }

    public boolean isCityChanged() {
        String lastCityAndAdCode = spHandle.getString("last_user_city_and_ad_code", "");
        String currentCityAndAdCode = buildCityAdKey(getCityCode(), getAdCode());
        // A key that was never saved reads back as "", and that never equals a built key, because
        // a built key always contains ":".
        return !lastCityAndAdCode.equals(currentCityAndAdCode);
    }

    public List<TabItem> loadTabs() {
        String json = spHandle.getString("last_tab_items", null);
        return JsonUtils.fromJsonList(json, TabItem.class);
    }

    public int getDefaultTab() {
        int defaultTab = spHandle.getInt("last_default_tab_by_request", 0);
        // A stored 0 is treated as nothing saved, so the code falls back to the last tab type in
        // the shared "sp_tab_config" store, and to -1 if that is also absent.
        if (defaultTab == 0) {
            defaultTab = SPHandle.getInstance(context, "sp_tab_config").getInt("last_tab_type", -1);
        }
        return defaultTab;
    }

}
