/*
 * Request with no fields; its action annotation and base class alone define it.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.queryMarquee")
class ExpressHomeMarqueeReq: HitchApiModel() {
}
