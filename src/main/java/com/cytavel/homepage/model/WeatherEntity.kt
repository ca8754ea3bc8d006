package com.cytavel.homepage.model

/** Today's weather in the user's city, shown in the top bar. */
data class WeatherEntity(
    /** Weather in words, e.g. "晴". */
    var weather: String? = null,
    /** Degrees Celsius, as text. */
    var temperature: String? = null,
    /** Weather code for [com.cytavel.homepage.widget.WeatherIcon] (1..26). */
    var weatherType: Int = 0,
    var cityName: String? = null
)
