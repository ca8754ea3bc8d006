package com.cytavel.hitch.business.model.match.model.api;

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr;

import java.io.Serializable;

/**
 * The driver's side of a package order: the driver's order, common route and ends.
 * {@link #getType()} 1 when the driver's trip is a common route.
 */
public class PackageDriverInfo implements Serializable {
    private String driverOrderNo;
    private String journeyLineId;
    private Integer type;
    private String startTime;
    private HitchRouteAddr startAddr;
    private HitchRouteAddr endAddr;

    public String getDriverOrderNo() {
        return driverOrderNo;
    }

    public void setDriverOrderNo(String driverOrderNo) {
        this.driverOrderNo = driverOrderNo;
    }

    public String getJourneyLineId() {
        return journeyLineId;
    }

    public void setJourneyLineId(String journeyLineId) {
        this.journeyLineId = journeyLineId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public HitchRouteAddr getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(HitchRouteAddr startAddr) {
        this.startAddr = startAddr;
    }

    public HitchRouteAddr getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(HitchRouteAddr endAddr) {
        this.endAddr = endAddr;
    }
}
