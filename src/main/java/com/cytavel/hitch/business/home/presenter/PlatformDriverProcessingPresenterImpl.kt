package com.cytavel.hitch.business.home.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

/** Loads the driver's trips in progress (hitch.driver.processingList) when the home shows again and when refreshed. */
class PlatformDriverProcessingPresenterImpl(context: Context?, private val view: PlatformDriverProcessingPresenter.View) :
    AbstractPresenter(context, null), PlatformDriverProcessingPresenter {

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
            val response = HitchDriverRepo.getDriverProcessingListRequest(null, TYPES, 1)
            if (response.isSuccess) view.showProcessList(response.data.orEmpty())
        }
    }

    private companion object {
        val TYPES = intArrayOf(1, 2, 3)
    }
}
