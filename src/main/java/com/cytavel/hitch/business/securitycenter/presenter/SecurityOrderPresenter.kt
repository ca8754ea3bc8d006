package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderTip

/**
 * The safety page of one order (and the warning page of an abnormal stop): the order with its
 * state and safety settings, the driver, sharing the trip and the actions of the settings.
 */
interface SecurityOrderPresenter : BasePresenter {

    fun init(passengerOrder: PassengerOrderDetail?, driverOrder: DriverOrderDetail?, currentPaxGuid: String?)

    fun getOrders(userType: Int, orderGuid: String, driverId: String)

    fun getDriverPageInfo(): HitchDriverPageInfo?

    fun getDriverCertInfo(): DriverCertInfo?

    fun shareOrder(orderGuid: String)

    fun shareOrder(passengerOrder: PassengerOrderDetail?, driverOrder: DriverOrderDetail?, currentPaxGuid: String?)

    /** Sends the current position to the emergency contacts. */
    fun reportPosition()

    fun callCustomService()

    fun openSecurityConsult(url: String?, needLogin: Boolean = false)

    fun openRemindSetting()

    fun openQuiz()

    fun openUrl(url: String?, needLogin: Boolean = false)

    fun relogin()

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun onExceptionLayout(isShow: Boolean)
        fun showSecurityTips(tips: List<SecurityCenterOrderTip>?)
        fun showOrderInfo(orders: List<SecurityCenterOrderItem>, scrollIndex: Int)
        fun updateSettingStatus(indexSetting: Int, settingType: Int, isOpen: Boolean)
    }
}
