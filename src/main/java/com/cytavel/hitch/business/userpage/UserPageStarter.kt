/*
 * A builder that collects user, order and display settings and then opens one of two H5 pages,
 * "your-details" or "view-details", through HitchWebStarter. Callers get an instance from create,
 * chain the setters, and finish with openYourDetails or openViewDetails. Each open method builds
 * the target URL with HitchH5Config. It also picks a separate cache URL and passes whether
 * HitchConfigCenter's web cache list contains it.
 */
package com.cytavel.hitch.business.userpage

import android.content.Context
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * The constructor is private, so instances come only from create; every setter returns this for
 * chaining.
 */
class UserPageStarter private constructor(var context: Context) {
    companion object {
        const val ROLE_UNKNOWN = 0
        const val ROLE_PASSENGER = 1
        const val ROLE_DRIVER = 2

        fun create(context: Context) = UserPageStarter(context)
    }

    private var userId = ""
    private var orderGuid = ""
    /**
     * Starts as ROLE_PASSENGER, so the open methods send roleType 1 unless setIdentity is called
     * with a different value.
     */
    private var identity = ROLE_PASSENGER
    private var driverGuid = ""
    private var userGuid = ""
    private var userType = 0
    /**
     * Passed through unchanged to both URL builders, so -1 is sent when setSourceType is never
     * called.
     */
    private var sourceType = -1

    /**
     * Only 2 selects the "sfs" style and cache URL; 1, 0 or any other value behaves as the default
     * style.
     */
    private var pageStyle = 1

    fun setPageStyle(pageStyle: Int): UserPageStarter {
        this.pageStyle = pageStyle
        return this
    }

    fun setDriverGuid(driverGuid: String): UserPageStarter {
        this.driverGuid = driverGuid
        return this
    }

    fun setUserId(userId: String): UserPageStarter {
        this.userId = userId
        return this
    }

    fun setUserGuid(userGuid: String): UserPageStarter {
        this.userGuid = userGuid
        return this
    }

    fun setUserType(userType: Int): UserPageStarter {
        this.userType = userType
        return this
    }

    /**
     * 3 is stored as 2 (ROLE_DRIVER) and every other value is stored unchanged, so later role
     * checks see 3 as a driver.
     */
    fun setIdentity(identity: Int): UserPageStarter {
        this.identity = when (identity) {
            3 -> 2
            else -> identity
        }
        return this
    }

    fun setOrderGuid(orderGuid: String): UserPageStarter {
        this.orderGuid = orderGuid
        return this
    }

    fun setSourceType(sourceType: Int): UserPageStarter {
        this.sourceType = sourceType
        return this
    }

    fun openYourDetails() {
        // Passenger (1) and 5 become roleType 1; everything else, including ROLE_UNKNOWN (0) and
        // ROLE_DRIVER (2), becomes 2.
        val roleType = when (identity) {
            ROLE_PASSENGER, 5 -> 1
            else -> 2
        }
        val cacheList = HitchConfigCenter.getWebCacheList()
        val style = when {
            pageStyle == 2 -> "sfs"
            else -> ""
        }
        // The cache URL only decides the boolean passed to start; the page actually opened is the
        // URL from buildYourDetailsUrl.
        val cacheUrl = if (style.isEmpty()) {
            HitchH5Helper.getH5Url("your-details")
        } else {
            HitchH5Helper.getSfsH5Url("your-details")
        }
        HitchWebStarter.start(
            context,
            HitchH5Config.buildYourDetailsUrl(roleType, sourceType, style),
            cacheList.contains(cacheUrl)
        )
    }

    fun openViewDetails() {
        val roleType = when (identity) {
            ROLE_PASSENGER, 5 -> 1
            else -> 2
        }
        // An empty userId is only reported as an event; the page is still opened with the empty
        // id.
        if (userId.isEmpty()) {
            HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_PAX_USERPAGE_USERID_EMPTY)
        }
        val cacheList = HitchConfigCenter.getWebCacheList()
        // A userType of 0 is sent as an empty string, and any other value as its decimal text,
        // e.g. 3 becomes "3".
        val url = HitchH5Config.buildViewDetailsUrl(
            roleType,
            userId,
            orderGuid,
            if (userType == 0) "" else userType.toString(),
            userGuid,
            sourceType,
            when (pageStyle) {
                2 -> "sfs"
                else -> ""
            }
        )
        val style = when {
            pageStyle == 2 -> "sfs"
            else -> ""
        }
        val cacheUrl = if (style.isEmpty()) {
            // The role cache URL depends only on identity == ROLE_PASSENGER, so identity 5 gets
            // roleType 1 but the non-passenger cache URL.
            HitchH5Helper.getRoleH5Url("view-details", identity == ROLE_PASSENGER)
        } else {
            HitchH5Helper.getSfsH5Url("view-details")
        }
        HitchWebStarter.start(
            context,
            url,
            cacheList.contains(cacheUrl)
        )
    }
}
