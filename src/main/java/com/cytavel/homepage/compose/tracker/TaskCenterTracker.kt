/*
 * Logs HiUBT events for task center items, tagging task events with the subSceneNameEn given at
 * construction. trackTasksExpose walks a list and sends one expose per item according to its
 * viewType. trackClick picks the click event from taskStatus and falls back to viewType for header
 * and footer rows. Task events use the market category and share the fields from
 * createBaseBusinessInfo, while goods and check-more events use the platform category without
 * them.
 */
package com.cytavel.homepage.compose.tracker

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.TaskCenterTaskEntity

class TaskCenterTracker constructor(
    var subSceneNameEn: String
) {
    /**
     * A null vBountyGood sends a null commodity name instead of skipping the event.
     */
    private fun trackExposeGoodsExpose(task: TaskCenterTaskEntity) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "platform_commodity",
                "platform_commodity",
                1
            ).putBusinessInfo("commodity_name", task.vBountyGood?.goodName)
        )
    }

    /**
     * Null tasks are ignored; otherwise taskSendType is added on top of the shared task fields.
     */
    fun trackExpose(task: TaskCenterTaskEntity?) {
        if (task == null) {
            return
        }
        HiUBT.getInstance().track(
            ExposeEvent(
                "market",
                "app_home_new",
                "market_task",
                "market_task",
                1
            )
                .createBaseBusinessInfo(task)
                .putBusinessInfo("taskSendType", task.taskSendType)
        )
    }

    private fun trackClickAcceptTask(task: TaskCenterTaskEntity) {
        HiUBT.getInstance().track(
            ClickButtonEvent("market", "app_home_new", "market_task_clickreceive")
                .createBaseBusinessInfo(task)
        )
    }

    /**
     * Unlike the accept click, this event also carries taskSendType.
     */
    private fun trackClickDoTask(task: TaskCenterTaskEntity) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "market", "app_home_new", "market_task_clicktodo"
            )
                .putBusinessInfo("taskSendType", task.taskSendType)
                .createBaseBusinessInfo(task)
        )
    }

    /**
     * Carries currentProgress alongside the shared task fields.
     */
    private fun trackClickReceiveAwards(task: TaskCenterTaskEntity) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "market", "app_home_new", "market_task_getrewards"
            )
                .createBaseBusinessInfo(task)
                .putBusinessInfo("currentProgress", task.currentProgress)
        )
    }

    private fun trackClickGoods(task: TaskCenterTaskEntity) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform", "app_home_new", "platform_commodity"
            ).putBusinessInfo("commodity_name", task.vBountyGood?.goodName)
        )
    }

    private fun trackClickCheckMore() {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform", "app_home_new", "platform_Bonus_more"
            )
        )
    }

    /**
     * Statuses are matched as exact strings: a task in RUNNING logs market_task_clicktodo, while
     * one with any other status and viewType TASK_HEADER logs the check-more click. Other statuses
     * on other view types send nothing.
     */
    fun trackClick(task: TaskCenterTaskEntity) {
        when (task.taskStatus) {
            "INIT" -> trackClickAcceptTask(task)
            "RUNNING" -> trackClickDoTask(task)
            "FINISHED" -> trackClickReceiveAwards(task)
            else -> {
                if (task.viewType == TaskCenterTaskEntity.TASK_HEADER) {
                    trackClickCheckMore()
                } else if (task.viewType == TaskCenterTaskEntity.TASK_FOOTER) {
                    trackClickGoods(task)
                }
            }
        }
    }

    /**
     * viewType 0 sends the task expose and 20000 the goods expose; items with any other viewType
     * are skipped. These are plain literals, not the TaskCenterTaskEntity constants that
     * trackClick compares against.
     */
    fun trackTasksExpose(task: List<TaskCenterTaskEntity>) {
        task.forEach {
            when (it.viewType) {
                0 -> {
                    trackExpose(it)
                }
                20000 -> {
                    trackExposeGoodsExpose(it)
                }
            }
        }
    }

    /**
     * Returns the event so calls can chain. sceneNameEn is fixed, but subsceneNameEn reads the
     * mutable constructor property, so changing it affects every event sent afterwards.
     */
    private fun BaseUbtEvent.createBaseBusinessInfo(task: TaskCenterTaskEntity): BaseUbtEvent {
        return this.putBusinessInfo("sceneNameEn", "platform_points")
            .putBusinessInfo("subsceneNameEn", subSceneNameEn)
            .putBusinessInfo("taskname", task.taskName)
            .putBusinessInfo("userTag", task.userTagValueDesc)
            .putBusinessInfo("taskGroupCode", task.taskGroupCode)
            .putBusinessInfo("taskcode", task.taskCode)
    }
}
