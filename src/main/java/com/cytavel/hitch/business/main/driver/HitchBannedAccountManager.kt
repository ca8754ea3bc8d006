package com.cytavel.hitch.business.main.driver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.main.driver.model.api.DriverBannedInfoRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverHomeService
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Whether the signed-in driver account is banned, and why: fetched after sign-in, cleared at
 * sign-out. The driver tab shows the banned page instead of the driver home while it is banned.
 */
object HitchBannedAccountManager {

    private const val DRIVER_FRAGMENT_TAG = "hitch_driver_main"
    private const val BANNED_FRAGMENT_TAG = "hitch_driver_banned"

    private val state = MutableLiveData<Pair<Boolean, BannedInfo?>?>()

    /** Fetches the banned state; a failed fetch keeps the state known before. */
    suspend fun fetchBannedInfo() {
        val response = FetchManager.getInstance().getFetcher("hitch").create(HitchDriverHomeService::class.java)
            .getBannedInfo(DriverBannedInfoRequest()).await(catchError = true)
        if (response.isSuccess) {
            val info = response.data
            withContext(Dispatchers.Main) { state.value = (info?.banned == true) to info }
        }
    }

    /** Banned or not, with the banned page; null before the first fetch and after sign-out. */
    fun currentBannedState(): Pair<Boolean, BannedInfo?>? = state.value

    fun bannedStateLiveData(): LiveData<Pair<Boolean, BannedInfo?>?> = state

    /** The tag of the page the driver tab shows: the banned page while banned. */
    fun defaultFragmentName(): String =
        if (currentBannedState()?.first == true) BANNED_FRAGMENT_TAG else DRIVER_FRAGMENT_TAG

    fun clear() {
        state.postValue(null)
    }
}
