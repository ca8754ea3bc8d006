package com.cytavel.travel.service.services.childbusiness

import androidx.fragment.app.Fragment

/** Where businesses put their fragments on the travel page. */
interface ITravelChildBusinessService {

    fun register(business: ITravelChildBusiness?)

    /** Registers a bare fragment class as the business of the tab type [priority]. */
    fun registerToMainPage(priority: Int, clazz: Class<out Fragment>?)
}
