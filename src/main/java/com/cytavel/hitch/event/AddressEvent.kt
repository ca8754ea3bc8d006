package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/** An address was chosen on the address search pages. */
class AddressEvent(val address: HitchRouteAddress?)
