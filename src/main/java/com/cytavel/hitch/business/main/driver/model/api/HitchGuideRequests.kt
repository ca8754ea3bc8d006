package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The driver guide's content. */
@ActionValue("hitch.driver.guideInfo")
class DriverGuideInfoRequest : HitchApiModel()

/**
 * Whether the user may register as a driver now: [DriverRegisterCheck.canRegister] false with a
 * re-register time when they left the service lately, [DriverRegisterCheck.needRealName] when they still need
 * the real-name verification.
 */
@ActionValue("hitch.driver.registerCheck")
class DriverRegisterCheckRequest : HitchApiModel()
