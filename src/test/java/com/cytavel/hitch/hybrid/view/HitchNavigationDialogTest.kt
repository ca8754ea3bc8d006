package com.cytavel.hitch.hybrid.view

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.hybrid.model.NavigationParam
import com.cytavel.hitch.utils.MapAppNavUtils
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.mapbundle.util.HLCoordinate
import com.cytavel.mapbundle.util.HLCoordinateUtils
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The navigation chooser lists the map apps the phone has and hands the destination to the one tapped, in
 * that app's coordinates. Nothing in the program opens the chooser yet (a web page's navigation request would), so the
 * test opens it on a page.
 */
@RunWith(RobolectricTestRunner::class)
class HitchNavigationDialogTest {

    @Test
    fun tappedMapAppNavigatesToTheDestinationInItsCoordinates() {
        val app = RuntimeEnvironment.getApplication()
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = MapAppNavUtils.PACKAGE_GAODE })
        val mapApp = ComponentName(MapAppNavUtils.PACKAGE_GAODE, "${MapAppNavUtils.PACKAGE_GAODE}.Navi")
        packages.addActivityIfNotPresent(mapApp)
        packages.addIntentFilterForActivity(mapApp, IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT)
        })
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        HitchNavigationDialog.newInstance(NavigationParam().apply {
            shortAddress = "Hongqiao"; lat = "31.1940"; lon = "121.3270"; coordinateType = "WGS84"
        }).show(page.supportFragmentManager, "nav")
        val list = { page.supportFragmentManager.findFragmentByTag("nav")?.view?.findViewById<RecyclerView>(R.id.rvMaps) }
        HomepageTestSupport.idleUntil { list()?.getChildAt(0) != null }
        val maps = list()!!
        assertEquals(1, maps.adapter!!.itemCount)
        assertEquals(app.getString(R.string.hitch_map_gaode), maps.getChildAt(0).findViewById<TextView>(R.id.tvMap).text.toString())

        maps.getChildAt(0).performClick()
        val started = shadowOf(page).nextStartedActivity
        val gcj = HLCoordinateUtils.wgs84ToGcj02(HLCoordinate(31.1940, 121.3270))
        assertEquals(MapAppNavUtils.PACKAGE_GAODE, started.`package`)
        assertEquals("${gcj.latitude},${gcj.longitude}", started.data!!.schemeSpecificPart.substringBefore("?"))
    }
}
