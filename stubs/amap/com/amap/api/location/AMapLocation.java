// Stand-in for the AMap location SDK (host: location device). A fix with its address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_INVALID_PARAMETER = 1;
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_SAME_REQ = 2;
    public static final int LOCATION_TYPE_WIFI = 5;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_BAD = 0;
    public static final int GPS_ACCURACY_UNKNOWN = -1;
    public static final String COORD_TYPE_GCJ02 = "GCJ02";

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType = LOCATION_TYPE_GPS;
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String adCode = "";
    private String address = "";
    private String street = "";
    private String streetNum = "";
    private String road = "";
    private String poiName = "";
    private String aoiName = "";
    private String description = "";
    private int satellites;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;
    private String buildingId = "";
    private int conScenario;
    private String coordType = COORD_TYPE_GCJ02;

    private int trustedLevel = 1;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public String getLocationDetail() { return errorInfo; }
    public int getLocationType() { return locationType; }
    /** GPS signal quality: one of the GPS_ACCURACY_* values (a fix set by a test may give it). */
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
    public void setGpsAccuracyStatus(int status) { gpsAccuracyStatus = status; }
    public String getBuildingId() { return buildingId; }
    public void setBuildingId(String id) { buildingId = id; }
    /** The scene the fix was taken in (0: unknown). */
    public int getConScenario() { return conScenario; }
    public void setConScenario(int scenario) { conScenario = scenario; }
    /** How far the fix can be trusted: 1 high .. 4 bad (a fix set by a test may give it; 1 by default). */
    public int getTrustedLevel() { return trustedLevel; }
    public void setTrustedLevel(int level) { trustedLevel = level; }
    public String getCoordType() { return coordType; }
    public void setCoordType(String type) { coordType = type; }
    public void setLocationType(int locationType) { this.locationType = locationType; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNum() { return streetNum; }
    public void setNumber(String streetNum) { this.streetNum = streetNum; }
    public String getRoad() { return road; }
    public void setRoad(String road) { this.road = road; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getAoiName() { return aoiName; }
    public void setAoiName(String aoiName) { this.aoiName = aoiName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getSatellites() { return satellites; }
    public void setSatellites(int satellites) { this.satellites = satellites; }

    @Override
    public AMapLocation clone() {
        AMapLocation copy = new AMapLocation(this);
        copy.errorCode = errorCode;
        copy.errorInfo = errorInfo;
        copy.locationType = locationType;
        copy.country = country;
        copy.province = province;
        copy.city = city;
        copy.district = district;
        copy.cityCode = cityCode;
        copy.adCode = adCode;
        copy.address = address;
        copy.street = street;
        copy.streetNum = streetNum;
        copy.road = road;
        copy.poiName = poiName;
        copy.aoiName = aoiName;
        copy.description = description;
        copy.satellites = satellites;
        return copy;
    }
}
