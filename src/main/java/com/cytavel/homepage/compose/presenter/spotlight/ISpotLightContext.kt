package com.cytavel.homepage.compose.presenter.spotlight

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.homepage.compose.presenter.TopEnterGridGuideManager
import com.cytavel.homepage.model.TopEnterEntity

import kotlinx.coroutines.CoroutineScope

/**
 * Host-side view state a spotlight reads: context, scope, both the plain and Main lists, page
 * visibility, scroll state and the dismiss listener.
 */
interface ISpotLightContext {

    /** The context of the page hosting the grid (named so as not to clash with the hosts' own context). */
    fun getHostContext(): Context?

    fun getCoroutine(): CoroutineScope

    fun getRecyclerView(): RecyclerView?

    fun getMainRecyclerView(): RecyclerView

    fun getItems(): List<TopEnterEntity>

    fun getMainItems(): List<TopEnterEntity>

    fun isPageHide(): Boolean

    fun isListViewScrolled(): Boolean

    fun getDismissListener():TopEnterGridGuideManager.GridGuideDismissListener
}
