// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). An order as the route
// managers know it: type (0 single trip, 1 pooled trip), id, car, passenger.
package com.amap.sctx;

public class OrderProperty {
    public static final int ORDER_TYPE_SINGLE = 0;
    public static final int ORDER_TYPE_POOLING = 1;

    private final int orderType;
    private final String orderId;
    private final UserInfo userInfo;
    private CarInfo carInfo;

    public OrderProperty(int orderType, String orderId) {
        this(orderType, orderId, null);
    }

    public OrderProperty(int orderType, String orderId, UserInfo userInfo) {
        this.orderType = orderType;
        this.orderId = orderId;
        this.userInfo = userInfo;
    }

    public int getOrderType() { return orderType; }
    public String getOrderId() { return orderId; }
    public UserInfo getUserInfo() { return userInfo; }
    public CarInfo getCarInfo() { return carInfo; }
    public void setCarInfo(CarInfo carInfo) { this.carInfo = carInfo; }
}
