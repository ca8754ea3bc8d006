/*
 * Lets activities and fragments subscribe to MVI view models and dispatchers. State observers map
 * uiState through KProperty1 getters and distinctUntilChanged, so a callback runs only when the
 * selected value, pair or triple changes by equals. Single events are collected in lifecycleScope.
 * The bind helpers fetch a view model from ViewModelProviders, scoped to the fragment or its
 * activity, and add it as an observer of that lifecycle. Most of them also drive showLoading and
 * hideLoading from loadingUIState.
 */
package com.cytavel.mvi.ext

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.MviDispatcher
import com.cytavel.mvi.core.PageEvent
import com.cytavel.mvi.core.PageEventDispatcher
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import java.lang.reflect.Method
import kotlin.reflect.KProperty1
import kotlinx.coroutines.flow.collectLatest

fun <T> LifecycleOwner.observeDispatcher(
        dispatcher: MviDispatcher<T>, observer: Observer<T>
) {
    // Fragment is checked first. Any other owner, including a FragmentActivity that is not an
    // AppCompatActivity, gets a RuntimeException.
    when (this) {
        is Fragment -> {
            dispatcher.observeInFragment(this, false, observer)
        }
        is AppCompatActivity -> {
            dispatcher.observeInActivity(this, false, observer)
        }
        else -> throw RuntimeException("I won't support it")
    }
}


fun <T> LifecycleOwner.observeDispatcherSticky(
        dispatcher: MviDispatcher<T>, observer: Observer<T>
) {
    // Same dispatch as observeDispatcher but passes true as the second argument to the dispatcher.
    when (this) {
        is Fragment -> {
            dispatcher.observeInFragment(this, true, observer)
        }
        is AppCompatActivity -> {
            dispatcher.observeInActivity(this, true, observer)
        }
        else -> throw RuntimeException("I won't support it")
    }
}

fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.observeUiState(
        vm: MVIAndroidViewModel<S, A, E>, observer: Observer<S>
) {
    vm.uiState.observe(this, observer)
}

fun <S : UIState, A : UIAction, E : UISingleEvent, V> LifecycleOwner.observeProperty(
        vm: MVIAndroidViewModel<S, A, E>,
        property: KProperty1<S, V>,
        observer: Observer<V>
) {
    // Example: if uiState goes from count=1,title="a" to count=1,title="b", observing count yields
    // 1 once, and distinctUntilChanged drops the second 1.
    Transformations.map(vm.uiState) {
        property.get(it)
    }.distinctUntilChanged().observe(this, observer)
}

fun <S : UIState, A : UIAction, E : UISingleEvent, V, M> LifecycleOwner.observePropertyPair(
        vm: MVIAndroidViewModel<S, A, E>,
        property1: KProperty1<S, V>,
        property2: KProperty1<S, M>,
        observer: Observer<Pair<V, M>>
) {
    // Pair and Triple compare component-wise with equals, so the observer fires when any one of
    // the selected properties changes.
    Transformations.map(vm.uiState) {
        Pair(property1.get(it), property2.get(it))
    }.distinctUntilChanged().observe(this, observer)
}

fun <S : UIState, A : UIAction, E : UISingleEvent, V, M, N> LifecycleOwner.observePropertyTriple(
        vm: MVIAndroidViewModel<S, A, E>,
        property1: KProperty1<S, V>, property2: KProperty1<S, M>, property3: KProperty1<S, N>, observer: Observer<Triple<V, M, N>>
) {
    Transformations.map(vm.uiState) {
        Triple(property1.get(it), property2.get(it), property3.get(it))
    }.distinctUntilChanged().observe(this, observer)
}

fun <S : UIState, A : UIAction, E : UISingleEvent> LifecycleOwner.withUISingleEvent(
        vm: MVIAndroidViewModel<S, A, E>, callback:
        (event: E) -> Unit
) {
    // Collection starts once the owner is at least CREATED and belongs to lifecycleScope, so it is
    // cancelled when the owner is destroyed.
    lifecycleScope.launchWhenCreated {
        vm.uiSingleEvent.collectLatest {
            callback(it)
        }
    }
}


inline fun <reified T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent>
        BaseFragment.bindLoadingFragmentViewModel(): T {
    // Despite the variable name, this provider is scoped to the fragment, so each fragment gets
    // its own instance.
    val activityViewModelProvider = ViewModelProviders.of(this)
    return activityViewModelProvider[T::class.java].also {
        lifecycle.addObserver((it as MVIAndroidViewModel<S, A, E>))
        // Observed on viewLifecycleOwner, which requires the fragment's view to exist, so call
        // this after the view is created. A null or false value hides the loading indicator.
        it.loadingUIState.observe(viewLifecycleOwner, Observer { isShow ->
            if (isShow == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })
    }
}

inline fun <reified T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent>
        FragmentActivity.bindActivityViewModel(): T {
    val activityViewModelProvider = ViewModelProviders.of(this)
    return activityViewModelProvider[T::class.java].also {
        lifecycle.addObserver((it as MVIAndroidViewModel<S, A, E>))
        // Loading is shown or hidden only when this activity is a BaseActivity; other activities
        // ignore the value.
        it.loadingUIState.observe(this, Observer { isShow ->
            if (isShow == true) {
                (this as? BaseActivity)?.showLoading()
            } else {
                (this as? BaseActivity)?.hideLoading()
            }
        })
    }
}

inline fun <reified T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent>
        Fragment.bindFragmentViewModelViaActivity(): T {
    // Scoped to the activity, so the activity and its fragments share one instance. activity!!
    // throws if the fragment is not attached.
    val activityViewModelProvider = ViewModelProviders.of(activity!!)
    return activityViewModelProvider[T::class.java].also {
        activity!!.lifecycle.addObserver((it as MVIAndroidViewModel<S, A, E>))
        // Tied to this fragment's lifecycle, so this observer is removed when the fragment is destroyed.
        it.loadingUIState.observe(this, Observer { isShow ->
            if (isShow == true) {
                (activity as? BaseActivity)?.showLoading()
            } else {
                (activity as? BaseActivity)?.hideLoading()
            }
        })
    }
}

inline fun <reified T : MVIAndroidViewModel<S, A, E>, S : UIState, A : UIAction, E : UISingleEvent>
        Fragment.bindFragmentViewModel(): T {
    // Fragment-scoped like bindLoadingFragmentViewModel, but with no loading observer.
    val activityViewModelProvider = ViewModelProviders.of(this)
    return activityViewModelProvider[T::class.java].also {
        lifecycle.addObserver((it as MVIAndroidViewModel<S, A, E>))
    }
}

const val TCP_KEY = "androidx.lifecycle.ViewModelTcp.TCP_KEY"

// 反射获取 ViewModel 中参数为 (String, Object) 的方法
val setTagIfAbsentM: Method? by lazy {
    // Takes the first declared ViewModel method whose parameters are exactly (String, Object) and
    // stays null if none matches. lazy runs this scan only once.
    var method: Method? = null
    for (declaredMethod in ViewModel::class.java.declaredMethods) {
        val parameterTypes = declaredMethod.parameterTypes
        if (2 == parameterTypes.size
                && parameterTypes[0] == String::class.java
                && parameterTypes[1] == Any::class.java) {
            method = declaredMethod
            break
        }
    }
    // Lets Method.invoke skip Java access checks on the method found.
    method?.isAccessible = true
    method
}

inline fun <reified T : PageEventDispatcher<E>, E : PageEvent> Fragment.getPageEventDispatcher(): T {
    // Scoped to the activity, so fragments reach the same dispatcher instance as the activity
    // overload returns. Throws if the fragment is detached.
    val activityViewModelProvider = ViewModelProviders.of(activity!!)
    return activityViewModelProvider[T::class.java]
}

inline fun <reified T : PageEventDispatcher<E>, E : PageEvent> FragmentActivity.getPageEventDispatcher(): T {
    val activityViewModelProvider = ViewModelProviders.of(this)
    return activityViewModelProvider[T::class.java]
}

/** The activity's view model of that class (created on first use). */
inline fun <reified T : ViewModel> FragmentActivity.viewModel(): T {
    return ViewModelProviders.of(this)[T::class.java]
}
