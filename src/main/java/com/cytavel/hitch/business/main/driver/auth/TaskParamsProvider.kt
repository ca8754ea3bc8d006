/*
 * Builds fresh task-center parameters on each call, tagging them with the driver business type and
 * the driver homepage page type.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.taskcenter.TaskParams

internal object TaskParamsProvider: () -> TaskParams {

    override fun invoke(): TaskParams {
        return TaskParams.Builder()
            .bizType("hitch_driv")
            .pageType("hitch_driv_homepage")
            .build()
    }
}
