package com.cytavel.hitch.business.share.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity

/**
 * The trip auto-share settings: cross-city and in-city windows, each on or off. Sharing needs at
 * least one emergency contact.
 */
interface AutoShareSettingPresenter : BasePresenter {

    /** The role of the user (1 passenger, 2 driver) for the tracking. */
    fun setRole(role: Int)

    fun loadEmergencyContacts()

    fun hasEmergencyContacts(): Boolean

    fun loadAutoShareInfo()

    /** Saves the cross-city window with state 1 (on) or 0 (off). */
    fun setCrossAutoShare(state: Int, startTime: String, endTime: String)

    fun setInnerAutoShare(state: Int, startTime: String, endTime: String)

    interface View : ErrorMessageView {
        fun hideLoading()

        fun showSettings(entity: AutoShareInfoEntity)

        fun showCrossTime(startTime: String, endTime: String)

        fun showInnerTime(startTime: String, endTime: String)

        fun reset()
    }
}
