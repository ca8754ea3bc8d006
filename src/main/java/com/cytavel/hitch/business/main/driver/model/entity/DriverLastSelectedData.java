package com.cytavel.hitch.business.main.driver.model.entity;

import java.io.Serializable;

/**
 * The driver home's last filter, kept as JSON between visits: nearby passengers or another city, the destination
 * label, and the district, place, city and area chosen in each.
 */
public class DriverLastSelectedData implements Serializable {
    public boolean nearPax;
    public String lastDestination;
    public HitchDriverMainAddress lastZoneSelectedInCity;
    public HitchDriverMainAddress lastCommercialSelectedInCity;
    public HitchDriverMainAddress lastCitySelectedAcrossCity;
    public HitchDriverMainAddress lastZoneSelectedAcrossCity;
    /** The departure, destination and start time (epoch millis as text) last chosen for publishing. */
    public com.cytavel.hitch.business.model.model.entity.HitchRouteAddress lastSelectedAddressPost;
    public com.cytavel.hitch.business.model.model.entity.HitchRouteAddress lastSelectedAddressTo;
    public String lastSelectedTimePost;

    public boolean isNearPax() {
        return nearPax;
    }

    public void setNearPax(boolean nearPax) {
        this.nearPax = nearPax;
    }
}
