package com.cytavel.library.lego.service.api;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

import java.util.Map;

/**
 * Asks the server to compose the modules of a page: which page (pageCode), which module keys, the
 * page's own parameters, and where the user is (located city, and the city chosen on the page).
 */
@ActionValue("platform.lego.compose")
public class ComposeRequest extends BaseApiModel {

    private String pageCode;
    private String[] moduleKey;
    private Map<String, Object> params;
    private String uid;
    private String lat;
    private String lng;
    private String originCityCode;
    private String originAdCode;
    private String cityCode;
    private String adCode;

    public ComposeRequest() {
        setToken(DBAccessor.getInstance().getUserAccessor().getToken());
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String[] getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String[] moduleKey) {
        this.moduleKey = moduleKey;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public String getOriginAdCode() {
        return originAdCode;
    }

    public void setOriginAdCode(String originAdCode) {
        this.originAdCode = originAdCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
