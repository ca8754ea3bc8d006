package com.cytavel.travel.service.services.nettips

import com.cytavel.travel.service.services.nettips.model.TravelNetTipsLiveData

/** The travel page's network tip: whether the "network is not working" bar shows. */
interface ITravelNetTipsService {

    fun liveData(): TravelNetTipsLiveData
}
