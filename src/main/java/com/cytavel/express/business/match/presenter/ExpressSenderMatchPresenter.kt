/*
 * Defines the contract between a sender match screen and its presenter. The nested View lists what
 * the presenter may ask the screen to render: order info, the match list, a countdown, page
 * loading, retry, empty and error states, match outcomes and dialogs. The presenter side receives
 * the launching Intent, click events, activity results and requests to load or stop matching.
 */
package com.cytavel.express.business.match.presenter

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.base.presenter.HitchBasePresenter
import com.cytavel.hitch.business.base.view.HitchBaseView
import com.cytavel.hitch.business.match.adapter.HitchMatchPassengerEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo

/**
 * 寄件人匹配
 */
interface ExpressSenderMatchPresenter : HitchBasePresenter {

    interface View : HitchBaseView {

        fun showOrderInfo(passengerInfo: PassengerOrderDetail, tip: String?)

        /**
         * Every text argument defaults to null, so callers pass only the texts they want to set.
         */
        fun showCancelDialog(title: String? = null,content: String? = null, cancelText: String? = null,confirmText:String? = null)

        fun showMatchResult(isMatched: Boolean, popupUrl: String)

        fun showMatchList(matchList: List<HitchMatchPassengerEntity>, isRefresh: Boolean)

        fun showCountdown(delayTime: Int)

        fun getActivity(): AppCompatActivity

        fun showPageLoading()

        fun showRetryLoading()

        fun showEmptyView()

        fun showError()

        fun showMatchSuccess()

        fun showMatchFailed()

        fun dismissDialog()

    }

    fun handleIntent(intent: Intent)

    fun onChatClick()

    fun onCancelClick()

    fun onConfirmClick()

    /**
     * All parameters have defaults, so a bare call loads with both flags false and no completion
     * callback.
     */
    fun loadMatchData(isRealLoad: Boolean = false, isRefresh: Boolean = false, onFinished: (() -> Unit)? = null)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Receives the selected driver's match info along with its rank in the list.
     */
    fun onDriverSelected(driver: PassengerMatchOrderInfo,rank:Int)

    fun stopMatch()

    fun refreshOrder()

    fun onRouteClick()
}
