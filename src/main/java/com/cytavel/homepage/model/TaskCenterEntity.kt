/*
 * Groups a task list and a bounty good, both nullable; only bountyGood is reassignable.
 */
package com.cytavel.homepage.model

data class TaskCenterEntity(
        val task: TaskCenterTaskListEntity? = null,
        var bountyGood: TaskBountyGoodEntity? = null
)
