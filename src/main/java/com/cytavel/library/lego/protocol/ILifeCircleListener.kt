package com.cytavel.library.lego.protocol

/**
 * Hears the page lifecycle on a module's behalf.
 */
interface ILifeCircleListener {
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
}
