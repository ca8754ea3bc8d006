/*
 * Polls the driver's latest position into LiveData, and polls only while the LiveData has active
 * observers. onActive starts one coroutine loop. Each pass of the loop fetches positions for
 * orderGuid, posts the chosen LatestPositionItem and then waits. onInactive cancels the loop. The
 * job field is their shared state: startPolling checks it so a second loop is never started.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DriverPositionLiveData(
    val orderGuid: String?,
    val interval: Long = 10000
) : MutableLiveData<LatestPositionItem>() {

    var job: Job? = null

    // Polls the driver's latest position while observed
    private fun startPolling() {
        if (job == null) {
            // The loop is launched on Dispatchers.Main so that assigning value, which LiveData
            // allows only on the main thread, is legal inside it.
            job = CoroutineScope(Dispatchers.Main).launch {
                while (isActive) {
                    val result = HitchDriverRepo.getLatestPosition(orderGuid ?: "", 1)
                    val data = result.data
                    if (result.isSuccess && data != null && data.isNotEmpty()) {
                        if (data.size == 1) {
                            value = data[0]
                        } else if (data.size == 2) {
                            // When there are two entries, the one whose timestamp is larger as a
                            // Long wins, with 0L as the default, and a tie keeps data[0]. For
                            // timestamps "500" and "400", data[0] is posted. Only lists with one
                            // or two entries update value.
                            val driverLatest = if (data[0].timestamp.toLongOrDefault(0L) >= data[1].timestamp.toLongOrDefault(0L)) {
                                data[0]
                            } else {
                                data[1]
                            }
                            value = driverLatest
                        }
                    }
                    delay(interval)
                }
            }
        }
    }

    override fun onActive() {
        super.onActive()
        startPolling()
    }

    override fun onInactive() {
        super.onInactive()
        if (!hasActiveObservers()) {
            // Cancelling also interrupts a pending delay, and clearing job lets the next onActive
            // launch a new loop.
            job?.cancel()
            job = null
        }
    }
}
