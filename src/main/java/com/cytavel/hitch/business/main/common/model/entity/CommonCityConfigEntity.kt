package com.cytavel.hitch.business.main.common.model.entity

/** A city switch of the common city config: its key and the cities it is on in. */
class CommonCityConfigEntity {
    var key: String? = null
    var cities: List<City>? = null

    class City {
        var cityCode: String? = null
        var cityName: String? = null
    }
}
