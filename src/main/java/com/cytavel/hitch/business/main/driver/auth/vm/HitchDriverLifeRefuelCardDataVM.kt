/*
 * Loads the refuel card shown at the bottom of the driver home page and exposes it through
 * LiveData, along with tracking helpers that report on the loaded card. refresh cancels any
 * earlier request, records the location it uses and writes the repository result into the
 * LiveData. refreshIfLocationChanged compares the current location with that record so it can skip
 * reloads. The tracking methods read the current LiveData value and send nothing until a card has
 * been loaded.
 */
package com.cytavel.hitch.business.main.driver.auth.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverLifeRefuelCardRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getLatitude
import com.cytavel.hitch.utils.getLongitude

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverLifeRefuelCardDataVM(val context: Application) : AndroidViewModel(context) {

    companion object {
        const val RESOURCE_NICHE_KEY = "hitch_driver_home_page_bottom"
    }

    /**
     * Holds the running request so that a newer refresh can cancel it, and an older response never
     * overwrites a newer one.
     */
    private var refreshJob: Job? = null

    val mHitchDriverLifeRefuelCardDataLD: MutableLiveData<HitchDriverLifeRefuelCardData> by lazy { MutableLiveData<HitchDriverLifeRefuelCardData>() }

    /**
     * Set when a request starts, not when it succeeds, so a failed load still counts as done for
     * that location.
     */
    private var cachedLatitude: String = ""

    private var cachedLongitude: String = ""

    // Reloads the card only when the location differs from the one used for the last request
    fun refreshIfLocationChanged() {
        if(cachedLatitude != getLatitude() || cachedLongitude != getLongitude()) {
            refresh()
        }
    }

    fun trackExposeOilCard() {
        mHitchDriverLifeRefuelCardDataLD.value?.let {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_OIL_CARD,buildTrackParams(it))
        }
    }

    fun trackClickMoreOilStation() {
        mHitchDriverLifeRefuelCardDataLD.value?.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_MORE_OIL_STARTION,buildTrackParams(it))
        }
    }

    fun trackClickOilCard() {
        mHitchDriverLifeRefuelCardDataLD.value?.let {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_OIL_CARD,buildTrackParams(it))
        }
    }

    private fun buildTrackParams(data: HitchDriverLifeRefuelCardData): HashMap<String,String> {
        // isAuth becomes "1" or "0", and supplierType is sent as its string form.
        return hashMapOf("gas_id" to data.gasId,
                "is_authorize" to (if(data.isAuth) 1 else 0).toString(),
                "supply_id" to data.supplierType.toString())
    }


    fun refresh() {
        refreshJob?.cancel()
        // viewModelScope runs on the main thread, so the LiveData value can be assigned directly
        // below.
        refreshJob = viewModelScope.launch {
            cachedLatitude = getLatitude()
            cachedLongitude = getLongitude()
            val response = HitchDriverRepo.getDriverLifeRefuelCard(HitchDriverLifeRefuelCardRequest().apply {
                this.resourceNicheKey = RESOURCE_NICHE_KEY
                // User ids are read from the database off the main thread, and a missing id is
                // sent as an empty string.
                val params = withContext(Dispatchers.IO) {
                    val userAccessor = DBAccessor.getInstance().getUserAccessor()
                    (userAccessor.getUserNewId() ?: "") to (userAccessor.getUserGuid() ?: "")
                }
                this.userNewId = params.first
                this.userGuid = params.second
            })
            // The LiveData is written only when the response data differs from the current value,
            // so observers are not re-notified for an unchanged card. A successful response with
            // new data replaces the card. A failed response whose data differs from the current
            // value clears it to null.
            if(mHitchDriverLifeRefuelCardDataLD.value != response.data) {
                mHitchDriverLifeRefuelCardDataLD.value = if(response.isSuccess) response.data else null
            }
        }
    }

}
