package com.cytavel.express.business.home.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch

/** The delivery home page's data: the cities served, the user-centre reminder and a partner tab's credentials. */
class ExpressHomeViewModel(app: Application) : AndroidViewModel(app) {

    /** Loads the cities where parcels may be sent from and keeps them for the address checks. */
    fun loadExpressStartCity() {
        viewModelScope.launch {
            val response = HitchCommonRepo.getExpressStartCity()
            val cities = response.data?.openCities
            if (response.isSuccess && cities != null) {
                HitchSp.getExpressBizSp().openCities = JsonUtils.toJson(cities)
            }
        }
    }

    /** Whether the user centre has a reminder for the user (its red dot); false when signed out. */
    fun getCreditPassed(): LiveData<Boolean> = liveData {
        if (DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty()) {
            emit(false)
            return@liveData
        }
        val response = HitchCreditRepo.getCreditResult(getApplication(), 1, null)
        emit(response.isSuccess && response.data?.pop == true)
    }

    /**
     * The user's encrypted phone and a one-time key, (mobile, key), for a partner's web tab; both empty when the
     * user is signed out ([token] empty) or either call fails.
     */
    fun getEncryptionPhoneTokenKey(token: String): LiveData<Pair<String, String>> = liveData {
        if (token.isEmpty()) {
            emit("" to "")
            return@liveData
        }
        val phone = DBAccessor.getInstance().getUserAccessor().getPhoneNumber() ?: ""
        val mobile = DeliverRepo.encryptPhone(phone).takeIf { it.isSuccess }?.data ?: ""
        val key = DeliverRepo.fetchTokenKey().takeIf { it.isSuccess }?.data ?: ""
        emit(if (mobile.isEmpty() || key.isEmpty()) "" to "" else mobile to key)
    }
}
