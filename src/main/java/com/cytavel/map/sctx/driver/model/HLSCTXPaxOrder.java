package com.cytavel.map.sctx.driver.model;

/**
 * A passenger's order within a driver's shared trip: ids (raw and as sent, MD5), status name
 * (PICKUP_PASSENGER, WAITING_PASSENGER, SEND_PASSENGER, FINISH, CANCEL, UPDATE_END, UNSPECIFIED)
 * and the pickup and drop-off points.
 */
public class HLSCTXPaxOrder {
    private String paxOrderId = "";
    private String originPaxOrderId = "";
    private String paxUserId = "";
    private String orderStatus = "UNSPECIFIED";
    private HLSCTXPosition startPos;
    private HLSCTXPosition endPos;
    private String endPoiId = "";
    private String endPoiType = "";

    public String getPaxOrderId() { return paxOrderId; }
    public void setPaxOrderId(String id) { this.paxOrderId = id; }
    public String getOriginPaxOrderId() { return originPaxOrderId; }
    public void setOriginPaxOrderId(String id) { this.originPaxOrderId = id; }
    public String getPaxUserId() { return paxUserId; }
    public void setPaxUserId(String id) { this.paxUserId = id; }
    public String getOrderStatus() { return orderStatus; }
    public void setOrderStatus(String status) { this.orderStatus = status; }
    public HLSCTXPosition getStartPos() { return startPos; }
    public void setStartPos(HLSCTXPosition pos) { this.startPos = pos; }
    public HLSCTXPosition getEndPos() { return endPos; }
    public void setEndPos(HLSCTXPosition pos) { this.endPos = pos; }
    public String getEndPoiId() { return endPoiId; }
    public void setEndPoiId(String id) { this.endPoiId = id; }
    public String getEndPoiType() { return endPoiType; }
    public void setEndPoiType(String type) { this.endPoiType = type; }

    public HLSCTXPaxOrder copy() {
        HLSCTXPaxOrder c = new HLSCTXPaxOrder();
        c.paxOrderId = paxOrderId;
        c.originPaxOrderId = originPaxOrderId;
        c.paxUserId = paxUserId;
        c.orderStatus = orderStatus;
        c.startPos = startPos == null ? null : startPos.copy();
        c.endPos = endPos == null ? null : endPos.copy();
        c.endPoiId = endPoiId;
        c.endPoiType = endPoiType;
        return c;
    }
}
