/*
 * Holds a CreditHome and a user type for the trust score H5 page. openCreditHome builds the URL
 * with userType and sourceType plus the common params and opens it. It then marks the page read:
 * lastUpdateTime is stored under creditScoreKey and a TrustScoreChangeEvent(false) is posted.
 * hasUpdated compares a CreditHome against that stored value, and shouldRemind checks whether the
 * time stored under creditTipKey is today. setCreditHome must come before openCreditHome or
 * markCreditHomeRead, otherwise they log and return. With a null context every method does nothing
 * or returns false or 0.
 */
package com.cytavel.hitch.business.userpage.trustscore

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.event.TrustScoreChangeEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import org.greenrobot.eventbus.EventBus

/**
 * 信任分管理器
 */
class TrustScoreManager(var context: Context?) {
    private val tag = TrustScoreManager::class.java.simpleName

    private var creditHome: CreditHome? = null
    /**
     * Sent as the userType query value; it is 1 until setUserType is called.
     */
    private var userType = 1

    /**
     * 设置用户类型
     */
    fun setUserType(userType: Int) = this.apply { this.userType = userType }

    fun setCreditHome(creditHome: CreditHome) = this.apply {
        this.creditHome = creditHome
    }

    /**
     * The URL is trimmed first; userType and sourceType are appended as strings, e.g. "1" and "1"
     * by default, and then the common params are added.
     */
    fun buildUrl(originUrl: String, sourceType: Int = 1): String {
        val params = listOf(
            "userType" to "$userType",
            "sourceType" to "$sourceType"
        )
        return appendCommonParams(appendParams(originUrl.trim(), params))
    }

    /**
     * 将信任分h5页面标记为已读
     */
    fun markCreditHomeRead() {
        val context = context ?: return
        val creditHome = creditHome
        if (creditHome == null) {
            Logger.log(tag, "creditHome can not be null")
            return
        }
        // A null or non-numeric lastUpdateTime is stored as 0.
        HitchSPConfig.getCreateSpHandle(context).putLong(
            HitchSPConfig.creditScoreKey(),
            creditHome.lastUpdateTime?.toLongOrNull() ?: 0L
        )
        EventBus.getDefault().post(TrustScoreChangeEvent(false))
    }

    /**
     * 打开信任分h5页面
     */
    fun openCreditHome(sourceType: Int = 1) {
        val context = context ?: return
        val creditHome = creditHome
        if (creditHome == null) {
            Logger.log(tag, "creditHome can not be null")
            return
        }
        // The page is opened before markCreditHomeRead, so the read mark is written as soon as it
        // is launched.
        HitchWebStarter.start(
            context,
            buildUrl(creditHome.url, sourceType)
        )
        //进入信任分h5页面之后标记为已读
        markCreditHomeRead()
    }

    /**
     * 是否需要提示，条件：今天没提示
     */
    fun shouldRemind(): Boolean {
        // A null creditHome is only logged and the date check still runs; a creditHome with an
        // empty remind returns false. creditTipKey is only read here and never written by this
        // class.
        val context = context ?: return false
        val creditHome = creditHome
        if (creditHome == null) {
            Logger.log(tag, "creditHome can not be null")
        } else if (creditHome.remind.isEmpty()) {
            return false
        }
        //今天没提示，则可以提示
        val todayRemind = HitchDateUtils.isSameDay(
            System.currentTimeMillis(),
            HitchSPConfig.getCreateSpHandle(context)
                .getLong(HitchSPConfig.creditTipKey(), 0L)
        )
        // True when the stored tip time (0 if absent) is not on the same day as now.
        return !todayRemind
    }

    /**
     * 当前信任分信息有更新
     */
    fun hasUpdated(creditHome: CreditHome? = null) = creditHome?.let {
        // Uses only the argument, not the stored creditHome; a null argument or null context gives
        // false. The saved value defaults to 1 while a missing or unparsable lastUpdateTime counts
        // as 0. So when nothing is saved and lastUpdateTime is "0", this reports an update (0 !=
        // 1). After markCreditHomeRead stores that same value, it returns false.
        val saved = HitchSPConfig.getCreateSpHandle(context ?: return@let false)
            .getLong(HitchSPConfig.creditScoreKey(), 1L)
        (it.lastUpdateTime?.toLongOrNull() ?: 0L) != saved
    } ?: false

    /**
     * 获取保存的身份
     */
    fun getSavedUserType(): Int {
        // Reads an Int under creditLevelKey, defaulting to 0 when nothing is stored or context is
        // null.
        val context = context
        return context?.let {
            return HitchSPConfig.getCreateSpHandle(it)
                .getInt(HitchSPConfig.creditLevelKey(), 0)
        } ?: 0
    }
}
