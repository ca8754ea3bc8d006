/*
 * Returns one fixed color, parsed anew from its hex string on every call.
 */
package com.cytavel.hitch.business.main.driver.view

import android.graphics.Color

internal object MColorProvider : () -> Int {
    override fun invoke(): Int = Color.parseColor("#FF242629")
}
