/*
 * Serializable container for client initialisation data. Position, tab and guide entries are kept
 * as raw key-value HashMaps, alongside flags such as existOrder and showDiscoverTab. parserBike
 * fills iconInfo from a JSON array string, one BikeIconInfo per element.
 */
package com.cytavel.atlas.business.splash.model.entity;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.travel.business.bikeicon.model.entity.BikeIconInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class InitClientDataNew implements Serializable {
    public InitClientResultNew clientInfoNew;
    public ArrayList<BikeIconInfo> iconInfo;
    public Model versionInfo;
    public HashMap<String, Object> posInfo;
    public HashMap<String, Object> evPosInfo;
    public HashMap<String, Object> taxiPosInfo;
    public HashMap<String, Object> endPosInfo;
    public HashMap<String, Object> evEndPosInfo;
    public HashMap<String, Object> pCenterPosInfo;
    private List<HashMap<String, Object>> guideInfo;
    public List<HashMap<String, Object>> tabs;
    public int defaultTab;
    public boolean showLiveCircle;
    //是否存在订单
    public boolean existOrder;
    //是否展示【发现】模块
    public boolean showDiscoverTab;

    /**
     * iconInfo is replaced by a new list before parsing starts, so earlier entries are always
     * discarded. A null or malformed string leaves the list empty. A failure partway through is
     * caught and keeps the elements already added. Each element is read as its JSON text through
     * optString and then converted with Gson.
     */
    public void parserBike(String bikeStr) {
        iconInfo = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(bikeStr);
            for (int i = 0; i < json.length(); i++) {
                BikeIconInfo Ibike = GsonUtils.fromJson(json.optString(i), BikeIconInfo.class);
                iconInfo.add(Ibike);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
