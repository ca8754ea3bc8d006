/*
 * Holds one custom task item and can be serialized. setRunningAttributes copies live state from a
 * TaskCenterTaskEntity onto it, overwriting status, button name and expiry even when the source
 * values are null.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * @description:定制任务单个项实体
 **/
data class GetCustomTaskItemEntity(
        var title: String? = null,
        var subTitle: String? = null,
        var guideAwardDesc: String? = null,
        var buttonName: String? = null,
        var countDownDesc: String? = null,
        var buttonLink: String? = null,
        var picUrl: String? = null,
        var taskGuid: String? = null,
        var expireDate: String? = null,
        var status: String? = null,
        var businessType: Int = 0,
        var sequence: String? = null,
        var taskDetail: TaskCenterTaskEntity? = null,
        var businessName: String? = null
) : Serializable {

    fun setRunningAttributes(data: TaskCenterTaskEntity) {
        // If taskDetail is null, the group and task codes are skipped, but the three fields below
        // are still overwritten.
        taskDetail?.taskGroupCode = data.taskGroupCode
        taskDetail?.taskCode = data.taskCode
        status = data.taskStatus
        buttonName = data.btnName
        expireDate = data.expireDate
    }

}
