package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
import com.cytavel.hitch.business.share.AutoShareSettingActivity
import com.cytavel.hitch.business.share.shareRoute
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.launch

class SecurityMainPresenterImpl(context: Context, private val view: SecurityMainPresenter.View) :
    AbstractMustLoginPresenter(context, view), SecurityMainPresenter {

    private var userType = 1

    override fun loadData(userType: Int) {
        this.userType = userType
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverPaxSecurityRepo.getSecurityCenterInfo(userType, this@SecurityMainPresenterImpl)
            view.hideLoading()
            val data = response.data
            if (response.isSuccess && data != null) {
                // The page reads true as "the content loaded": it hides its error view and shows the content.
                view.showExceptionView(true)
                view.showColumn(data.column)
                view.showLessons(data.lessons)
                view.showSettings(data.settings)
                view.showTips(data.tips)
            } else {
                view.showExceptionView(false)
            }
        }
    }

    override fun refreshData() {
        loadData(userType)
    }

    override fun loadPassengerProcessingOrders() {
        view.showLoading()
        coroutine.launch {
            val response = HitchPassengerRepo.getPassengerProcessingList(this@SecurityMainPresenterImpl, intArrayOf(1), 0)
            view.hideLoading()
            if (response.isSuccess) {
                view.showPassengerShareInfo(ArrayList(response.data?.list.orEmpty().filter { it.status in 20..50 }))
            }
        }
    }

    override fun loadDriverProcessingOrders() {
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverRepo.getDriverProcessingListRequest(this@SecurityMainPresenterImpl, intArrayOf(1), 0)
            view.hideLoading()
            if (response.isSuccess) {
                view.showDriverShareInfo(ArrayList(response.data.orEmpty().filter { it.orderStatus in 20..50 }))
            }
        }
    }

    override fun shareJourney(orderGuid: String, driverGuid: String) {
        val ctx = context ?: return
        view.showLoading()
        coroutine.launch {
            val response = HitchCommonRepo.getShareConfig(orderGuid, userType, this@SecurityMainPresenterImpl)
            view.hideLoading()
            val config = response.data
            if (response.isSuccess && config != null) {
                ctx.shareRoute(config, if (userType == 1) 1 else 2, passengerGuid = orderGuid)
            }
        }
    }

    override fun onSettingType1Click() {
        EmergencyContactActivity.start(context ?: return, userType)
    }

    override fun onSettingType2Click() {
        val ctx = context ?: return
        ctx.startActivity(Intent(ctx, AutoShareSettingActivity::class.java).putExtra("role", userType))
    }

    override fun onSettingType5Click() {
        OneKeyReportPoliceActivity.start(context ?: return, userType)
    }

    override fun openMoreColumns() {
        HitchWebStarter.start(context, HitchH5Config.getOrderKnowledgeUrl(userType, "safetycenter"))
    }

    override fun openUrl(url: String?, needLogin: Boolean) {
        if (url.isNullOrEmpty()) return
        HitchWebStarter.start(context, url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) refreshData()
    }
}
