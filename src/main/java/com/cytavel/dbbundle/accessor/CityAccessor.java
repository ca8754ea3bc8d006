package com.cytavel.dbbundle.accessor;

import com.cytavel.mapbundle.LocationManager;

/** The city the user is in, as the last location fix gave it ("" before the first fix). */
public final class CityAccessor {

    public String getCityCode() {
        return LocationManager.getInstance().getCurrentCityCode();
    }
}
