/*
 * Exposes the network tips live data by delegating liveData() to
 * TravelNetTipsLiveData.getInstance(); the class keeps no state of its own.
 */
package com.cytavel.travel.remote.service.travelnettips

import com.cytavel.travel.service.services.nettips.ITravelNetTipsService
import com.cytavel.travel.service.services.nettips.model.TravelNetTipsLiveData

class TravelNetTipsServiceImpl : ITravelNetTipsService {

    override fun liveData(): TravelNetTipsLiveData {
        return TravelNetTipsLiveData.getInstance()
    }
}
