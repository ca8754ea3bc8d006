/*
 * Mutable holder for a driver's start and end route addresses, either of which may be null.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

class HitchDriverPublishAddressEvent {

    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
}
