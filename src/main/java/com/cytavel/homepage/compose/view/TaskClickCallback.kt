package com.cytavel.homepage.compose.view

import com.cytavel.homepage.model.TaskCenterTaskEntity

/** A row of the task centre was tapped (its button, or the goods row). */
interface TaskClickCallback {
    fun onClick(task: TaskCenterTaskEntity)
}
