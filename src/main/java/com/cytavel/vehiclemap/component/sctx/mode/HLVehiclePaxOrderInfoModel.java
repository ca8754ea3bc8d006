package com.cytavel.vehiclemap.component.sctx.mode;

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng;

import java.io.Serializable;
import java.util.Objects;

/**
 * A passenger's order on the driver's trip map: status (20 going to pickup, 40 at pickup, 50 on
 * trip, 60 done, -1 cancelled), and the pickup and drop-off places.
 */
public class HLVehiclePaxOrderInfoModel implements Serializable {
    private String orderId;
    private String userId = "";
    private int orderStatus;
    private VehicleLatLng startLatLng = new VehicleLatLng();
    private VehicleLatLng endLatLng = new VehicleLatLng();
    private String startName = "";
    private String endName = "";
    private String startPOIId = "";
    private String endPOIId = "";

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public VehicleLatLng getStartLatLng() { return startLatLng; }
    public void setStartLatLng(VehicleLatLng latLng) { this.startLatLng = latLng; }
    public VehicleLatLng getEndLatLng() { return endLatLng; }
    public void setEndLatLng(VehicleLatLng latLng) { this.endLatLng = latLng; }
    public String getStartName() { return startName; }
    public void setStartName(String name) { this.startName = name; }
    public String getEndName() { return endName; }
    public void setEndName(String name) { this.endName = name; }
    public String getStartPOIId() { return startPOIId; }
    public void setStartPOIId(String id) { this.startPOIId = id; }
    public String getEndPOIId() { return endPOIId; }
    public void setEndPOIId(String id) { this.endPOIId = id; }

    public HLVehiclePaxOrderInfoModel copy() {
        HLVehiclePaxOrderInfoModel c = new HLVehiclePaxOrderInfoModel();
        c.orderId = orderId;
        c.userId = userId;
        c.orderStatus = orderStatus;
        c.startLatLng = startLatLng == null ? null : startLatLng.copy(startLatLng.getLat(), startLatLng.getLng(), startLatLng.getAddressCode());
        c.endLatLng = endLatLng == null ? null : endLatLng.copy(endLatLng.getLat(), endLatLng.getLng(), endLatLng.getAddressCode());
        c.startName = startName;
        c.endName = endName;
        c.startPOIId = startPOIId;
        c.endPOIId = endPOIId;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HLVehiclePaxOrderInfoModel)) return false;
        HLVehiclePaxOrderInfoModel m = (HLVehiclePaxOrderInfoModel) o;
        return orderStatus == m.orderStatus && Objects.equals(orderId, m.orderId) && Objects.equals(userId, m.userId)
                && Objects.equals(startLatLng, m.startLatLng) && Objects.equals(endLatLng, m.endLatLng)
                && Objects.equals(startName, m.startName) && Objects.equals(endName, m.endName)
                && Objects.equals(startPOIId, m.startPOIId) && Objects.equals(endPOIId, m.endPOIId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId, orderStatus, startLatLng, endLatLng);
    }
}
