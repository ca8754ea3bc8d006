package com.cytavel.advertbundle.utils

import com.cytavel.publicbundle.logger.Logger

private const val TAG = "Advert"

/** Logs this text at info level under the advert tag. */
fun String?.logInfo() {
    Logger.info(TAG, this)
}

/** Logs this text at debug level under the advert tag. */
fun String?.logDebug() {
    Logger.debug(TAG, this)
}
