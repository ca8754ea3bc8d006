/*
 * A function object that starts HitchRouteEditActivity from the context it holds, passing false.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity

class OpenRouteEditAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        HitchRouteEditActivity.start(context, false)
    }
}
