/*
 * Resumes every non-null pending location continuation in the fragment with null, then empties
 * that list, detaches this listener and the fragment's location listener, and stops location
 * tracking keyed by the fragment's class simple name.
 */
package com.cytavel.maphitch

import com.cytavel.mapbundle.LocationManager
import kotlin.coroutines.resume

class HitchDriverOrderDetailLocationFailListener(private val fragment: HitchDriverOrderDetailMapFragment) :
    LocationManager.OnLocationFailListener {
    override fun onLocationFail(code: Int, message: String) {
        fragment.pendingLocationContinuations.forEach { continuation ->
            if (continuation != null)
                continuation.resume(null)
        }
        // Clearing after resuming prevents a later callback from resuming the same continuation a
        // second time.
        fragment.pendingLocationContinuations.clear()
        LocationManager.getInstance().removeLocationFailListener(this)
        LocationManager.getInstance().removeLocationListener(fragment.locationListener)
        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }
}
