package com.cytavel.hitch.business.securitycenter.guarantee.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity

/** The safety guarantee of an order: its guarantees and the actions behind them. */
interface HitchSafeGuaranteePresenter : BasePresenter {

    /** The guarantee is reloaded when the user comes back from a page it opened. */
    var needsRefresh: Boolean

    fun getSafeGuaranteeInfo(paxJourneyGuid: String)

    fun openEmergencyContact(guaranteeItem: GuaranteeItem, clickFrom: String)

    /** [state] 1 turns automatic recording on, 0 off. */
    fun openAutoAudioRecordSetting(state: Int?, guaranteeItem: GuaranteeItem, duration: String, clickFrom: String)

    fun openSafeGuaranteeWeb(url: String?, isNeedLogin: Boolean, guaranteeItem: GuaranteeItem, clickFrom: String)

    interface View : ErrorMessageView {
        fun getSafeGuaranteeInfoSuccess(safeGuaranteeEntity: SafeGuaranteeEntity)
        fun getSafeGuaranteeInfoFailed()
        fun openAutoAudioRecordSettingSuccess(state: Int?)
    }
}
