// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). The driver's car.
package com.amap.sctx;

public class CarInfo {
    private String plateNumber;

    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
}
