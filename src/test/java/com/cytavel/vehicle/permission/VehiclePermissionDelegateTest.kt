package com.cytavel.vehicle.permission

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.cytavel.mapbundle.MapsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Asking for the location permission reports it allowed when the user grants it; when refused, the settings
 * dialog is offered and cancelling it reports the refusal.
 */
@RunWith(RobolectricTestRunner::class)
class VehiclePermissionDelegateTest {

    private class Calls : VehiclePermissionDelegate.PermissionCallback {
        val got = mutableListOf<String>()
        override fun onUserAllowPermissions() { got += "allow" }
        override fun onUserDenied() { got += "deny" }
    }

    @Test
    fun grantedLocationIsReportedAllowed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val calls = Calls()
        VehiclePermissionDelegate(activity, calls).requestLocation()
        MapsTestSupport.idleUntil { calls.got.isNotEmpty() }
        assertEquals(listOf("allow"), calls.got)
    }

    @Test
    fun refusedLocationOffersTheSettingsAndCancelReportsDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val calls = Calls()
        VehiclePermissionDelegate(activity, calls).requestLocation()
        MapsTestSupport.idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        // the user refuses in the system's permission dialog
        val asking = activity.supportFragmentManager.fragments.first()
        asking.onRequestPermissionsResult(0x5E71, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(-1))
        MapsTestSupport.idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        when (dialog) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        MapsTestSupport.idleUntil { calls.got.isNotEmpty() }
        assertEquals(listOf("deny"), calls.got)
    }

    @Test
    fun phonePermissionGrantedInTheSettingsIsReportedAllowed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).denyPermissions(Manifest.permission.CALL_PHONE)
        val calls = Calls()
        VehiclePermissionDelegate(activity, calls).requestCallPhone()
        MapsTestSupport.idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        // the user refuses in the system's permission dialog, then opens the settings from the app's dialog
        activity.supportFragmentManager.fragments.first()
            .onRequestPermissionsResult(0x5E71, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(-1))
        MapsTestSupport.idleUntil { ShadowDialog.getLatestDialog() != null }
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        MapsTestSupport.idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        // grants it there and comes back
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.supportFragmentManager.fragments.first().onActivityResult(0x5E71, 0, null)
        MapsTestSupport.idleUntil { calls.got.isNotEmpty() }
        assertEquals(listOf("allow"), calls.got)
    }
}
