package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.mapbundle.LocationManager

/*
 * The user's current position as the app's location manager last heard it (city and district
 * codes of the position; coordinates as text for requests). Before the first fix the codes are
 * the manager's defaults and the coordinates 0.
 */

fun getLocationCityCode(): String = LocationManager.getInstance().getCurrentCityCode() ?: ""

fun getLocationAdCode(): String = LocationManager.getInstance().getCurrentAdCode() ?: ""

fun getLocationName(): String = LocationManager.getInstance().getCityName() ?: ""

fun getLocationLat(context: Context? = null): String = LocationManager.getInstance().getLatitude().toString()

fun getLocationLng(context: Context? = null): String = LocationManager.getInstance().getLongitude().toString()

fun getCityCode(): String = getLocationCityCode()

fun getAdCode(): String = getLocationAdCode()

fun currentCityCode(): String = getLocationCityCode()

fun currentAdCode(): String = getLocationAdCode()

fun getCurrentCityCode(): String = getLocationCityCode()

fun getCurrentAdCode(): String = getLocationAdCode()

fun locationCityCode(): String = getLocationCityCode()

fun locationAdCode(): String = getLocationAdCode()

/** The current fix's latitude as text (as the hitch requests send it). */
fun getLatitude(): String = LocationManager.getInstance().getLatitude().toString()

/** The current fix's longitude as text. */
fun getLongitude(): String = LocationManager.getInstance().getLongitude().toString()
