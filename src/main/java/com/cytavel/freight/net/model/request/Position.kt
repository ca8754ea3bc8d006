/*
 * One location point; gpsTimeStamp defaults to the current epoch millis at construction.
 */
package com.cytavel.freight.net.model.request

data class Position(
        val lon:String,
        val lat:String,
        val gpsTimeStamp:Long = System.currentTimeMillis(),
        val pointType:Int = 2,
        val paxJourneyGuid:String? = null
)
