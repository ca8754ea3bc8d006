package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

/**
 * Reads the driver's certification state (HitchDriverRepo.getDriverAuditStatus) and hands the hitch part's
 * failure reasons, checked items and the page that mends them (fastPass) to the page; a failed request shows no reasons.
 */
class HitchDriverAuthFailPresenterImpl(context: Context?, private val view: HitchDriverAuthFailPresenter.View) :
    AbstractPresenter(context, null), HitchDriverAuthFailPresenter {

    override fun loadData() {
        view.onReset()
        coroutine.launch {
            val response = HitchDriverRepo.getDriverAuditStatus()
            val info = if (response.isSuccess) response.data?.hitchAuditInfo else null
            view.onAuditFaliedShow(info?.failedReasons.orEmpty(), info?.modelNameList, info?.fastPass)
        }
    }
}
