/*
 * Base ViewModel for an MVI screen. Views read uiState, loadingUIState and the one-shot
 * uiSingleEvent flow, and send actions through submitAction. Actions go into a buffered channel,
 * which a coroutine started in init drains in order by calling the subclass handleAction; new
 * state is published via refreshUIState. The ViewModel is its own LifecycleOwner: CREATED at
 * construction and DESTROYED in onCleared, which also closes both channels.
 */
package com.cytavel.mvi.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 注意：该ViewModel并没有在onCleared方法中取消viewModelScope
 */
abstract class MVIAndroidViewModel<S : UIState, A : UIAction, E : UISingleEvent>(application: Application) :
    AndroidViewModel(application), DefaultLifecycleObserver, LifecycleOwner {

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    private val _loadingUIState by lazy { MutableLiveData(false) }
    val loadingUIState: LiveData<Boolean> by lazy { _loadingUIState }

    fun showLoading() {
        _loadingUIState.postValue(true)
    }

    fun hideLoading() {
        _loadingUIState.postValue(false)
    }

    private val _uiState: MutableLiveData<S> by lazy { MutableLiveData(initState()) }

    abstract fun initState(): S

    /**
     * distinctUntilChanged means a state equal to the current one does not notify observers.
     */
    val uiState: LiveData<S> by lazy { _uiState.distinctUntilChanged() }

    protected fun refreshUIState(uiState: S) {
        // Setting value directly requires the main thread, unlike the loading methods, which post.
        _uiState.value = uiState
    }
    private val _uiAction by lazy { Channel<A>(capacity = Channel.BUFFERED) }

    fun submitAction(action: A) {
        viewModelScope.launch {
            _uiAction.send(action)
        }
    }

    private val _uiSingleEvent by lazy { Channel<E>(capacity = Channel.BUFFERED) }

    /**
     * receiveAsFlow shares the channel, so each event reaches one collector, and events sent with
     * no collector wait in the buffer.
     */
    val uiSingleEvent: Flow<E> get() = _uiSingleEvent.receiveAsFlow()

    fun submitSingleEvent(event: E) {
        viewModelScope.launch {
            _uiSingleEvent.send(event)
        }
    }

    /**
     * ViewModel自身作为LifecycleOwner：创建时进入CREATED，onCleared时进入DESTROYED
     */
    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        viewModelScope.launch {
            for (action in _uiAction) {
                handleAction(action)
            }
        }
    }

    abstract fun handleAction(action: A)

    override fun onCleared() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
        _uiAction.close()
        _uiSingleEvent.close()
    }

}
