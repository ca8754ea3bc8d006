package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * A newer version of the app: its version, the package's address and size (MB), what changed, and
 * how it is offered (updateType 2: forced; needRemind 0: not prompted).
 */
class UpdateInfo : Serializable {
    var appVersion: String? = null
    var url: String? = null
    var size: String? = null
    var desc: String? = null
    var updateType: Int = TYPE_NORMAL
    var needRemind: Int = 1
    /** The lowest Android SDK the version runs on (0: any). */
    var androidMinSdkVersion: Int = 0

    /** A forced update cannot be put off. */
    val isForce: Boolean
        get() = updateType == TYPE_FORCE

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_FORCE = 2
    }
}
