package com.cytavel.mapbundle.util

/** A point in degrees, in whichever coordinate system the caller says. */
data class HLCoordinate(val latitude: Double, val longitude: Double)
