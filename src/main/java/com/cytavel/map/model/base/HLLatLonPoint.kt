package com.cytavel.map.model.base

/** A point in degrees (GCJ02, as the map shows it). */
data class HLLatLonPoint(var lat: Double = 0.0, var lng: Double = 0.0)
