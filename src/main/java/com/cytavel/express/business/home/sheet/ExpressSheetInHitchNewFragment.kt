/*
 * Supplies the newer Hitch variant of the express sheet, reading the same Hitch entries of
 * ConfigRepo and requesting the same red packet dialog as the older Hitch sheet. After the base
 * view setup it adds top padding to the content layout.
 */
package com.cytavel.express.business.home.sheet

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.publicbundle.utils.ScreenUtils
import com.jingyao.freight.R

class ExpressSheetInHitchNewFragment : ExpressSheetFragment() {

    private val appKey = "APP_KEY_PLACEHOLDER"

    override fun getTopPicUrl() = ConfigRepo.getHitchTopPicUrl()

    override fun getDeliverPageUrl(): String? = ConfigRepo.getHitchDeliverPageUrl()

    override fun showRedPacket() {
        HitchRedPacketDialog().getRedPacket(5, this, false, 6)
    }

    override fun getAppKey() = appKey

    override fun onViewReady() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The top padding is 56 dp in pixels plus the status bar height, with no padding on the
        // other sides; the older Hitch sheet uses 84 dp.
        super.onViewCreated(view, savedInstanceState)
        // Push the content below the status bar and the top area
        this.view?.findViewById<RelativeLayout>(R.id.expressContentLayout)
            ?.setPadding(0, 56.dpToPxInt()+ ScreenUtils.getStatusBarHeight(context), 0, 0)
    }
}
