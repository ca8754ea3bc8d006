/*
 * Hosts the auto-take-order settings fragment and keeps its inputs across activity recreation.
 * start puts the optional detail, the journey guid, the line id and the cross-city flag into the
 * intent. onCreate reads these values from the saved state when restoring and from the intent
 * otherwise, copies them into fields and into the fragment's arguments, and adds the fragment over
 * the content view. onSaveInstanceState writes the fields back under the same keys, so a recreated
 * activity builds the same arguments again.
 */
package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.order.details.newdriver.HitchAutoTakeOrderSettingsFragment
import com.jingyao.freight.R

class HitchAutoTakeOrderSettingsActivity : HitchBaseActivity() {
    private var detail: AutoReceiveDetail? = null
    private var driverJourneyGuid = ""
    private var journeyLineId = ""
    private var hasCrossCity = false

    companion object {
        private const val AUTO_TAKE_DETAIL_KEY = "KEY_EXTRA_AUTO_TAKE_DETAIL"
        private const val DRIVER_JOURNEY_GUID_KEY = "KEY_EXTRA_DRIVER_JOURNEY_GUID"
        private const val JOURNEY_LINE_ID_KEY = "KEY_EXTRA_JOURNEY_LINE_ID"
        private const val HAS_CROSS_CITY_KEY = "KEY_EXTRA_HAS_CROSS_CITY"
        fun start(activity: Activity, detail: AutoReceiveDetail?, hasCrossCity: Boolean, driverJourneyGuid: String, journeyLineId: String = "") {
            val intent = Intent(activity, HitchAutoTakeOrderSettingsActivity::class.java)
            // The detail extra is written only when it is non-null, so onCreate may find no detail
            // and read null.
            detail?.run {
                intent.putExtra(AUTO_TAKE_DETAIL_KEY, this)
            }
            intent.putExtra(DRIVER_JOURNEY_GUID_KEY, driverJourneyGuid)
            intent.putExtra(JOURNEY_LINE_ID_KEY, journeyLineId)
            intent.putExtra(HAS_CROSS_CITY_KEY, hasCrossCity)
            activity.startActivity(intent)
        }
    }

    /**
     * The activity has no layout of its own; the fragment is added straight into
     * android.R.id.content.
     */
    override fun getContentView(): Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val fragmentManager = supportFragmentManager.beginTransaction()
        val settingsFragment = HitchAutoTakeOrderSettingsFragment()
        val arguments = Bundle()
        // If the stored value is missing or is not an AutoReceiveDetail, the cast gives null,
        // detail stays null, and the fragment gets a null argument.
        arguments.putSerializable(AUTO_TAKE_DETAIL_KEY, ((if (savedInstanceState != null) savedInstanceState.getSerializable(AUTO_TAKE_DETAIL_KEY) else intent.getSerializableExtra(
                AUTO_TAKE_DETAIL_KEY
        )) as? AutoReceiveDetail)?.also {
            detail = it
        })
        // A missing string leaves the field at its empty default while the fragment argument is
        // null.
        arguments.putString(DRIVER_JOURNEY_GUID_KEY, (if (savedInstanceState != null) savedInstanceState.getString(DRIVER_JOURNEY_GUID_KEY) else intent.getStringExtra(
                DRIVER_JOURNEY_GUID_KEY
        ))?.also {
            driverJourneyGuid = it
        })
        arguments.putString(JOURNEY_LINE_ID_KEY, (if (savedInstanceState != null) savedInstanceState.getString(JOURNEY_LINE_ID_KEY) else intent.getStringExtra(
                JOURNEY_LINE_ID_KEY
        ))?.also {
            journeyLineId = it
        })
        // A flag that is absent reads as false, whichever source is used.
        hasCrossCity = (if (savedInstanceState == null) intent.getBooleanExtra(
                HAS_CROSS_CITY_KEY,
                false
        ) else savedInstanceState.getBoolean(HAS_CROSS_CITY_KEY))
        arguments.putBoolean(HAS_CROSS_CITY_KEY, hasCrossCity)
        settingsFragment.arguments = arguments
        // On recreation the fragment manager restores the old fragment by itself, so this tag
        // check stops a second copy from being added. The fragment built above is then dropped,
        // and the restored one keeps its earlier arguments.
        if (supportFragmentManager.findFragmentByTag(settingsFragment::class.java.name) == null) fragmentManager.add(android.R.id.content, settingsFragment, settingsFragment::class.java.name).commit()
        // The status bar view is only bound once the page has been resumed
        lifecycleScope.launchWhenResumed {
            ImmersionBar.with(this@HitchAutoTakeOrderSettingsActivity).statusBarView(R.id.viewStatusBar).init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The empty-string defaults are saved as well, so after a restore a guid or line id that
        // was never passed reaches the fragment as empty rather than null.
        outState.putSerializable(AUTO_TAKE_DETAIL_KEY, detail)
        outState.putString(DRIVER_JOURNEY_GUID_KEY, driverJourneyGuid)
        outState.putString(JOURNEY_LINE_ID_KEY, journeyLineId)
        outState.putBoolean(HAS_CROSS_CITY_KEY, hasCrossCity)
    }
}
