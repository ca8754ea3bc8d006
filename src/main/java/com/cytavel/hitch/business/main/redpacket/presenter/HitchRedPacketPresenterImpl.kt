package com.cytavel.hitch.business.main.redpacket.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog
import com.cytavel.hitch.business.main.redpacket.model.api.HitchRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.api.HitchRedPacketService
import com.cytavel.hitch.business.main.redpacket.model.api.TakeRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPageContentInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketParam
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * Asks the server for the red packet of a tab; without one, a packet of that tab kept from before
 * (one that could not show, not older than two days) is offered once more.
 */
class HitchRedPacketPresenterImpl(
    context: Context,
    private val view: HitchRedPacketPresenter.View
) : AbstractPresenter(context, null), HitchRedPacketPresenter {

    private val service by lazy { HitchNetClient.getService<HitchRedPacketService>() }

    override fun requestRedPacket(tab: Int) {
        coroutine.launch {
            val response = service.getRedPacket(HitchRedPacketRequest().apply { this.tab = tab }).await(this@HitchRedPacketPresenterImpl)
            if (isDestroy()) return@launch
            val offered = response.data?.redPacket
            if (response.isSuccess && offered != null) {
                view.showRedPacket(offered, response.data?.pageContent, SHOW_TYPE_OFFERED)
                return@launch
            }
            showKept(tab)
        }
    }

    private fun showKept(tab: Int) {
        val sp = HitchSPConfig.getCreateSpHandle(context)
        val key = HitchSPConfig.redPacketHitchV2Key() + tab
        val kept = sp.getSerializable(key) as? HitchRedPacketInfo ?: return
        val content = sp.getSerializable(HitchSPConfig.redPacketHitchConfigKey() + tab) as? HitchRedPageContentInfo
        // Offered once more at most: the kept copy goes whether it shows or has expired.
        sp.remove(key)
        sp.remove(HitchSPConfig.redPacketHitchConfigKey() + tab)
        if (HitchRedPacketDialog.isExpired(kept.cacheTime)) return
        view.showRedPacket(kept, content, SHOW_TYPE_KEPT)
    }

    override fun takeRedPacket(activityCode: String, param: TakeRedpacketParam) {
        coroutine.launch {
            val response = service.takeRedPacket(TakeRedPacketRequest().apply {
                this.activityCode = activityCode
                componentKey = param.componentKey
                mobile = param.mobile
            }).await(this@HitchRedPacketPresenterImpl)
            if (isDestroy() || !response.isSuccess) return@launch
            view.onTakeSuccess()
        }
    }

    companion object {
        const val SHOW_TYPE_OFFERED = 1
        const val SHOW_TYPE_KEPT = 2
    }
}
