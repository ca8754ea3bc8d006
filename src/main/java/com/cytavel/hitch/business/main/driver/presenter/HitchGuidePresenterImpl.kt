package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.model.api.DriverGuideInfoRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverRegisterCheckRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverHomeService
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * Loads the driver guide (action hitch.driver.guideInfo) and, when the user asks to register, checks first
 * (hitch.driver.registerCheck): someone who left lately is told when they may come back, someone without the
 * real-name verification is sent to it, anyone else goes to the registration.
 */
class HitchGuidePresenterImpl(context: Context?, private val view: HitchGuidePresenter.View) :
    AbstractPresenter(context, null), HitchGuidePresenter {

    private val service: HitchDriverHomeService by lazy {
        FetchManager.getInstance().getFetcher("hitch").create(HitchDriverHomeService::class.java)
    }

    override fun loadData() {
        coroutine.launch {
            val response = service.getGuideInfo(DriverGuideInfoRequest()).await(catchError = true)
            view.updateGuideView(if (response.isSuccess) response.data else null)
        }
    }

    override fun onPermitSuccess() {
        coroutine.launch {
            val response = service.checkRegister(DriverRegisterCheckRequest()).await(catchError = true)
            val check = response.data
            when {
                !response.isSuccess || check == null -> openRegister()
                !check.canRegister && check.reregister != null -> view.onDriverReregisterInterception(check.reregister!!)
                check.needRealName -> view.onShowRealNameDialog()
                else -> openRegister()
            }
        }
    }

    private fun openRegister() {
        val ctx = context ?: return
        HitchDriverRegisterPageStarter.create(ctx).setSource(getSource()).setType("0").start()
    }

    override fun getSource(): String = if (view.isTabType()) "0" else "1"

    override fun startRealNameAuth() {
        val ctx = context ?: return
        HitchWebStarter.start(ctx, HitchH5Helper.getH5Url(REAL_NAME_PAGE))
    }

    private companion object {
        const val REAL_NAME_PAGE = "real-name-auth"
    }
}
