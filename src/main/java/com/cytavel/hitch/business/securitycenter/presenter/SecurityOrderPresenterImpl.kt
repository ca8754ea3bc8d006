package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemNormal
import com.cytavel.hitch.business.share.shareRoute
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.launch

class SecurityOrderPresenterImpl(context: Context, private val view: SecurityOrderPresenter.View) :
    AbstractMustLoginPresenter(context, view), SecurityOrderPresenter {

    private var passengerOrder: PassengerOrderDetail? = null
    private var driverOrder: DriverOrderDetail? = null
    private var currentPaxGuid: String? = null
    private var userType = 1
    private var orderGuid = ""
    private var driverPageInfo: HitchDriverPageInfo? = null
    private var driverCertInfo: DriverCertInfo? = null

    override fun init(passengerOrder: PassengerOrderDetail?, driverOrder: DriverOrderDetail?, currentPaxGuid: String?) {
        this.passengerOrder = passengerOrder
        this.driverOrder = driverOrder
        this.currentPaxGuid = currentPaxGuid
    }

    override fun getOrders(userType: Int, orderGuid: String, driverId: String) {
        this.userType = userType
        this.orderGuid = orderGuid
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverPaxSecurityRepo.getSecurityOrderInfo(userType, orderGuid, driverId, this@SecurityOrderPresenterImpl)
            view.hideLoading()
            val data = response.data
            if (!response.isSuccess || data == null) {
                view.onExceptionLayout(false)
                return@launch
            }
            view.onExceptionLayout(true)
            driverPageInfo = data.driverInfo
            driverCertInfo = data.driverCert
            view.showSecurityTips(data.tips)
            val items = data.orders.orEmpty().map { SecurityCenterOrderItemNormal(it.entity, it.settings) }
            val index = items.indexOfFirst { it.entity?.orderGuid == orderGuid }.coerceAtLeast(0)
            view.showOrderInfo(items, index)
        }
    }

    override fun getDriverPageInfo(): HitchDriverPageInfo? = driverPageInfo

    override fun getDriverCertInfo(): DriverCertInfo? = driverCertInfo

    override fun shareOrder(orderGuid: String) {
        val ctx = context ?: return
        view.showLoading()
        coroutine.launch {
            val response = HitchCommonRepo.getShareConfig(orderGuid, userType, this@SecurityOrderPresenterImpl)
            view.hideLoading()
            response.data?.takeIf { response.isSuccess }?.let { config ->
                val driver = passengerOrder?.driverInfo
                ctx.shareRoute(
                    config, if (userType == 1) 1 else 2, driver?.vehiclePlateNum.orEmpty(), driver?.name.orEmpty(),
                    passengerOrder?.passengerCount ?: 0, orderGuid, passengerOrder?.status ?: 0
                )
            }
        }
    }

    override fun shareOrder(passengerOrder: PassengerOrderDetail?, driverOrder: DriverOrderDetail?, currentPaxGuid: String?) {
        shareOrder(passengerOrder?.orderGuid ?: currentPaxGuid ?: driverOrder?.paxJourneys?.firstOrNull()?.passengerJourneyGuid.orEmpty())
    }

    override fun reportPosition() {
        EmergencyContactActivity.start(context ?: return, userType)
    }

    override fun callCustomService() {
        HitchWebStarter.start(context, HitchH5Config.getOrderKnowledgeUrl(userType, "customservice"))
    }

    override fun openSecurityConsult(url: String?, needLogin: Boolean) {
        openUrl(url, needLogin)
    }

    override fun openRemindSetting() {
        EmergencyContactActivity.start(context ?: return, userType)
    }

    override fun openQuiz() {
        HitchWebStarter.start(context, HitchH5Config.getOrderKnowledgeUrl(userType, "quiz"))
    }

    override fun openUrl(url: String?, needLogin: Boolean) {
        if (url.isNullOrEmpty()) return
        HitchWebStarter.start(context, url)
    }

    override fun relogin() {
        HelloRouter.navigate(context ?: return, LOGIN_PATH)
    }
}
