package com.cytavel.hitch.business.main.driver

import android.content.Context
import com.cytavel.hitch.environment.h5.HitchH5Config

/** Opens the page where a registered driver adds the materials still missing (same parameters as registration). */
class HitchAddDriverInfoPageStarter private constructor(context: Context) : HitchDriverRegisterPageStarter(context) {

    companion object {
        @JvmStatic
        fun create(context: Context): HitchAddDriverInfoPageStarter = HitchAddDriverInfoPageStarter(context)
    }

    override fun page(): String = HitchH5Config.completeInformationPage
}
