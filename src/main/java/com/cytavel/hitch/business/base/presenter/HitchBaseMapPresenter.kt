package com.cytavel.hitch.business.base.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * A hitch page with a map: the user's position, the recommended pick-up points around it and the
 * address of a point (a start address found within a delay, or none).
 */
interface HitchBaseMapPresenter : BasePresenter {

    fun init()

    fun moveToCurPos()

    fun relocate()

    /** Starts delivering the recommended points near [defaultLatLng]. */
    fun configRecommendManager(defaultLatLng: LatLng?)

    /** Finds the address of the point (the current position when null). */
    fun geocodeSearch(latLng: LatLng?, shortAddress: String)

    /** Reports no start address when none was found after [delay] ms. */
    fun handleNoStartAddress(delay: Long)

    interface View : ErrorMessageView
}
