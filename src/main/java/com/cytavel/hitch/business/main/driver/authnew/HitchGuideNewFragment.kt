package com.cytavel.hitch.business.main.driver.authnew

import com.cytavel.hitch.business.main.driver.auth.HitchGuideFragment

/**
 * The driver guide of the new certification flow: the same guide and checks as [HitchGuideFragment]; only the
 * registration it leads to differs (the server answers the new flow's pages for users in its grey).
 */
class HitchGuideNewFragment : HitchGuideFragment()
