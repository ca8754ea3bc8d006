package com.cytavel.userbundle.business.versionupdate

import com.cytavel.versionupdate.entity.UpdateError

/**
 * What an update check does with the lowest Android version the new release needs, and with a failed check.
 * [intercept] answers true to stop the update on a device below [androidMinSdkVersion].
 */
abstract class CompareMinVersionIntercept {

    abstract fun intercept(androidMinSdkVersion: Int): Boolean

    abstract fun onFailure(error: UpdateError)
}
