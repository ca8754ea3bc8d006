package com.cytavel.library.exoplayer

import android.content.Context

/**
 * The app's media player set-up: the application context the players (playerbase's video views)
 * play with, kept from the start task on.
 */
object HelloExoMediaPlayer {

    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context?) {
        if (context != null) appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun isInitialized(): Boolean = appContext != null

    @JvmStatic
    fun getContext(): Context? = appContext
}
