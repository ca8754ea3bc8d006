/*
 * Holds the context weakly and, when that context is a LifecycleOwner, registers itself so that
 * resume, pause, stop and destroy events reach overridable hooks. The observer is added on the
 * main thread: directly when constructed there, otherwise through a posted task. Subclasses
 * override the hooks and call super.onDestroy, which removes the observer again.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.utils.logDebug
import com.cytavel.advertbundle.utils.logInfo
import java.lang.ref.WeakReference

/**
 * 生命周期基类, 弱引用持有 context, 并将宿主 LifecycleOwner 的生命周期事件分发给子类.
 */
internal open class BaseLifecycle(context: Context): LifecycleObserver {

	private val weakContext = WeakReference(context)

	init{
		val key = getLifecycleOwner()
		if(key == null) {
			"context 建议使用 lifecycleOwner".logDebug()
		}
		key?.let{
			// Observers are added on the main thread, so a construction on another thread defers
			// the registration through the main looper.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				it.lifecycle.addObserver(this)
			}else{
				Handler(Looper.getMainLooper()).post {
					it.lifecycle.addObserver(this)
				}
			}
		}
	}

	/**
	 * Returns null once the context has been collected, so callers check it before use.
	 */
	protected fun getContext(): Context? {
		return weakContext.get()
	}

	private fun getLifecycleOwner(): LifecycleOwner?{
		// Returns null for a collected context, or for one that is not a LifecycleOwner, such as
		// an Application context; in that case no events are delivered.
		return this.getContext() as? LifecycleOwner
	}

	/**
	 * These private annotated methods are the entry points for lifecycle dispatch. They forward to
	 * the protected hooks, so subclasses override the hooks without any annotations.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	private fun innerDestroy(){
		onDestroy()
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	private fun innerPause(){
		onPause()
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	private fun innerResume(){
		onResume()
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private fun innerStop(){
		onStop()
	}

	private var destroyed = false

	protected open fun onDestroy(){
		"onDestroy".logInfo()
		destroyed = true
		// Stops further events; if the context is already gone, there is nothing to remove.
		getLifecycleOwner()?.lifecycle?.removeObserver(this)
	}

	protected open fun onResume(){
		"onResume".logInfo()
	}

	protected open fun onStop(){
		"onStop".logInfo()
	}

	protected open fun onPause(){
		"onPause".logInfo()
	}
}
