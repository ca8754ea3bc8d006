package com.cytavel.hitch.business.main.driver.presenter

/** Tags of the driver home's flows. */
object HitchConstants {
    const val HI_TAG_PUBLISH = "publish"
}
