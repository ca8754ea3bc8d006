package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import android.content.Intent

/** The trip recording introduction: which order to record, and starting it. */
interface AudioRecordIntroducePresenter : BasePresenter {

    fun initFromIntent(intent: Intent)

    fun onRecordError(orderId: String, errorCode: Int, message: String?)

    fun openRecordPage(orderId: String)

    fun getOrderGuid(): String?

    fun getOrderStatus(): Int?

    fun getUserType(): Int

    fun onOrderSelect(orderGuid: String, status: Int, driverJourneyGuid: String?)

    /** Shows the orders to record (or records the one already chosen). */
    fun updateProcessingList()

    interface View : BaseView, ErrorMessageView, LoadingView {
        /** 0 recording can start, 1 no order to record, 2 the order is over. */
        fun showPageState(state: Int)
        fun onRecordPermissionDenied()
        fun showRecordError(msg: String)
        fun showPassengerOrders(data: MutableList<PassengerProcessingInfo>)
        fun showDriverOrders(data: MutableList<DriverProcessingInfo>)
    }
}
