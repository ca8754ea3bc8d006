package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.taskcenter.TaskParams

/**
 * Fixes the task-center module and page for the driver homepage.
 */
internal object TaskParamsProvider : Function0<TaskParams> {
  override fun invoke() = TaskParams.Builder()
      .setModule("hitch_driv")
      .setPage("hitch_driv_homepage")
      .build()
}
