package com.cytavel.express.repo.sp

import com.cytavel.hitchplatform.utils.AppContext
import com.cytavel.publicbundle.sp.SPHandle

/** The parcel delivery module's saved settings (per user where a user guid is given). */
object ExpressSp {

    private val handle: SPHandle by lazy { SPHandle.getInstance(AppContext.INSTANCE, "CytaVelExpress") }

    /** How many times the "invite this driver" bubble was shown. */
    fun inviteBubbleCount(): Int = handle.getInt("express_invite_bubble_count", 0)

    fun saveInviteBubbleCount(count: Int) = handle.putInt("express_invite_bubble_count", count)

    /** The tab of the delivery home page the user chose last. */
    fun getExpressMainActivityLastShowTab(userGuid: String): Int =
        handle.getInt("express_main_last_tab_$userGuid", 0)

    fun setExpressMainActivityLastShowTab(userGuid: String, tabType: Int) =
        handle.putInt("express_main_last_tab_$userGuid", tabType)

    /** Whether the user has agreed to the freight tab's guide. */
    fun getExpressMainHasShowFreightGuide(userGuid: String): Boolean =
        handle.getBoolean("express_main_freight_guide_$userGuid", false)

    fun setExpressMainHasShowFreightGuide(userGuid: String, shown: Boolean) =
        handle.putBoolean("express_main_freight_guide_$userGuid", shown)

    /** Whether the user has agreed to the guide of the other web tabs (moving house). */
    fun getExpressMainHasShowMoveHouseGuide(userGuid: String): Boolean =
        handle.getBoolean("express_main_move_house_guide_$userGuid", false)

    fun setExpressMainHasShowMoveHouseGuide(userGuid: String, shown: Boolean) =
        handle.putBoolean("express_main_move_house_guide_$userGuid", shown)
}
