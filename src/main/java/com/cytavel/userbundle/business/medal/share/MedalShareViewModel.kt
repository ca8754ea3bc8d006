package com.cytavel.userbundle.business.medal.share

import androidx.lifecycle.MutableLiveData
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.medal.model.MedalService
import com.cytavel.userbundle.business.medal.model.MedalShareListAction
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The medals of the shared medal story. */
class MedalShareViewModel {

    val medalListLD: MutableLiveData<ArrayList<MedalShareListItem>?> = MutableLiveData()

    fun requestMedalList() {
        MainScope().launch {
            val response = UserNetClient.createService(MedalService::class.java)
                .getShareList(MedalShareListAction()).await()
            medalListLD.value = if (response.isSuccess) response.data else null
        }
    }
}
