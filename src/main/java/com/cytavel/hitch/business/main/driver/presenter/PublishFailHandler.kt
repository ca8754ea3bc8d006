package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

class PublishFailHandler(private val presenter: HitchDriverSuccessPresenterImplNew) : Function1<HiResponse<DriverOrderDetail>, Unit> {

    override fun invoke(it: HiResponse<DriverOrderDetail>) {
        // data may be null on failure, in which case commonAlert is passed as null; the alert
        // comes as JSON text.
        presenter.driverPublishFail(it.code, it.msg, it.data?.commonAlert?.let { alert -> JsonWrapper.fromJson(alert, ErrorDialogData::class.java) })
    }
}
