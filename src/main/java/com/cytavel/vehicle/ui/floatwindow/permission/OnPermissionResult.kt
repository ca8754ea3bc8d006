package com.cytavel.vehicle.ui.floatwindow.permission

/** Hears whether the app may draw over other apps after the user was asked. */
interface OnPermissionResult {
    fun onGranted()

    fun onDenied()
}
