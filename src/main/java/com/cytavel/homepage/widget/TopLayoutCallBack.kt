/*
 * Callbacks a top layout receives: alpha offsets, weather data or weather failure, and message
 * counts with a style.
 */
package com.cytavel.homepage.widget

import com.cytavel.homepage.model.WeatherEntity

interface TopLayoutCallBack {

    fun alpha(offset: Float)

    fun bindWeatherData(entity: WeatherEntity, switchCityGrayHit: Boolean)

    fun onWeatherError(switchCityGrayHit: Boolean)

    fun setMsgCount(msgCount: Int, style: Int)

}
