package com.cytavel.travel.service.services.childbusiness

import androidx.fragment.app.Fragment

/**
 * A business shown on the travel page: the fragment of its tab. The tab it belongs to is its travel type (the tab
 * type of the travel page's tab list), by default its priority.
 */
interface ITravelChildBusiness {

    fun fragmentClass(): Class<out Fragment>?

    fun priority(): Int

    fun key(): String

    fun getTravelType(): Int = priority()
}
