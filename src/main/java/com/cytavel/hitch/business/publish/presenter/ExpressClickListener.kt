/*
 * Handles the express button in the remark dialog. It logs the click, looks up the express service
 * through the router and, if one is registered, publishes an express order built from the
 * presenter's start and end addresses.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.IExpressService

class ExpressClickListener(private val presenter: HitchPublishPassengerMainPresenterImpl) : HitchRemarkDialog.OnExpressClickListener {
    override fun onExpressClick() {
        //点击
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_GO_HBIRD)
        val service = HelloRouter.getService(IExpressService::class.java)
        // With no registered service, the click is only tracked and nothing else happens.
        if (service != null) {
            // A null address, or any missing field of it, becomes an empty string. The first two
            // constructor arguments are always empty, and the end address below is built the same
            // way.
            val startAddr = ExpressAddress("", "", presenter.startAddress?.lon ?: "", presenter.startAddress?.lat
                ?: "", presenter.startAddress?.longAddress ?: "", presenter.startAddress?.shortAddress ?: "",
                presenter.startAddress?.cityCode ?: "", presenter.startAddress?.cityName ?: "", presenter.startAddress?.adCode ?: "")
            val endAddr = ExpressAddress("", "", presenter.endAddress?.lon ?: "", presenter.endAddress?.lat
                ?: "", presenter.endAddress?.longAddress ?: "", presenter.endAddress?.shortAddress ?: "",
                presenter.endAddress?.cityCode ?: "", presenter.endAddress?.cityName ?: "", presenter.endAddress?.adCode ?: "")
            service.publishExpressOrder(startAddr, endAddr, null, source = 4)
        }
    }
}
