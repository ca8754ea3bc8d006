package com.cytavel.vehiclemap.component.sctx.mode;

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A driver's order on the trip map: type (0 one passenger, 1 pooled), business, car, its
 * passengers' orders (by id) and the order of their stops, and, for a relay order, the order it
 * follows and where that ends.
 */
public class HLVehicleOrderInfoModel implements Serializable {
    private String driverOrderId;
    private int driverOrderType;
    private String driverUserId = "";
    private String bizType = "";
    private String subBizType = "";
    private String plateNumber = "";
    private int instantType;
    private int relayOrderType;
    private String relayMainOrderId = "";
    private VehicleLatLng relayOrderWaypoint = new VehicleLatLng();
    private boolean syncGDNavigationRoute;
    private Map<String, HLVehiclePaxOrderInfoModel> paxOrderMap = new LinkedHashMap<>();
    private List<HLVehiclePaxOrderSequenceModel> paxOrderSequence = new ArrayList<>();

    public String getDriverOrderId() { return driverOrderId; }
    public void setDriverOrderId(String id) { this.driverOrderId = id; }
    public int getDriverOrderType() { return driverOrderType; }
    public void setDriverOrderType(int type) { this.driverOrderType = type; }
    public String getDriverUserId() { return driverUserId; }
    public void setDriverUserId(String id) { this.driverUserId = id; }
    public String getBizType() { return bizType; }
    public void setBizType(String type) { this.bizType = type; }
    public String getSubBizType() { return subBizType; }
    public void setSubBizType(String type) { this.subBizType = type; }
    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plate) { this.plateNumber = plate; }
    public int getInstantType() { return instantType; }
    public void setInstantType(int type) { this.instantType = type; }
    public int getRelayOrderType() { return relayOrderType; }
    public void setRelayOrderType(int type) { this.relayOrderType = type; }
    public String getRelayMainOrderId() { return relayMainOrderId; }
    public void setRelayMainOrderId(String id) { this.relayMainOrderId = id; }
    public VehicleLatLng getRelayOrderWaypoint() { return relayOrderWaypoint; }
    public void setRelayOrderWaypoint(VehicleLatLng waypoint) { this.relayOrderWaypoint = waypoint; }
    public boolean getSyncGDNavigationRoute() { return syncGDNavigationRoute; }
    public void setSyncGDNavigationRoute(boolean sync) { this.syncGDNavigationRoute = sync; }
    public Map<String, HLVehiclePaxOrderInfoModel> getPaxOrderMap() { return paxOrderMap; }
    public void setPaxOrderMap(Map<String, HLVehiclePaxOrderInfoModel> map) { this.paxOrderMap = map == null ? new LinkedHashMap<>() : map; }
    public List<HLVehiclePaxOrderSequenceModel> getPaxOrderSequence() { return paxOrderSequence; }
    public void setPaxOrderSequence(List<HLVehiclePaxOrderSequenceModel> list) { this.paxOrderSequence = list == null ? new ArrayList<>() : list; }

    /** Makes this a copy of [other] (its passengers' orders copied too), keeping this object. */
    public void deepCopy(HLVehicleOrderInfoModel other) {
        driverOrderId = other.driverOrderId;
        driverOrderType = other.driverOrderType;
        driverUserId = other.driverUserId;
        bizType = other.bizType;
        subBizType = other.subBizType;
        plateNumber = other.plateNumber;
        instantType = other.instantType;
        relayOrderType = other.relayOrderType;
        relayMainOrderId = other.relayMainOrderId;
        relayOrderWaypoint = other.relayOrderWaypoint;
        syncGDNavigationRoute = other.syncGDNavigationRoute;
        Map<String, HLVehiclePaxOrderInfoModel> map = new LinkedHashMap<>();
        for (Map.Entry<String, HLVehiclePaxOrderInfoModel> e : other.paxOrderMap.entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? null : e.getValue().copy());
        }
        paxOrderMap = map;
        paxOrderSequence = new ArrayList<>(other.paxOrderSequence);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HLVehicleOrderInfoModel)) return false;
        HLVehicleOrderInfoModel m = (HLVehicleOrderInfoModel) o;
        return driverOrderType == m.driverOrderType && instantType == m.instantType && relayOrderType == m.relayOrderType
                && Objects.equals(driverOrderId, m.driverOrderId) && Objects.equals(driverUserId, m.driverUserId)
                && Objects.equals(bizType, m.bizType) && Objects.equals(subBizType, m.subBizType)
                && Objects.equals(plateNumber, m.plateNumber) && Objects.equals(relayMainOrderId, m.relayMainOrderId)
                && Objects.equals(paxOrderMap, m.paxOrderMap) && Objects.equals(paxOrderSequence, m.paxOrderSequence);
    }

    @Override
    public int hashCode() {
        return Objects.hash(driverOrderId, driverOrderType, paxOrderMap);
    }
}
