/*
 * Supplies a PoiPageStarter on demand: each invoke builds a new one that uses the held context as
 * its activity.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapcommon.poi.PoiPageStarter

internal class PoiPageStarterFactory(private val context: Context) :
    () -> PoiPageStarter {
    override fun invoke(): PoiPageStarter {
        // The context must be an AppCompatActivity; any other Context throws ClassCastException
        // when invoked.
        return PoiPageStarter.DynamicBuilder()
            .setActivity(context as AppCompatActivity)
            .build()
    }
}
