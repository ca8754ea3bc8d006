/*
 * Starts the passenger publish screen with the given start and end addresses, sources and
 * agent-call details, passed straight through.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.HitchPublishPassengerMainActivity

 fun publishPaxAddresses(
    context: Context,
    startAddr: HitchRouteAddress,
    endAddr: HitchRouteAddress,
    pubSource:String,
    newSource:String,
    agentCall:Boolean,
    agentMobile:String
) {
    HitchPublishPassengerMainActivity.start(context,
        startAddr,endAddr,pubSource
        ,newSource,
            agentCall,agentMobile
    )
}
