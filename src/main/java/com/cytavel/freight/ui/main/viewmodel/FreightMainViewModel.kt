/*
 * Drives the freight main page state. The initial state is taken from a per-user JSON cache in
 * shared preferences, and each state passed to pageChange is written back there. A Refresh action
 * reloads with no parameters. Login and logout broadcasts, received through a local receiver that
 * is registered at construction and unregistered in onCleared, also reload, and login first emits
 * a LoginEvent.
 */
package com.cytavel.freight.ui.main.viewmodel

import android.app.Application
import android.content.IntentFilter
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.SPUtils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.ui.main.ui.action.FreightMainUIAction
import com.cytavel.freight.ui.main.ui.event.FreightMainUISingleEvent
import com.cytavel.freight.ui.main.ui.state.FreightMainUIState
import com.cytavel.publicbundle.utils.JsonUtils
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.annotation.ICTITargetPreloading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@CTIEventTarget(alias = "FreightMainPage")
class FreightMainViewModel(application: Application) : CTIFreightBaseViewModel<FreightMainUIState, FreightMainUIAction, FreightMainUISingleEvent>(application), LoginOrOutReceiver.OnLoginOrOutListener,
    ICTITargetPreloading {

    /**
     * The lazy receiver is first created inside init, when it is registered, so the listener is
     * set before any broadcast can arrive.
     */
    private val mLoginOrOutReceiver: LoginOrOutReceiver by lazy {
        LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(this@FreightMainViewModel)
        }
    }

    init {
        LocalBroadcastManager.getInstance(application).apply {
            registerReceiver(mLoginOrOutReceiver, IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            })
        }
    }

    /**
     * Without a logged-in user, a cache entry or a parsable cache, the page starts from the
     * default state: not certified, selection 0 and no jump URL.
     */
    public override fun initState(): FreightMainUIState {
        return loadCacheAuthStatus() ?: FreightMainUIState()
    }

    public override fun handleAction(action: FreightMainUIAction) {
        when (action) {
            FreightMainUIAction.Refresh -> {
                // Refresh passes false as the second argument, while the login and logout
                // callbacks pass true.
                init(emptyMap(), false)
            }
        }
    }

    /**
     * Only the latest cache write is kept. Each new state cancels the pending write, so an older
     * state cannot be stored after a newer one.
     */
    private var mCacheAuthStatusJob: Job? = null

    override fun pageChange(state: FreightMainUIState) {
        cacheAuthStatus(state)
        super.pageChange(state)
    }

    private fun cacheAuthStatus(state: FreightMainUIState) {
        mCacheAuthStatusJob?.cancel()
        mCacheAuthStatusJob = viewModelScope.launch {
            // The user lookup and JSON serialisation run on IO, and only the preference write
            // returns to the launching dispatcher.
            val (userId, stateJson) = withContext(Dispatchers.IO) {
                val userId = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
                val stateJson = JsonUtils.toJson(state) ?: ""
                return@withContext Pair(userId, stateJson)
            }
            // Nothing is stored without a user ID or when serialisation produced nothing.
            if (userId.isEmpty() || stateJson.isEmpty()) return@launch
            // The key must match the one in loadCacheAuthStatus. For user "42" it is "K" followed
            // by the Int hash of "AuthStatusInfo#42", which may be negative, so each account has
            // its own entry.
            val key = "K${("AuthStatusInfo#" + userId).hashCode()}"
            SPUtils.getInstance("freight_sp").put(key, stateJson)
        }
    }

    /**
     * Runs synchronously on the caller's thread because initState needs a value at once.
     */
    private fun loadCacheAuthStatus(): FreightMainUIState? {
        val userId = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
        if (userId.isEmpty()) return null
        val key = "K${("AuthStatusInfo#" + userId).hashCode()}"
        val cache = SPUtils.getInstance("freight_sp").getString(key, "") ?: return null
        if (cache.isEmpty()) return null
        return JsonUtils.fromJson(cache, FreightMainUIState::class.java)
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(mLoginOrOutReceiver)
        super.onCleared()
    }

    /**
     * The one-shot login event is submitted before the reload starts.
     */
    override fun onLoginSuccess() {
        submitSingleEvent(FreightMainUISingleEvent.LoginEvent)
        init(emptyMap(), true)
    }

    override fun onLogoutSuccess() {
        init(emptyMap(), true)
    }

}
