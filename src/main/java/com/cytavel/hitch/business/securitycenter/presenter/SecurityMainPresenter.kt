package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterColumn
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterLessons
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterSettings
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterTip

/** The safety centre home: its columns, settings, lessons and tips, and sharing the trip. */
interface SecurityMainPresenter : BasePresenter {

    fun loadData(userType: Int)

    fun refreshData()

    fun loadPassengerProcessingOrders()

    fun loadDriverProcessingOrders()

    fun shareJourney(orderGuid: String, driverGuid: String)

    /** Emergency contacts. */
    fun onSettingType1Click()

    /** Automatic trip sharing. */
    fun onSettingType2Click()

    /** The police call. */
    fun onSettingType5Click()

    fun openMoreColumns()

    fun openUrl(url: String?, needLogin: Boolean = false)

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun showExceptionView(show: Boolean)
        fun notifySettingChanged(index: Int)
        fun showColumn(item: SecurityCenterColumn?)
        fun showLessons(item: SecurityCenterLessons?)
        fun showSettings(item: SecurityCenterSettings?)
        fun showTips(item: List<SecurityCenterTip>?)
        fun showPassengerShareInfo(data: List<PassengerProcessingInfo>)
        fun showDriverShareInfo(data: List<DriverProcessingInfo>)
    }
}
