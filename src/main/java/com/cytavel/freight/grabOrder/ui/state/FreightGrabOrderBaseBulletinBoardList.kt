/*
 * Wraps a nullable list of announcements and a flip interval as a list item of type 1, with
 * equality narrowed to the announcements.
 */
package com.cytavel.freight.grabOrder.ui.state

import java.io.Serializable

/**
 * 公告信息列表
 */
data class FreightGrabOrderBaseBulletinBoardList(
        val announcements: List<FreightGrabOrderBaseBulletinBoard>? = null,
        val flipperIntervalTime: Int? = null
) : FreightGrabOrderBaseItem(), Serializable {
    override fun getItemType() = 1

    // 只比较公告列表，不比较翻页间隔
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check stops a subclass instance from comparing equal to this class.
        if (javaClass != other?.javaClass) return false
        other as FreightGrabOrderBaseBulletinBoardList
        if (announcements != other.announcements) return false
        return true
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, and flipperIntervalTime is left out so that objects equal under
        // equals always share a hash.
        return announcements?.hashCode() ?: 0
    }
}
