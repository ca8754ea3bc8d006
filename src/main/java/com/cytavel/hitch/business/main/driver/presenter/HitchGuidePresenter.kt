package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.economic.common.model.entity.ImageInfo
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverReregisterCheckResult

/** The guide shown to a user who is not a driver yet, and the way from it into the driver registration. */
interface HitchGuidePresenter : BasePresenter {

    /** Loads the guide's content. */
    fun loadData()

    /** The user asked to register: checks that they may, then opens the registration. */
    fun onPermitSuccess()

    /** Where the guide was opened from, for tracking ("0" the platform tab, "1" the hitch home). */
    fun getSource(): String

    /** Opens the real-name verification the registration needs first. */
    fun startRealNameAuth()

    interface View {
        fun onImageInfo(info: ImageInfo?)

        fun updateGuideView(info: PhotoInfo?)

        /** The user left the driver service and may register again only later. */
        fun onDriverReregisterInterception(result: DriverReregisterCheckResult)

        /** True when the guide sits in the platform's driver tab. */
        fun isTabType(): Boolean

        /** The user must pass the real-name verification before registering. */
        fun onShowRealNameDialog()
    }
}
