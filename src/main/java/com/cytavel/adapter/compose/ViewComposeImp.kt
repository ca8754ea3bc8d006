package com.cytavel.adapter.compose

import android.view.View

/**
 * A composed view that hands its host a list of item views.
 */
interface ViewComposeImp {
    fun getViewList(): List<View>
}
