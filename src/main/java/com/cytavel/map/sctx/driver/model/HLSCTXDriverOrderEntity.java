package com.cytavel.map.sctx.driver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A driver's order in a shared trip: its ids (raw and as sent), business, the passengers on it,
 * the relay order it follows, and whether its route is synced from the navigation engine.
 */
public class HLSCTXDriverOrderEntity {
    private String driverOrderId = "";
    private String originDriverOrderId = "";
    private String driverUserId = "";
    private String businessType = "";
    private String subBusiness = "";
    private int instantType;
    private String plate = "";
    private String relayMainOrderId = "";
    private HLSCTXPosition relayOrderWaypoint;
    private boolean syncGDNavigationRoute;
    private List<HLSCTXPaxOrder> paxList = new ArrayList<>();

    public String getDriverOrderId() { return driverOrderId; }
    public void setDriverOrderId(String id) { this.driverOrderId = id; }
    public String getOriginDriverOrderId() { return originDriverOrderId; }
    public void setOriginDriverOrderId(String id) { this.originDriverOrderId = id; }
    public String getDriverUserId() { return driverUserId; }
    public void setDriverUserId(String id) { this.driverUserId = id; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String type) { this.businessType = type; }
    public String getSubBusiness() { return subBusiness; }
    public void setSubBusiness(String sub) { this.subBusiness = sub; }
    public int getInstantType() { return instantType; }
    public void setInstantType(int type) { this.instantType = type; }
    public String getPlate() { return plate; }
    public void setPlate(String plate) { this.plate = plate; }
    public String getRelayMainOrderId() { return relayMainOrderId; }
    public void setRelayMainOrderId(String id) { this.relayMainOrderId = id; }
    public HLSCTXPosition getRelayOrderWaypoint() { return relayOrderWaypoint; }
    public void setRelayOrderWaypoint(HLSCTXPosition waypoint) { this.relayOrderWaypoint = waypoint; }
    public boolean getSyncGDNavigationRoute() { return syncGDNavigationRoute; }
    public void setSyncGDNavigationRoute(boolean sync) { this.syncGDNavigationRoute = sync; }
    public List<HLSCTXPaxOrder> getPaxList() { return paxList; }
    public void setPaxList(List<HLSCTXPaxOrder> list) { this.paxList = list == null ? new ArrayList<>() : list; }
}
