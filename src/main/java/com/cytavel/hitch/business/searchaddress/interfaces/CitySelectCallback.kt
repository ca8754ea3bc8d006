package com.cytavel.hitch.business.searchaddress.interfaces

import com.cytavel.hitch.business.model.model.entity.CityInfo

/** The search page that holds the city list: hears the pick and can switch to the map. */
interface CitySelectCallback {

    /**
     * A city was picked; [citySource] tells from where (1 search result, 2 located city, 3 hot city, 4 full
     * list), [cityNo] its row (-1 when it has none).
     */
    fun onCitySelected(cityInfo: CityInfo, citySource: Int, cityNo: Int = -1)

    /** Shows the page that picks the place on the map. */
    fun showMapFragment()
}
