package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import android.content.Intent

/** The automatic recording setting: on or off in the city and across cities, with time windows. */
interface AutoAudioRecordSettingPresenter : BasePresenter {

    fun handleIntent(intent: Intent?)

    fun loadSetting()

    fun getSetting(): AutoAudioRecordEntity?

    fun updateInnerSetting(status: Int)

    fun updateCrossSetting(status: Int)

    fun updateInnerTime(start: String, end: String)

    fun updateCrossTime(start: String, end: String)

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun onSettingLoaded(setting: AutoAudioRecordEntity)
    }
}
