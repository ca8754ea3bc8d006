package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import kotlinx.coroutines.launch

class AutoAudioRecordSettingPresenterImpl(context: Context, private val view: AutoAudioRecordSettingPresenter.View) :
    AbstractMustLoginPresenter(context, view), AutoAudioRecordSettingPresenter {

    private var setting: AutoAudioRecordEntity? = null
    private var userType = 1

    override fun handleIntent(intent: Intent?) {
        userType = intent?.getIntExtra("user_type", 1) ?: 1
    }

    override fun loadSetting() {
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverPaxSecurityRepo.getAutoAudioRecordInfo(userType, this@AutoAudioRecordSettingPresenterImpl)
            view.hideLoading()
            val data = response.data
            if (response.isSuccess && data != null) {
                setting = data
                AutoAudioRecordManager.updateSetting(data)
                view.onSettingLoaded(data)
            }
        }
    }

    override fun getSetting(): AutoAudioRecordEntity? = setting

    private fun save(change: AutoAudioRecordEntity.() -> Unit) {
        val current = setting ?: AutoAudioRecordEntity()
        val updated = AutoAudioRecordEntity().apply {
            innerStatus = current.innerStatus
            innerStartTime = current.innerStartTime
            innerEndTime = current.innerEndTime
            crossStatus = current.crossStatus
            crossStartTime = current.crossStartTime
            crossEndTime = current.crossEndTime
            change()
        }
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverPaxSecurityRepo.saveAutoAudioRecordInfo(SaveAutoAudioRecordRequest().apply {
                switchOn = updated.innerStatus == 1 || updated.crossStatus == 1
                innerStatus = updated.innerStatus
                innerStartTime = updated.innerStartTime
                innerEndTime = updated.innerEndTime
                crossStatus = updated.crossStatus
                crossStartTime = updated.crossStartTime
                crossEndTime = updated.crossEndTime
            }, this@AutoAudioRecordSettingPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) {
                setting = updated
                AutoAudioRecordManager.updateSetting(updated)
            }
            view.onSettingLoaded(setting ?: updated)
        }
    }

    override fun updateInnerSetting(status: Int) = save { innerStatus = status }

    override fun updateCrossSetting(status: Int) = save { crossStatus = status }

    override fun updateInnerTime(start: String, end: String) = save {
        innerStartTime = start
        innerEndTime = end
    }

    override fun updateCrossTime(start: String, end: String) = save {
        crossStartTime = start
        crossEndTime = end
    }
}
