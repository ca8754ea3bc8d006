package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * The city's medal ranking, page by page, and the user's own place in it.
 */
class MedalRankingViewModel : ViewModel() {

    val rankingInfoData: MutableLiveData<MedalRankingInfo>? = MutableLiveData()
    val rankingListData: MutableLiveData<ArrayList<MedalRankingListItem>>? = MutableLiveData()
    val loadMoreEndData: MutableLiveData<Boolean>? = MutableLiveData()
    val loadMoreFailData: MutableLiveData<Boolean>? = MutableLiveData()
    val netErrorData: MutableLiveData<Boolean>? = MutableLiveData()

    private var page = 1

    private val service: MedalService
        get() = UserNetClient.createService(MedalService::class.java)

    fun initRankingInfo(userId: String?, cityCode: String) {
        viewModelScope.launch {
            val response = service.getRankingInfo(MedalRankingInfoAction(userId, cityCode)).await()
            response.data?.takeIf { response.isSuccess }?.let { rankingInfoData?.value = it }
        }
    }

    fun initRankingList(cityCode: String) {
        page = 1
        loadPage(cityCode, first = true)
    }

    fun loadMoreRankingList(cityCode: String) = loadPage(cityCode, first = false)

    private fun loadPage(cityCode: String, first: Boolean) {
        viewModelScope.launch {
            val response = service.getRankingList(MedalRankingListAction(cityCode, page)).await()
            val data = response.data
            if (!response.isSuccess || data == null) {
                if (first && response.code == HiResponse.CODE_NETWORK_ERROR) netErrorData?.value = true
                else loadMoreFailData?.value = true
                return@launch
            }
            page++
            rankingListData?.value = data.list ?: arrayListOf()
            loadMoreEndData?.value = !data.hasMore
        }
    }
}
