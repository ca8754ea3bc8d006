package com.cytavel.versionupdate.entity

/**
 * Why an update check or download did not go on.
 */
class UpdateError(val code: Int, val message: String?) {

    companion object {
        /** The app is the newest version. */
        const val NO_NEW_VERSION = 2000
        /** The server could not be reached. */
        const val CHECK_NET_ERROR = 2001
        /** No network to download on. */
        const val DOWNLOAD_NO_NETWORK = 2002
        /** The package could not be downloaded. */
        const val DOWNLOAD_FAILED = 2003
        /** Storage permission was refused. */
        const val DOWNLOAD_PERMISSION_DENIED = 2004
        /** The device's Android is older than the version needs. */
        const val SDK_TOO_LOW = 2005
    }
}
