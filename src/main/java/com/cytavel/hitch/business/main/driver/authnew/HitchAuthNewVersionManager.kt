package com.cytavel.hitch.business.main.driver.authnew

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthResultFragment
import com.cytavel.hitch.business.main.driver.auth.HitchGuideFragment

/**
 * Which driver certification pages the user gets: the new flow (grey switch "driver.auth.version") shows the new
 * guide and result pages, the old flow the earlier ones.
 */
object HitchAuthNewVersionManager {

    @JvmStatic
    fun isNewVersion(): Boolean = HitchAuthVersionGreyManager.isGreyVersion()

    /** The page for a user who is not registered (or is under review). */
    @JvmStatic
    fun getAuditFragmentClass(): Class<out BaseFragment> =
        if (isNewVersion()) HitchGuideNewFragment::class.java else HitchGuideFragment::class.java

    /** The page for a registration that failed. */
    @JvmStatic
    fun getRegisterFailFragmentClass(): Class<out BaseFragment> =
        if (isNewVersion()) HitchDriverAuthResultNewFragment::class.java else HitchDriverAuthResultFragment::class.java
}
