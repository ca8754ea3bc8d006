package com.cytavel.hitch.business.pushguide.presenter

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.pushguide.PushGuideManager

/**
 * The guide shows at most once a week while notifications are off. The text speaks to a driver
 * when the hitch role last chosen is the driver's (type 2).
 */
class PushGuideDialogPresenterImpl(
    private val context: Context,
    private var view: PushGuideDialogPresenter.View?
) : PushGuideDialogPresenter {

    override fun checkShowDialog() {
        if (PushGuideManager.shouldShowWeeklyDialog(context, true)) {
            val isDriver = HitchSPConfig.getCreateSpHandle(context).getInt(HitchSPConfig.typeKey(), 1) == 2
            view?.showDialog(isDriver)
        }
    }

    override fun onDialogShown() {
        PushGuideManager.recordDialogShowTime(context)
    }

    override fun openNotificationSetting() {
        PushGuideManager.needShowDialogWhenResume = true
        PushGuideManager.openSettingNotification(context)
    }

    override fun onDestroy() {
        view = null
    }
}
