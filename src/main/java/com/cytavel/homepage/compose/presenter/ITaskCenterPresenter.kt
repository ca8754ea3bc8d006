/*
 * Task-center presenter contract: tasks arrive as TaskCenterTaskEntity with no view argument, and
 * the view receives accept and reward callbacks.
 */
package com.cytavel.homepage.compose.presenter

import com.cytavel.homepage.model.TaskCenterTaskEntity

interface ITaskCenterPresenter {

    fun actBaseTaskStatus(task: TaskCenterTaskEntity)

    fun getDetailLinkUrl(): String

    interface IView {
        fun afterAcceptTask(task: TaskCenterTaskEntity)
        fun afterReceiveAwards(task: TaskCenterTaskEntity)
    }

}
