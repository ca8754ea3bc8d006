/*
 * Permission callback with empty handlers, so granting or denying permissions changes nothing
 * here.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.vehicle.permission.VehiclePermissionDelegate

class CheckPermissionCallback : VehiclePermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {

    }

    override fun onUserDenied() {

    }

}
