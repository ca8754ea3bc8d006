package com.cytavel.hitch.business.main.driver.advert

import androidx.fragment.app.Fragment

/** The red envelope a driver got (position driver_red_envelope); before the season's award. */
class HitchDriverRedEnvelopeDialog(fragment: Fragment) :
    DriverAdvertDialogTask(fragment, DriverAdvertLoader.POSITION_RED_ENVELOPE) {
    override val priority: Int = 2
}
