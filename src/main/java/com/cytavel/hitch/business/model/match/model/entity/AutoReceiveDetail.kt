/*
 * Holds receive settings for a driver journey, such as rate, seats, accept window, week days and
 * phone notice, plus peer details; it can be read from JSON and is Java-serializable.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.joda.time.DateTime

/**
 * Unknown JSON properties are ignored instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoReceiveDetail(var hitchRate: Int = 0, var seatCount: Int = 0,
                             var acceptTime: Int = 0, var driverJourneyGuid: String? = "",
                             var hasReceiveOpen: Boolean = false, var week: List<Int>? = null,
                             var tripFrequency: List<Int>? = null, var phoneNotice: String = "0",
                             var driverMaxSeatCount: Int = 0, var phoneNoticeFlag : Int = 0,
                             var orderStartTime :String = "", var orderStartDate : DateTime?= null,
                             var acceptStartTime :String = "", var acceptEndTime:String = ""):Serializable{
   /**
    * Declared in the body, so equals, hashCode, toString and copy leave it out.
    */
   var peerInfo : PeerInfo? = null
}
