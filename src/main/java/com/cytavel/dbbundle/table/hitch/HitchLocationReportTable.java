package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 订单进行中采集的位置点，等待上报；上报成功后删除。
 * 顺风车按行程（paxJourneyId、orderType、productType、createTime、latitude/longitude）写入，
 * 货运按业务类型 bizType 5 写入（passengerJourneyGuid、gpsTimeStamp、lat/lon、status），
 * 两者同表，按各自的列读取。
 */
@Table(database = HitchLocationDatabase.class, name = "hitch_location_report")
public class HitchLocationReportTable extends BaseModel {

    @PrimaryKey(autoincrement = true)
    @Column
    private long id;

    // 顺风车
    @Column
    private String paxJourneyId;
    @Column
    private int orderType;
    @Column
    private long createTime;
    @Column
    private int productType;
    @Column
    private String latitude;
    @Column
    private String longitude;

    // 货运
    @Column
    private String passengerJourneyGuid;
    @Column
    private long gpsTimeStamp;
    @Column
    private String lat;
    @Column
    private String lon;
    @Column
    private int status;
    @Column
    private int bizType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPaxJourneyId() {
        return paxJourneyId;
    }

    public void setPaxJourneyId(String paxJourneyId) {
        this.paxJourneyId = paxJourneyId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPassengerJourneyGuid() {
        return passengerJourneyGuid;
    }

    public void setPassengerJourneyGuid(String passengerJourneyGuid) {
        this.passengerJourneyGuid = passengerJourneyGuid;
    }

    public long getGpsTimeStamp() {
        return gpsTimeStamp;
    }

    public void setGpsTimeStamp(long gpsTimeStamp) {
        this.gpsTimeStamp = gpsTimeStamp;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }
}
