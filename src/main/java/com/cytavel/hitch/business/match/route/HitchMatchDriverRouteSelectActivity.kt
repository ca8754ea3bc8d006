package com.cytavel.hitch.business.match.route

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.route.vm.HitchRouteSelectVM
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.jingyao.freight.R

/**
 * The driver chooses the ways of the route along which passengers are matched (route
 * `/hitch_match_driver_route_select?journeyGuid=..`); answers the number chosen.
 */
class HitchMatchDriverRouteSelectActivity : HitchBaseActivity(), IHitchMatchDriverRouteSelect {

    private val viewModel by lazy { ViewModelProviders.of(this)[HitchRouteSelectVM::class.java] }

    override fun getContentView(): Int = R.layout.hitch_activity_match_driver_route_select

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val guid = intent.getStringExtra(KEY_JOURNEY_GUID) ?: intent.data?.getQueryParameter("journeyGuid") ?: ""
        viewModel.load(guid)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flRouteSelect, HitchMatchDriverRouteSelectFragment())
                .commit()
        }
    }

    override fun locate() {
        val latLng = LocationManager.getInstance().currentLatLng ?: return
        MapHelper.moveCameraTo(latLng.latitude, latLng.longitude, null)
    }

    companion object {
        const val KEY_JOURNEY_GUID = "key_journey_guid"

        @JvmStatic
        fun startActivityForResult(activity: Activity, requestCode: Int, journeyGuid: String) {
            activity.startActivityForResult(
                Intent(activity, HitchMatchDriverRouteSelectActivity::class.java).putExtra(KEY_JOURNEY_GUID, journeyGuid),
                requestCode
            )
        }
    }
}
