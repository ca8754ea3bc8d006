/*
 * Wraps a nullable list of task rows, which is null by default.
 */
package com.cytavel.homepage.model

data class TaskCenterTaskListEntity(
    val taskList: List<TaskCenterTaskEntity>? = null
)
