package com.cytavel.hitch.business.home.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import kotlinx.coroutines.launch

/**
 * Loads the passenger's trips in progress (hitch.passenger.processingList, the carpool, express and economy
 * kinds) when the home shows again and when it is refreshed.
 */
class PlatformProcessingPresenterImpl(context: Context?, private val view: PlatformProcessingPresenter.View) :
    AbstractPresenter(context, null), PlatformProcessingPresenter {

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        if (!isLogin()) {
            view.showProcessList(emptyList())
            return
        }
        coroutine.launch {
            val response = HitchPassengerRepo.getPassengerProcessingList(null, TYPES, 1)
            if (response.isSuccess) view.showProcessList(response.data?.list.orEmpty())
        }
    }

    private companion object {
        val TYPES = intArrayOf(1, 2, 3)
    }
}
