/*
 * Lets a helper act as a LifecycleOwner and ViewModelStoreOwner by forwarding both to the owners
 * given at construction. It also holds a view and the container that view was inflated into.
 */
package com.cytavel.vehicle.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

abstract class AssociateView(private val lifecycleOwner: LifecycleOwner, private val viewModelStoreOwner: ViewModelStoreOwner) :
    DefaultLifecycleObserver, LifecycleOwner, ViewModelStoreOwner {
    private var view: View? = null
    private var container: ViewGroup? = null

    fun inflateView(context: Context, layoutId: Int, parent: ViewGroup) {
        container = parent
        // With attachToRoot true, inflate adds the layout to parent and returns parent itself, so
        // view refers to the container, not the layout's root.
        this.view = LayoutInflater.from(context).inflate(layoutId, parent, true)
    }

    fun setView(view: View) {
        this.view = view
    }

    protected fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    protected fun getContainer(): ViewGroup? {
        return container
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleOwner.lifecycle
    }

    override fun getViewModelStore(): ViewModelStore {
        return viewModelStoreOwner.viewModelStore
    }

    fun getView(): View? {
        return view
    }
}
