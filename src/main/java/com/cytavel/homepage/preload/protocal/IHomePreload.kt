package com.cytavel.homepage.preload.protocal

import android.content.Context
import com.cytavel.homepage.preload.model.HomePreloadEntity

/** Names what to preload for the home page; asked off the main thread at start. */
interface IHomePreload {
    fun asyncPreloadHomeEntity(context: Context?): HomePreloadEntity?
}
