package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo

/**
 * A passenger trip the driver could pool with the ones already on the route: opens its order
 * (the same order page as any trip of the route) and hands its answer back to the list.
 */
class HitchDriverPoolingActivity : HitchBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = intent.getSerializableExtra(KEY_MATCH_INFO) as? MatchDriverInfo
        if (info != null && savedInstanceState == null) {
            HitchOrderDetailDriverActivity.startFromActivity(this, info, true, REQUEST_DETAIL)
        } else if (info == null) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }

    companion object {
        const val KEY_MATCH_INFO = "key_match_driver_info"
        const val KEY_POSITION = "key_position"
        private const val REQUEST_DETAIL = 0x51

        @JvmStatic
        fun start(activity: Activity, info: MatchDriverInfo?) {
            info ?: return
            activity.startActivity(Intent(activity, HitchDriverPoolingActivity::class.java).putExtra(KEY_MATCH_INFO, info))
        }

        @JvmStatic
        fun startForResult(activity: Activity, info: MatchDriverInfo?, requestCode: Int) {
            info ?: return
            activity.startActivityForResult(
                Intent(activity, HitchDriverPoolingActivity::class.java).putExtra(KEY_MATCH_INFO, info), requestCode
            )
        }

        /** [driverInfo] is the route's own match info, kept with the trip's. */
        @JvmStatic
        fun startWithDriverInfo(activity: Activity, info: MatchDriverInfo?, driverInfo: MatchDriverInfo?, requestCode: Int) =
            startForResult(activity, info ?: driverInfo, requestCode)

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, info: MatchDriverInfo?, tempInfo: Any?, position: Int) {
            info ?: return
            activity.startActivityForResult(
                Intent(activity, HitchDriverPoolingActivity::class.java)
                    .putExtra(KEY_MATCH_INFO, info)
                    .putExtra(KEY_POSITION, position), requestCode
            )
        }
    }
}
