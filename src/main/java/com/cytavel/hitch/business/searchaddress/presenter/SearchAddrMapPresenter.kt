package com.cytavel.hitch.business.searchaddress.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** Picks a place by moving the map under a pin. */
interface SearchAddrMapPresenter : BasePresenter {

    /** Listens to the map and moves it to where the user is. */
    fun initMap()

    fun updateBusinessType(businessType: Int)

    /** Answers the search with the place under the pin. */
    fun confirmAddress()

    /** The places found around the pin, nearest first. */
    fun getRecommendAddresses(): List<SearchHisInfo>

    /** The name of the place under the pin ("" while none). */
    fun getFirstRecommendName(): String

    interface View : BaseView {
        fun getBusinessTypeValue(): Int

        fun setResult(result: Int, intent: Intent?)

        fun setResult(result: Int)

        fun startCenterAnimation(duration: Long)

        fun setTopMessage(topMsg: String)

        fun setAddressTexts(shortAddr: String, longAddr: String)

        /** The map moves: the pin lifts. */
        fun startTargetAnim()

        /** The map stopped: the pin lands. */
        fun closeTargetAnim()
    }
}
