/*
 * Builds a POI page starter bound to this activity through the dynamic builder.
 */
package com.cytavel.hitch.business.seek

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapcommon.poi.PoiPageStarter

internal fun AppCompatActivity.createPoiPageStarter(): PoiPageStarter {
    return PoiPageStarter.DynamicBuilder().setActivity(this).build()
}
