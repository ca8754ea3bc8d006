package com.cytavel.hitch.business.im

import android.content.Context
import android.content.pm.PackageManager
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImConstant
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The hitch side of the IM: opens the IM (database and client), connects the signed-in user with
 * the token the server hands out, and answers the unread counts the order pages badge.
 * Role 1 is the passenger, 2 the driver.
 */
object HitchImManager {

    private const val TAG = "HitchImManager"
    /** The IM app key comes from the manifest's meta-data under this name. */
    private const val META_IM_APP_KEY = "RONG_CLOUD_APP_KEY"

    @Volatile
    private var token: String? = null

    /** Unread voice calls per passenger journey, cleared when the driver opens the order. */
    private val unreadVoiceCalls = ConcurrentHashMap<String, Int>()

    @JvmStatic
    fun init(context: Context) {
        val appKey = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(META_IM_APP_KEY) ?: ""
        } catch (e: Exception) {
            ""
        }
        ImManager.init(context, appKey)
        ImManager.initDatabase()
    }

    /** Connects the signed-in user; the token is fetched from the server the first time. */
    @JvmStatic
    fun connect(context: Context, callback: ImConnectCallback) {
        ImManager.setContext(context)
        val known = token
        if (!known.isNullOrEmpty()) {
            // connected already (the app's start connects): ImManager.connect would return without an answer,
            // so the answer comes as a connect's does, on the main thread
            if (ImManager.getConnectionStatusValue() == ImConstant.CONNECTION_STATUS_CONNECTED) {
                GlobalScope.launch(Dispatchers.Main) { callback.onConnectSuccess() }
            } else {
                ImManager.connect(known, callback)
            }
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                try {
                    HitchImRepo.getImToken()
                } catch (e: Exception) {
                    null
                }
            }
            val data = response?.data
            if (response == null || !response.isSuccess || data?.token.isNullOrEmpty()) {
                callback.onConnectFail(response?.msg ?: "no im token")
                return@launch
            }
            token = data?.token
            data?.userId?.takeIf { it.isNotEmpty() }?.let { ImManager.saveUserId(it) }
            ImManager.connect(data?.token ?: "", callback)
        }
    }

    /** Drops the connection and connects again (after the chat lost it). */
    @JvmStatic
    fun reConnect(context: Context) {
        ImManager.disconnect()
        connect(context, object : ImConnectCallback {
            override fun onConnectSuccess() {
                Logger.debug(TAG, "reconnected")
            }

            override fun onConnectFail(errMsg: String?) {
                Logger.debug(TAG, "reconnect failed $errMsg")
            }
        })
    }

    /** The server said the token is wrong: fetch a new one and connect with it. */
    @JvmStatic
    fun refreshToken(context: Context) {
        token = null
        ImManager.disconnect()
        connect(context, object : ImConnectCallback {
            override fun onConnectSuccess() {
                Logger.debug(TAG, "connected with a new token")
            }

            override fun onConnectFail(errMsg: String?) {
                Logger.debug(TAG, "connect with a new token failed $errMsg")
            }
        })
    }

    /** Logged out: the connection and the token go. */
    @JvmStatic
    fun disconnect() {
        token = null
        unreadVoiceCalls.clear()
        ImManager.disconnect()
    }

    /** Tells the listeners to read their counts again (after a sync or a login). */
    @JvmStatic
    fun refresh() {
        ImManager.getListeners().forEach { it.onMessageCountChanged() }
    }

    /** The user's own profile in chats as [role] (1 passenger, 2 driver), as the home page stored it. */
    @JvmStatic
    fun getUserInfo(context: Context, role: Int): HitchChatUserInfo {
        val key = if (role == 2) HitchSPConfig.driverImUserInfoKey else HitchSPConfig.passengerImUserInfoKey
        val json = HitchSPConfig.defaultSpHandle.getString(key, "")
        if (json.isNullOrEmpty()) return HitchChatUserInfo()
        return try {
            val o = JSONObject(json)
            HitchChatUserInfo(nickname = o.optString("name"), avatar = o.optString("protraitUri"))
        } catch (e: Exception) {
            HitchChatUserInfo()
        }
    }

    /** The profile the server gives for this business line; falls back to the stored one. */
    @JvmStatic
    fun getUserInfoFromEntity(context: Context, role: Int, entity: HitchImUserIdentifierEntity?): HitchChatUserInfo {
        val own = getUserInfo(context, role)
        if (entity == null) return own
        return HitchChatUserInfo(
            nickname = entity.nickname ?: own.nickname,
            avatar = entity.avatar ?: own.avatar,
            avatarIndex = entity.avatarIndex ?: own.avatarIndex
        )
    }

    /** Unread messages from [userId]. */
    @JvmStatic
    fun getUnreadCount(userId: String): Long {
        if (userId.isEmpty()) return 0
        return ImData.getConversationList().filter { it.userGuid == userId }.sumOf { it.unread }.toLong()
    }

    @JvmStatic
    fun hasUnreadMessages(userId: String?): Boolean = getUnreadCount(userId ?: "") > 0

    /** Unread messages from [userId] and unread voice calls of [journeyId]. */
    @JvmStatic
    fun getUnreadCounts(userId: String, journeyId: String): Pair<Int, Int> =
        Pair(getUnreadCount(userId).toInt(), unreadVoiceCalls[journeyId] ?: 0)

    /** A voice call of [journeyId] was missed. */
    @JvmStatic
    fun addUnreadVoiceCall(journeyId: String) {
        unreadVoiceCalls[journeyId] = (unreadVoiceCalls[journeyId] ?: 0) + 1
        refresh()
    }

    @JvmStatic
    fun clearUnReadMessage(userId: String?) {
        if (userId.isNullOrEmpty()) return
        ImData.markAsRead(userId)
    }

    @JvmStatic
    fun clearUnreadVoiceCall(passengerId: String, journeyGuid: String) {
        unreadVoiceCalls.remove(journeyGuid)
        Logger.debug(TAG, "voice calls of $passengerId/$journeyGuid read")
    }
}
