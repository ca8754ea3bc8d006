/*
 * When the back-press advert block reports an error, it records the error code as a click event
 * and then closes the publish page.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class BackPressErrorCallback(private val activity: HitchPublishPassengerMainActivity) :
    AdvActivityCenter.ActivityBlockCallback {
    override fun onError(errorCode: Int) {
        // The integer error code is sent as a string under the popErrorType key.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_PAX_BACK_POP_ERROR,
            Pair("popErrorType", "$errorCode")
        )
        activity.finish()
    }
}
