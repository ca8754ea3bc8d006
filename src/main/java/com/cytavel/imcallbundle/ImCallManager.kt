package com.cytavel.imcallbundle

/**
 * The in-app voice call engine as the app sees it. The engine itself is a host SDK that is not part of this
 * build: [prepare] readies the wrapper, and no call is ever in progress ([isCalling] false), so pages offering a
 * call go on to the phone.
 */
object ImCallManager {

    @Volatile
    private var prepared = false

    @Volatile
    private var calling = false

    /** Readies the call engine (once; later calls do nothing). */
    @JvmStatic
    fun prepare() {
        prepared = true
    }

    /** True while a voice call is going on. */
    @JvmStatic
    fun isCalling(): Boolean = prepared && calling
}
