package com.cytavel.hitch.business.model.cancel.model.entity;

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order a cancel page works on: who cancels ({@link #getType()}), the orders, their state
 * and the cancel counts.
 */
public class CancelOrderInfo implements Serializable {
    /** 1 passenger, 2 driver. */
    private int type;
    private String driverJourneyGuid = "";
    private String passengerJourneyGuid = "";
    /** The passenger order's status when the cancel starts. */
    private int status;
    private int maximumCancellations;
    private int numberOfCancellations;
    /** The passenger has paid the order. */
    private boolean paid;
    /** The other party's (privacy) number. */
    private String phoneNum = "";
    private String phoneNumSender = "";
    private String phoneNumReceiver = "";
    private String driverId = "";
    private String driverGuid = "";
    /** The page the cancel was opened from, for analytics. */
    private String sourceFromForUbt = "";
    private PassengerOrderDetail passengerOrderDetail;
    /** The reasons the user picked. */
    private ArrayList<String> cancelReasons;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDriverJourneyGuid() {
        return driverJourneyGuid;
    }

    public void setDriverJourneyGuid(String driverJourneyGuid) {
        this.driverJourneyGuid = driverJourneyGuid;
    }

    public String getPassengerJourneyGuid() {
        return passengerJourneyGuid;
    }

    public void setPassengerJourneyGuid(String passengerJourneyGuid) {
        this.passengerJourneyGuid = passengerJourneyGuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMaximumCancellations() {
        return maximumCancellations;
    }

    public void setMaximumCancellations(int maximumCancellations) {
        this.maximumCancellations = maximumCancellations;
    }

    public int getNumberOfCancellations() {
        return numberOfCancellations;
    }

    public void setNumberOfCancellations(int numberOfCancellations) {
        this.numberOfCancellations = numberOfCancellations;
    }

    public boolean getPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNumSender() {
        return phoneNumSender;
    }

    public void setPhoneNumSender(String phoneNumSender) {
        this.phoneNumSender = phoneNumSender;
    }

    public String getPhoneNumReceiver() {
        return phoneNumReceiver;
    }

    public void setPhoneNumReceiver(String phoneNumReceiver) {
        this.phoneNumReceiver = phoneNumReceiver;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverGuid() {
        return driverGuid;
    }

    public void setDriverGuid(String driverGuid) {
        this.driverGuid = driverGuid;
    }

    public String getSourceFromForUbt() {
        return sourceFromForUbt;
    }

    public void setSourceFromForUbt(String sourceFromForUbt) {
        this.sourceFromForUbt = sourceFromForUbt;
    }

    public PassengerOrderDetail getPassengerOrderDetail() {
        return passengerOrderDetail;
    }

    public void setPassengerOrderDetail(PassengerOrderDetail passengerOrderDetail) {
        this.passengerOrderDetail = passengerOrderDetail;
    }

    public ArrayList<String> getCancelReasons() {
        return cancelReasons;
    }

    public void setCancelReasons(ArrayList<String> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }

    public boolean isPaid() {
        return paid;
    }

    /** The order ids, role and state as analytics parameters of the cancel pages. */
    public HashMap<String, String> getUbtParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", type == 2 ? "2" : "1");
        params.put("driv_journey_guid", driverJourneyGuid == null ? "" : driverJourneyGuid);
        params.put("pax_journey_guid", passengerJourneyGuid == null ? "" : passengerJourneyGuid);
        params.put("status", String.valueOf(status));
        params.put("source_page", sourceFromForUbt == null ? "" : sourceFromForUbt);
        return params;
    }
}
