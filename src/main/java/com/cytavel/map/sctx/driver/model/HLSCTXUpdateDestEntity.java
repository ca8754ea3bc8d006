package com.cytavel.map.sctx.driver.model;

/** A passenger's new drop-off point within a driver's order (ids as sent). */
public class HLSCTXUpdateDestEntity {
    private String driverOrderId = "";
    private String paxOrderId = "";
    private HLSCTXPosition newDest;

    public String getDriverOrderId() { return driverOrderId; }
    public void setDriverOrderId(String id) { this.driverOrderId = id; }
    public String getPaxOrderId() { return paxOrderId; }
    public void setPaxOrderId(String id) { this.paxOrderId = id; }
    public HLSCTXPosition getNewDest() { return newDest; }
    public void setNewDest(HLSCTXPosition dest) { this.newDest = dest; }
}
