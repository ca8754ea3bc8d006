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

    public boolean isNearPax() {
        return nearPax;
    }

    public void setNearPax(boolean nearPax) {
        this.nearPax = nearPax;
    }
}
