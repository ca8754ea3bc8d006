/*
 * Registers child businesses with MainPageBusinessManager, either passing a given
 * ITravelChildBusiness straight through or building one from a fragment class and a priority. A
 * null argument is silently ignored in both methods.
 */
package com.cytavel.travel.remote.service.main

import androidx.fragment.app.Fragment
import com.cytavel.travel.business.main.childbusiness.MainPageBusinessManager
import com.cytavel.travel.service.services.childbusiness.ITravelChildBusiness
import com.cytavel.travel.service.services.childbusiness.ITravelChildBusinessService

class TravelChildBusinessServiceImpl : ITravelChildBusinessService {

    override fun register(business: ITravelChildBusiness?) {
        if (business != null) {
            MainPageBusinessManager.register(business)
        }
    }

    override fun registerToMainPage(priority: Int, clazz: Class<out Fragment>?) {
        if (clazz != null) {
            MainPageBusinessManager.register(object : ITravelChildBusiness {
                override fun fragmentClass() = clazz

                override fun priority() = priority

                // The key is the priority as text, so two registrations with priority 10 both
                // report key "10".
                override fun key() = priority.toString()
            })
        }
    }
}
