package com.cytavel.vehicle.ui.floatwindow

import android.view.Gravity
import android.view.View

/** Where and how a float window shows: position (px), gravity, its tag, and visibility. */
class VehicleFloatConfig {
    var location: Pair<Int, Int> = Pair(0, 0)
        private set
    var gravity: Int = Gravity.NO_GRAVITY
        private set
    var tag: String = ""
        private set
    var visibility: Int = View.VISIBLE
        private set

    fun setLocation(location: Pair<Int, Int>) {
        this.location = location
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun setVisibility(visibility: Int) {
        this.visibility = visibility
    }
}
