/*
 * Serializable holder of a task list, a rule link and usersFinishedTask strings.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * All three fields default to null.
 */
data class GetCustomTaskEntity(
   var taskList: MutableList<GetCustomTaskItemEntity>? = null,
   var activityRuleLink: String? = null,
   var usersFinishedTask: MutableList<String>? = null
) : Serializable
