/*
 * Wraps the RongIMClient SDK as process-wide state held in a companion object. init stores an
 * application context, opens the DBFlow IM database and registers a connection status listener;
 * connect then logs in with a token and installs the message receiver. Connection state flows from
 * the SDK listener and connect callbacks into a MutableLiveData that screens observe with
 * observeConnectionStatus or read with getConnectionStatusValue. The IM user id is kept in shared
 * preferences under a key suffixed with the current user guid, so each account keeps its own
 * value. Message listeners sit in a set guarded by a read-write lock, while most other mutators
 * are @Synchronized on the companion.
 */
package com.cytavel.imbundle

import android.app.Application
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.imGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration

import io.rong.imlib.RongIMClient

import java.util.ConcurrentModificationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.withLock
import kotlin.concurrent.write

/**
 * All state and behaviour live in the companion object; the class has no instance members.
 */
class ImManager {
    companion object {
        private const val TAG = "HelloImManager"

        private const val KEY_USER_ID = "key_user_id"
        const val RONGCLOUD_IM_TOKEN_INCORRECT = "rongCloud im token incorrect"


        /**
         * Set when connect starts and on CONNECTED. Cleared by onError and disconnect. While set,
         * connect returns at once.
         */
        private var hasConnected = false
        /**
         * Holds only an application context; stays null until setContext or init runs, and
         * saveUserId, getUserId and initDatabase check it before use.
         */
        private var context: Context? = null
        private var cmdMessageListener: CmdMessageListener? = null

        //链接状态
        private val mConnectionStatus: MutableLiveData<Int> by lazy {
            // Starts at CONNECTION_STATUS_ERROR, so observers see the error state until a
            // connection attempt reports something else.
            MutableLiveData<Int>(ImConstant.CONNECTION_STATUS_ERROR)
        }

        private val mListenersLock by lazy { ReentrantReadWriteLock() }
        /**
         * A set, so adding the same listener twice keeps one entry; reads go through getListeners
         * copies.
         */
        private val listeners = mutableSetOf<ImMessageListener>()

        private val imDatabaseInit by lazy { AtomicBoolean(false) }
        private val imImManagerInit by lazy { AtomicBoolean(false) }

        private val mConnectionStatusListener: RongIMClient.ConnectionStatusListener by lazy {
            object : RongIMClient.ConnectionStatusListener {
                /**
                 * Each known SDK status is posted as an ImConstant value with postValue, so this
                 * may run on any thread and observers get it later on the main thread; unlisted
                 * statuses leave the LiveData unchanged.
                 */
                override fun onChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus?) {
                    Logger.debug(TAG, "On Connection Status Changed - ${status?.getValue()}")
                    when (status) {
                        RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> {
                            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_NET_UNAVAILABLE)
                            Logger.error(TAG, "onError - NetWork Unavailable")
                        }

                        RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED -> {
                            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_UNCONNECTED)
                            Logger.error(TAG, "onError - UNCONNECTED")
                        }

                        RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED -> {
                            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_DISCONNECTED)
                            HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_status", "hitch_im_status_disconnected", "connect fail", 1))
                            Logger.error(TAG, "onError - DISCONNECTED")

                        }

                        RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> {
                            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_CONNECTED)
                            // Marks the session as connected so later connect calls return early.
                            hasConnected = true
                            Logger.error(TAG, "onError - CONNECTED")

                        }

                        RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING -> {
                            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_CONNECTING)
                            Logger.error(TAG, "onError - CONNECTING")

                        }

                        RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_KICK_OFF)
                            Logger.error(TAG, "onError - KICKED_OFFLINE_BY_OTHER_CLIENT")
                        }

                        else -> {
                        }
                    }
                }

            }
        }

        @Synchronized
        fun setContext(context: Context) {
            ImManager.context = context.applicationContext
        }

        @Synchronized
        fun init(context: Context, appKey: String) {
            // The first call wins: the flag is set before any setup, so later calls return even
            // with another appKey, and a throw during setup is not retried by calling init again.
            if (!imImManagerInit.get()) {
                imImManagerInit.set(true)
            } else {
                return
            }
            // Utils.getApp() is preferred; if it throws, the passed context is used when it is an
            // Application, else its applicationContext.
            val activity = try {
                Utils.getApp()
            } catch (e: Exception) {
                null
            }
            val appContext = activity ?: (context as? Application) ?: context.applicationContext
            ImManager.setContext(appContext)
            // The IM database is opened before the SDK is initialized and the status listener is
            // attached.
            openDatabase(appContext)
            RongIMClient.init(appContext, appKey, false)
            RongIMClient.getInstance().setReconnectKickEnable(true)
            RongIMClient.setConnectionStatusListener(mConnectionStatusListener)
        }

        fun observeConnectionStatus(owner: LifecycleOwner, observer: Observer<Int>) {
            mConnectionStatus.observe(owner, observer)
        }

        @Synchronized
        fun saveUserId(userId: String) {
            // With no context nothing is saved and no error is raised. For a user guid "abc" the
            // key is "key_user_idabc".
            context?.let {
                val dbPrefix = DBAccessor.getInstance().getUserAccessor().getUserGuid()
                SPHandle.getInstance(it).putString("$KEY_USER_ID$dbPrefix", userId)
            }
        }

        @Synchronized
        fun connect(token: String, connectCallback: ImConnectCallback) {
            // The flag is set before the SDK call, so a second call while the first is still
            // connecting returns without ever invoking its callback.
            if (!hasConnected) {
                hasConnected = true
            } else {
                return
            }
            // A new ImMessageReceiver is registered on every attempt that passes the guard.
            RongIMClient.setOnReceiveMessageListener(ImMessageReceiver())
            try {
                HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_connect", "hitch_im_connect_start", "hitch_im_connect_start", 1))
                RongIMClient.connect(token, object : RongIMClient.ConnectCallback() {

                    override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {

                    }

                    override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                        // Clearing the flag lets the next connect call try again.
                        hasConnected = false
                        mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_ERROR)
                        // The message looks like "errorCode:<value> errorMsg:<name>", with "null"
                        // for both parts when errorCode is null.
                        connectCallback.onConnectFail("errorCode:${errorCode?.value} errorMsg:${errorCode?.name}")
                        HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_connect", "hitch_im_connect_error", "hitch_im_connect_error", 1))
                        // The logged value may still be the previous one, because postValue is
                        // applied later on the main thread.
                        Logger.debug(TAG, "onError -- ${mConnectionStatus.value}")
                    }

                    // hasConnected is already true from the guard, so success only posts the
                    // status and notifies the caller.
                    override fun onSuccess(userId: String?) {
                        mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_CONNECTED)
                        connectCallback.onConnectSuccess()
                        Logger.debug(TAG, "onSuccess -- ${mConnectionStatus.value}")
                    }

                })
            } catch (e: Exception) {
                // An exception from the tracking or connect call resets the flag and reports the
                // message to the caller, so a retry is possible.
                Logger.error(TAG, " exception -- ${e.message}")
                hasConnected = false
                connectCallback.onConnectFail("exception:${e.message}")
            }
        }

        @Synchronized
        fun getUserId(): String {
            // Returns "" when there is no context or no value stored under the current user's key.
            return context?.let {
                val dbPrefix = DBAccessor.getInstance().getUserAccessor().getUserGuid()
                SPHandle.getInstance(it).getString("$KEY_USER_ID$dbPrefix", "")
            } ?: ""
        }


        //IM的数据库初始化
        @Synchronized
        fun initDatabase() {
            // When not yet opened, opens with the stored context or else Utils.getApp(); if
            // neither is available nothing happens. When already opened, looking up both table
            // names checks that FlowManager still knows the IM tables.
            if (!imDatabaseInit.get()) {
                context?.let {
                    openDatabase(it)
                } ?: run {
                    val activityContext = try {
                        Utils.getApp()
                    } catch (e: Exception) {
                        null
                    }
                    activityContext?.let {
                        openDatabase(it)
                    }
                }
                return
            } else {
                try {
                    FlowManager.getTableName(ImConversation::class.java)
                    FlowManager.getTableName(ImMessage::class.java)
                } catch (e: InvalidDBConfiguration) {
                    // InvalidDBConfiguration means the tables are not registered, so the flag is
                    // cleared and the recursive call takes the opening branch.
                    imDatabaseInit.set(false)
                    initDatabase()
                }
            }
        }

        @Synchronized
        fun openDatabase(context: Context) {
            // On ConcurrentModificationException it yields and tries again until an attempt
            // finishes without it; any other exception propagates and leaves the flag false.
            if (!imDatabaseInit.get()) {
                try {
                    FlowManager.init(
                        FlowConfig.Builder(context.applicationContext)
                            .addDatabaseHolder(imGeneratedDatabaseHolder::class.java)
                            .openDatabasesOnInit(true)
                            .build()
                    )
                    imDatabaseInit.set(true)
                    Logger.info("Im Database init Ok")
                } catch (e: ConcurrentModificationException) {
                    Logger.info("Im Database init Fail ${e.message}")
                    Thread.yield()
                    openDatabase(context)
                }
            }
        }

        fun addListener(listener: ImMessageListener) {
            mListenersLock.write {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: ImMessageListener) {
            mListenersLock.write {
                listeners.remove(listener)
            }
        }

        /**
         * Returns a copy taken under the read lock, so callers can iterate while listeners are
         * added or removed.
         */
        fun getListeners(): List<ImMessageListener> {
            val listeners = mutableListOf<ImMessageListener>()
            mListenersLock.readLock().withLock {
                listeners.addAll(this.listeners)
            }
            return listeners
        }


        fun getConnectionStatusValue(): Int {
            // A null LiveData value is reported as CONNECTION_STATUS_ERROR.
            return mConnectionStatus.value ?: ImConstant.CONNECTION_STATUS_ERROR
        }

        /**
         * 手动断开的链接
         */
        @Synchronized
        fun disconnect() {
            // A manual disconnect is reported as the error status, and clearing the flag
            // afterwards lets connect run again.
            mConnectionStatus.postValue(ImConstant.CONNECTION_STATUS_ERROR)
            RongIMClient.getInstance().disconnect()
            hasConnected = false
        }

        fun clearListeners() {
            mListenersLock.write {
                listeners.clear()
            }
        }

        fun setConnectionStatus(status: Int) {
            // Uses setValue, which LiveData only allows on the main thread, unlike the postValue
            // calls elsewhere.
            mConnectionStatus.value = status
        }

        /**
         * Synchronized together with the getter, so a reader on another thread sees the latest
         * listener.
         */
        @Synchronized
        fun setCmdMessageListener(listener: CmdMessageListener) {
            cmdMessageListener = listener
        }

        @Synchronized
        fun getCmdMessageListener(): CmdMessageListener? {
            return cmdMessageListener
        }
    }
}
