package com.cytavel.map.sctx.driver.model;

/**
 * A point of a shared trip: where it is, the place it names, when it was taken, and its place in
 * the driver's sequence of pickups and drop-offs.
 */
public class HLSCTXPosition {
    private Double lat = 0.0;
    private Double lng = 0.0;
    private String poiId = "";
    private String poiType = "";
    private String shortAddress = "";
    private Long timestamp = 0L;
    private Integer pointSequence = 0;

    public Double getLat() { return lat; }
    public void setLat(Double lat) { this.lat = lat == null ? 0.0 : lat; }
    public Double getLng() { return lng; }
    public void setLng(Double lng) { this.lng = lng == null ? 0.0 : lng; }
    public String getPoiId() { return poiId; }
    public void setPoiId(String poiId) { this.poiId = poiId; }
    public String getPoiType() { return poiType; }
    public void setPoiType(String poiType) { this.poiType = poiType; }
    public String getShortAddress() { return shortAddress; }
    public void setShortAddress(String shortAddress) { this.shortAddress = shortAddress; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp == null ? 0L : timestamp; }
    public Integer getPointSequence() { return pointSequence; }
    public void setPointSequence(Integer pointSequence) { this.pointSequence = pointSequence == null ? 0 : pointSequence; }

    public HLSCTXPosition copy() {
        HLSCTXPosition c = new HLSCTXPosition();
        c.lat = lat;
        c.lng = lng;
        c.poiId = poiId;
        c.poiType = poiType;
        c.shortAddress = shortAddress;
        c.timestamp = timestamp;
        c.pointSequence = pointSequence;
        return c;
    }
}
