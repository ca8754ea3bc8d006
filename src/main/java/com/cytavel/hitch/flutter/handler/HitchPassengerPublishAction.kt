/*
 * Builds a passenger publish entity from two search-history addresses and the given timing, mode
 * and source values, then hands it to HitchPaxPublishManager. Addresses are converted to route
 * addresses by SearchAddressManager.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

 fun publishPassengerJourney(
    startAddr: SearchHisInfo?, endAddr: SearchHisInfo?,context: Context,source:String,startTime:Long,
    endTime:Long,pubMode:Int,isEconomic:Boolean,newSource:String
) {
    // If either address is null, nothing is published and the caller gets no signal.
    if (startAddr != null && endAddr != null) {
        val publish = HitchPaxPublishEntity()
        publish.startAddress = SearchAddressManager.hisInfoToRouteAddress(startAddr)
        publish.endAddress = SearchAddressManager.hisInfoToRouteAddress(endAddr)
        publish.pubSource = source
        publish.startTime = startTime
        publish.endTime = endTime
        publish.pubMode = pubMode
        publish.isEconomic = isEconomic
        publish.newSource = newSource

        HitchPaxPublishManager.publish(context, publish)
    }
}
