package com.cytavel.hitchplatform.utils

/** Gives the key under which a stored value lives (made per key by [HitchSpDelegate]). */
fun interface KeyProvider {
    fun provideKey(): String
}
