/*
 * Holds one task-center task row as nullable strings, plus view fields that let the same type
 * stand for a list item, a header or a footer. The primary constructor leaves the row as
 * TASK_ITEM, while the two secondary constructors set TASK_FOOTER with a bounty good or
 * TASK_HEADER with a link. setRunningAttributes refreshes an existing row from a newer instance.
 */
package com.cytavel.homepage.model

data class TaskCenterTaskEntity(
    var taskGroupCode: String? = "",
    var taskCode: String? = "",
    var taskGuid: String? = "",
    var expertId: String? = "",
    var additionalDesc: String? = "",
    var guideDesc: String? = "",
    var guideAwardDesc: String? = "",
    var btnName: String? = "",
    var btnLink: TaskCenterButtonEntity? = null,
    var taskStatus: String? = "",
    var totalProgress: String? = "",
    var currentProgress: String? = "",
    var offerWorth: String? = "",
    var startDate: String? = "",
    var expireDate: String? = "",
    var userTags: List<UserTagEntity>? = null,
    var taskSendType: String? = "",
    var taskName: String? = "",
    var offerExpireDate: String? = ""
) {
    /**
     * Body properties are left out of the data class equals, hashCode, copy and toString, so rows
     * with equal task fields compare equal whatever their position or view type.
     */
    var vPosition = 0
    var viewType = TASK_ITEM
    var vBountyGood: TaskBountyGoodEntity? = null
    var vHeaderLinkUrl: String? = ""

    val buttonLink: String?
        get() {
            return this.btnLink?.app
        }

    val userTagValueDesc: String
        get() {
            val tags = this.userTags
            if (tags.isNullOrEmpty()) {
                return ""
            } else {
                val builder = StringBuilder()
                for (tag in tags) {
                    builder.append(tag.value).append(",")
                }
                // With tag values "a" and "b", the builder holds "a,b," and dropping the last char
                // gives "a,b"; the list is non-empty here, so the length is at least one.
                return builder.substring(0, builder.length - 1)
            }
        }

    companion object {
        const val TASK_HEADER = 10000
        const val TASK_FOOTER = 20000

        const val TASK_ITEM = 0
        const val INIT_STATUS = "INIT"

        const val HIT_PRIZE = "HIT_PRIZE"
        const val RUNNING_STATUS = "RUNNING"

        const val UNFINISHED_STATUS = "UNFINISHED"
        const val FINISHED_STATUS = "FINISHED"

        const val RECEIVED_STATUS = "RECEIVED"
    }

    constructor(bountyGood: TaskBountyGoodEntity?) : this() {
        this.viewType = TASK_FOOTER
        this.vBountyGood = bountyGood
    }

    constructor(linkUrl: String?) : this() {
        this.viewType = TASK_HEADER
        this.vHeaderLinkUrl = linkUrl ?: ""
    }


    /**
     * Copies only status, progress, button name, group and task codes and dates; guide texts,
     * tags, button link and the view fields keep their values.
     */
    fun setRunningAttributes(data: TaskCenterTaskEntity) {
        this.taskGroupCode = data.taskGroupCode
        this.taskCode = data.taskCode
        this.taskStatus = data.taskStatus
        this.totalProgress = data.totalProgress
        this.currentProgress = data.currentProgress
        this.btnName = data.btnName
        this.startDate = data.startDate
        this.expireDate = data.expireDate
    }
}
