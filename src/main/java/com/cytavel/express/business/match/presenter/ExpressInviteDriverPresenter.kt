/*
 * Declares the contract between the invite-driver screen and its presenter. The nested View
 * combines base, error-message and loading behaviour with route drawing and order display. The
 * presenter side covers setup, reading the launching Intent, loading the order and the invite
 * actions. How the calls are ordered is left to the implementations.
 */
package com.cytavel.express.business.match.presenter

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.hitch.business.base.presenter.HitchBasePresenter
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

interface ExpressInviteDriverPresenter :
    HitchBasePresenter {

    interface View : BaseView,
        ErrorMessageView, LoadingView {

        fun getActivity(): AppCompatActivity

        /**
         * Takes one start and end pair, whereas showFullRoute takes two pairs.
         */
        fun showRoute(startAddr: HitchRouteAddr, endAddr: HitchRouteAddr)

        fun showOrderInfo(passengerModel: PassengerMatchOrderInfo)

        fun showFullRoute(startAddr: HitchRouteAddr, endAddr: HitchRouteAddr, startAddr1: HitchRouteAddr, endAddr1: HitchRouteAddr)

        /**
         * Removes drawn routes, whether they were drawn by showRoute or by showFullRoute.
         */
        fun clearRoute()

    }

    fun init()

    fun handleIntent(intent: Intent)

    fun loadOrder()

    fun inviteDriver()

    fun clickInvite()

    fun showRouteInfo()

}
