package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.networking.http.core.ActionValue

/** Whether the signed-in driver is banned, and the banned page to show. */
@ActionValue("hitch.driver.bannedInfo")
class DriverBannedInfoRequest
