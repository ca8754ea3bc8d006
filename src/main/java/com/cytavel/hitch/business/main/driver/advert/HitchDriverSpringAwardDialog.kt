package com.cytavel.hitch.business.main.driver.advert

import androidx.fragment.app.Fragment

/** The season's award activity for drivers (position driver_spring_award). */
class HitchDriverSpringAwardDialog(fragment: Fragment) :
    DriverAdvertDialogTask(fragment, DriverAdvertLoader.POSITION_SPRING_AWARD) {
    override val priority: Int = 1
}
