package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

class PublishSuccessHandler(private val presenter: HitchDriverSuccessPresenterImplNew) : Function1<HiResponse<DriverOrderDetail>, Unit> {

    override fun invoke(it: HiResponse<DriverOrderDetail>) {
        presenter.driverPublishSuccess(it.data, false)
        // The cache is cleared only when coroutine is non-null; otherwise saved addresses survive
        // a successful publish.
        presenter.coroutine?.launch {
            ClearDriverCacheAction(presenter).execute()
        }
    }
}
