/*
 * Holds one Boolean auth status for the process in LiveData and lets callers observe its distinct
 * changes. Each real change is saved to shared preferences under a key built from the current user
 * id. init loads the saved value for that user. setAuthStatus and logout bump a counter so that a
 * slower load cannot overwrite their newer value. Logout broadcasts force the status to false, and
 * login broadcasts change nothing.
 */
package com.cytavel.freight.auth

import android.content.IntentFilter
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 货运鉴权的管理器
 */
object FreightAuthManager : LoginOrOutReceiver.OnLoginOrOutListener {

    // 权限状态的livedata
    private val authStatusLiveData by lazy {
        MutableLiveData(false)
    }

    private val mainScope by lazy { MainScope() }

    private val loginStateReceiver by lazy {
        LoginOrOutReceiver().apply { setOnLoginOrOutListener(this@FreightAuthManager) }
    }

    init {
        // 对authStatusLiveData进行distinct操作，当值变化时调用持久化操作
        var isInitialValue = true
        // Distinct filtering means false, true, true saves true only once, and a later false saves
        // false.
        Transformations.distinctUntilChanged(authStatusLiveData).observeForever {
            // 初始的false不是真实的鉴权结果，不进行持久化
            if (isInitialValue) {
                isInitialValue = false
            } else {
                persistAuthStatus(it)
            }
        }
        // The receiver is registered as soon as the object is first used, and one receiver handles
        // both the login and logout actions.
        LocalBroadcastManager.getInstance(Utils.getApp()).registerReceiver(
            loginStateReceiver, IntentFilter("com.cytavel.login.action").apply {
                addAction("com.cytavel.logout.action")
            })
    }

    /**
     * Counts setAuthStatus and logout changes, and any nonzero value makes a local load drop its
     * result.
     */
    @Volatile
    private var manualChangeCount = 0

    /**
     * 将用户的鉴权结果持久化到sp中
     */
    private fun persistAuthStatus(status: Boolean) {
        mainScope.launch {
            // The user id is read off the main thread. A null id becomes empty, and then nothing
            // is saved.
            val uid = withContext(Dispatchers.IO) {
                DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
            }
            if (!TextUtils.isEmpty(uid)) {
                SPUtils.getInstance("freight_sp").put("AuthStatus#$uid", status)
            }
        }
    }

    private var initJob: Job? = null

    /**
     * 从sp中读取本地的鉴权结果
     */
    private suspend fun loadLocalAuthStatus() {
        val status = withContext(Dispatchers.IO) {
            val uid = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
            if (!TextUtils.isEmpty(uid))
                SPUtils.getInstance("freight_sp").getBoolean("AuthStatus#$uid", false)
            else
                false
        }
        // This check runs on the main thread after the IO read, so a set or logout made during the
        // read wins.
        if (manualChangeCount == 0) {
            authStatusLiveData.value = status
        }
    }

    /**
     * Each call replaces initJob, and only the latest job is cancelled by setAuthStatus.
     */
    fun init() {
        initJob = mainScope.launch {
            loadLocalAuthStatus()
        }
    }

    /**
     * observe类型（一定有返回），注意需要传入的是Boolean类型的watcher，会自动对liveData的值进行distinct
     */
    fun observeAuthStatus(owner: LifecycleOwner, watcher: Observer<Boolean>) {
        // Each call wraps a new distinct source, so the new observer gets the current value once
        // it is active.
        Transformations.distinctUntilChanged(authStatusLiveData).observe(owner, watcher)
    }

    /**
     * observeForever类型
     */
    fun observeAuthStatusForever(watcher: Observer<Boolean>) {
        Transformations.distinctUntilChanged(authStatusLiveData).observeForever(watcher)
    }

    /**
     * 可以手动调用，设置用户的鉴权结果
     */
    fun setAuthStatus(isAuth: Boolean) {
        ++manualChangeCount
        // 手动触发权限修改之后，初始读取本地状态的job就不需要再走了
        initJob?.cancel()
        authStatusLiveData.value = isAuth
    }

    override fun onLoginSuccess() {
        // 登录成功不走逻辑，只有明确了登出的时候才会移除鉴权
    }

    override fun onLogoutSuccess() {
        ++manualChangeCount
        // Logout does not cancel initJob, but the counter makes a pending load discard its value.
        authStatusLiveData.value = false
    }
}
