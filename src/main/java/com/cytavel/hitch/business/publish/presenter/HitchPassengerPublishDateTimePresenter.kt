package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** The departure window picker of the older publish page: whether the window picked can be published. */
interface HitchPassengerPublishDateTimePresenter : BasePresenter {

    /** Checks the window [startTime]..[endTime] of a trip from city [cityCode]. */
    fun checkConflict(startTime: String, endTime: String, cityCode: String)

    interface View {
        /** The start city has taxis, which a trip in the hours without carpools can take instead. */
        fun isCityOpenTaxi(): Boolean

        fun isInCityOrder(): Boolean

        /** The hour carpools stop (null: no such hours). */
        fun forbidStart(): Int?

        /** The hour carpools start again (null: no such hours). */
        fun forbidEnd(): Int?

        /**
         * The result: [conflictType] 1 the window is in the hours without carpools and a taxi can be
         * taken, 0 the same without taxis, 2 another trip of the passenger is within [inteval] minutes.
         */
        fun showConflictResult(hasConflict: Boolean, inteval: Int, conflictType: Int)
    }
}
