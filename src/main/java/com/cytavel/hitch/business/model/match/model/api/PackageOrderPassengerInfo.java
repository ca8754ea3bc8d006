package com.cytavel.hitch.business.model.match.model.api;

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail;

import java.io.Serializable;
import java.util.List;

/**
 * A passenger of a package order as the driver sees it. Distances are metres, as text.
 */
public class PackageOrderPassengerInfo implements Serializable {
    private String journeyId;
    private String passengerId;
    private String passengerGuid;
    private String passengerName;
    private String avatar;
    private Integer avatarIndex;
    private String rating;
    private Integer orderTimes;
    private Integer orderStatus;
    private Integer journeyType;
    private Integer comfortType;
    private Integer passengerCount;
    private Double hitchPercent;
    private String startDistance;
    private String endDistance;
    private Integer driverProPoolFarePrice;
    private Integer totalBounty;
    private boolean prePayPriority;
    private String detailStartTimeShow;
    private Address startAddr;
    private Address endAddr;
    private List<List<PassengerOrderDetail.Content>> requirements;

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public String getPassengerGuid() {
        return passengerGuid;
    }

    public void setPassengerGuid(String passengerGuid) {
        this.passengerGuid = passengerGuid;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getAvatarIndex() {
        return avatarIndex;
    }

    public void setAvatarIndex(Integer avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Integer getOrderTimes() {
        return orderTimes;
    }

    public void setOrderTimes(Integer orderTimes) {
        this.orderTimes = orderTimes;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getJourneyType() {
        return journeyType;
    }

    public void setJourneyType(Integer journeyType) {
        this.journeyType = journeyType;
    }

    public Integer getComfortType() {
        return comfortType;
    }

    public void setComfortType(Integer comfortType) {
        this.comfortType = comfortType;
    }

    public Integer getPassengerCount() {
        return passengerCount;
    }

    public void setPassengerCount(Integer passengerCount) {
        this.passengerCount = passengerCount;
    }

    public Double getHitchPercent() {
        return hitchPercent;
    }

    public void setHitchPercent(Double hitchPercent) {
        this.hitchPercent = hitchPercent;
    }

    public String getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(String startDistance) {
        this.startDistance = startDistance;
    }

    public String getEndDistance() {
        return endDistance;
    }

    public void setEndDistance(String endDistance) {
        this.endDistance = endDistance;
    }

    public Integer getDriverProPoolFarePrice() {
        return driverProPoolFarePrice;
    }

    public void setDriverProPoolFarePrice(Integer driverProPoolFarePrice) {
        this.driverProPoolFarePrice = driverProPoolFarePrice;
    }

    public Integer getTotalBounty() {
        return totalBounty;
    }

    public void setTotalBounty(Integer totalBounty) {
        this.totalBounty = totalBounty;
    }

    public boolean getPrePayPriority() {
        return prePayPriority;
    }

    public void setPrePayPriority(boolean prePayPriority) {
        this.prePayPriority = prePayPriority;
    }

    public String getDetailStartTimeShow() {
        return detailStartTimeShow;
    }

    public void setDetailStartTimeShow(String detailStartTimeShow) {
        this.detailStartTimeShow = detailStartTimeShow;
    }

    public Address getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(Address startAddr) {
        this.startAddr = startAddr;
    }

    public Address getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(Address endAddr) {
        this.endAddr = endAddr;
    }

    public List<List<PassengerOrderDetail.Content>> getRequirements() {
        return requirements;
    }

    public void setRequirements(List<List<PassengerOrderDetail.Content>> requirements) {
        this.requirements = requirements;
    }

    /** A place of the passenger's trip. */
    public static class Address implements Serializable {
        private String lon;
        private String lat;
        private String cityCode;
        private String cityName;
        private String shortAddr;
        private String longAddr;

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getShortAddr() {
            return shortAddr;
        }

        public void setShortAddr(String shortAddr) {
            this.shortAddr = shortAddr;
        }

        public String getLongAddr() {
            return longAddr;
        }

        public void setLongAddr(String longAddr) {
            this.longAddr = longAddr;
        }

    }
}
