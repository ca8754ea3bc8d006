package com.cytavel.mapcommon.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapcommon.net.api.VehicleUserPositionRequest
import com.cytavel.mapcommon.net.api.VehicleUserPositionService
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 司机端定时查询一位乘客的位置（每 [interval] 毫秒一次，随 [owner] 的生命周期结束）
 *
 * 查到位置时发布到 [observePosition]；乘客隐藏位置或查询失败时发布 hide=true 到 [observeHidden]
 */
class VehicleUserPositionManager(private val owner: LifecycleOwner, private val interval: Long) {

    private val hiddenData = MutableLiveData<Boolean>()
    private val positionData = MutableLiveData<VehicleUserPositionRes>()
    private var driverOrderId: String = ""
    private var job: Job? = null

    fun observeHidden(owner: LifecycleOwner, observer: (Boolean) -> Unit) {
        hiddenData.observe(owner, Observer { observer(it) })
    }

    fun observePosition(owner: LifecycleOwner, observer: (VehicleUserPositionRes) -> Unit) {
        positionData.observe(owner, Observer { observer(it) })
    }

    fun setDriverOrderId(driverOrderId: String) {
        this.driverOrderId = driverOrderId
    }

    /** 开始查询；已在查询时不重复开始 */
    fun start(orderId: String, userType: Int) {
        if (job?.isActive == true) return
        job = owner.lifecycleScope.launch {
            while (isActive) {
                query(orderId, userType)
                delay(interval)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    private suspend fun query(orderId: String, userType: Int) {
        val request = VehicleUserPositionRequest().apply {
            this.orderId = orderId
            this.driverOrderId = this@VehicleUserPositionManager.driverOrderId
            this.userType = userType
        }
        val response = FetchManager.getInstance().getFetcher(BizTypeEnum.ECOTAXI.bizType)
            .create(VehicleUserPositionService::class.java)
            .queryUserPosition(request).await(catchError = true)
        val position = response.data
        if (response.isSuccess && position != null && !position.hide) {
            if (hiddenData.value != false) hiddenData.value = false
            positionData.value = position
        } else if (hiddenData.value != true) {
            hiddenData.value = true
        }
    }
}
