package com.cytavel.library.lego.utils

import com.cytavel.publicbundle.logger.Logger

/**
 * Reports what goes wrong inside the Lego engine.
 */
object LegoTrackHelper {

    fun trackException(e: Throwable) {
        Logger.error("Lego", "layout exception", e)
    }
}
