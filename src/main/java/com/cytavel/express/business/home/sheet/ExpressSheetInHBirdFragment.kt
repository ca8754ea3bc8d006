/*
 * Supplies the HBird variant of the express sheet. Every URL and every ad or banner switch comes
 * from the HBird entries of ConfigRepo, so changing that config changes this sheet. The red packet
 * dialog is requested with this fragment as its host.
 */
package com.cytavel.express.business.home.sheet

import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog

class ExpressSheetInHBirdFragment : ExpressSheetFragment() {

    private val appKey = "APP_KEY_PLACEHOLDER"

    override fun getTopPicUrl() = ConfigRepo.getHBirdTopPicUrl()

    override fun getBannerUrl() = ConfigRepo.getHBirdBannerUrl()

    override fun getDeliverPageUrl(): String? = ConfigRepo.getHBirdDeliverPageUrl()

    override fun getDiscoverUrl(): String? = ConfigRepo.getHBirdDiscoverUrl()

    override fun isAdEnabled() = ConfigRepo.isHBirdAdEnabled()

    override fun isBannerEnabled() = ConfigRepo.isHBirdBannerEnabled()

    override fun showRedPacket() {
        HitchRedPacketDialog().getRedPacket(6, this, true, 21)
    }

    override fun getNativeUrl() = ConfigRepo.getHBirdNativeUrl()

    override fun getAppKey() = appKey

    /**
     * Nothing extra is done once the view is ready.
     */
    override fun onViewReady() = Unit
}
