package com.cytavel.advertbundle.ads.homepage.actions.model.api

/** Names a marketing task element: its activity, task and component. */
data class ParamBean(val activityCode: String, val taskCode: String, val componentKey: String)
