package com.cytavel.routerprotocol.service.homepage

/** Page id of the home page in analytics events. */
const val globPageEvent = "app_home_new"

/** Category of the home page's analytics events. */
fun getHomePlatformCategory(): String = "platform"
