package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

class PublishSuccessHandler(private val presenter: HitchDriverSuccessPresenterImplNew) : Function1<HiResponse<DriverOrderDetail>, Unit> {

    override fun invoke(it: HiResponse<DriverOrderDetail>) {
        presenter.driverPublishSuccess(it.data, false)
        // The saved addresses are cleared in the page scope after a successful publish.
        presenter.publishScope.launch {
            ClearDriverCacheAction(presenter).execute()
        }
    }
}
