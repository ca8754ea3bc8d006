package com.cytavel.adapter.compose

import android.os.Bundle
import android.view.ViewGroup

/**
 * Lifecycle a composed view receives from its host, in this order: onAttachView, setArguments,
 * onCreate, then onViewAttach / onViewDetach as it scrolls in and out (onVisibleChange), onResume /
 * onPause / onStop with the page, and finally onDestroy and onDetach.
 */
interface ViewLifeCycle {
    fun onAttachView(parent: ViewGroup)
    fun setArguments(bundle: Bundle?)
    fun onCreate()
    fun onViewAttach()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onViewDetach()
    fun onDestroy()
    fun onDetach()
    fun onVisibleChange(visible: Boolean)
}
