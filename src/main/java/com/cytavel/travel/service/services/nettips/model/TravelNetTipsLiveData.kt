package com.cytavel.travel.service.services.nettips.model

import androidx.lifecycle.MutableLiveData

/**
 * One value for the whole app: true while the travel page should show its network tip bar (a tap on it opens the
 * network diagnosis), false to hide it.
 */
class TravelNetTipsLiveData private constructor() : MutableLiveData<Boolean>() {

    companion object {
        private val INSTANCE by lazy { TravelNetTipsLiveData() }

        @JvmStatic
        fun getInstance(): TravelNetTipsLiveData = INSTANCE
    }
}
