package com.cytavel.hitch.business.main.redpacket.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPageContentInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketParam

/** The red packet of a tab: asked for when the tab shows, taken when the user accepts it. */
interface HitchRedPacketPresenter : BasePresenter {

    fun requestRedPacket(tab: Int)

    fun takeRedPacket(activityCode: String, param: TakeRedpacketParam)

    interface View {
        /** [showType] 1: a packet just offered (kept for later when it cannot show), 2: one kept from before. */
        fun showRedPacket(redPacketInfo: HitchRedPacketInfo, redPageContent: HitchRedPageContentInfo?, showType: Int)

        fun onTakeSuccess()
    }
}
