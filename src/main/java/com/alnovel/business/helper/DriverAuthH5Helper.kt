package com.alnovel.business.helper

import com.cytavel.gateway.enviroment.BackendSetting

/** Addresses of the driver certification's H5 pages (on the app's H5 host). */
object DriverAuthH5Helper {

    const val H5_PATH = "/hitch-h5/driver-auth/"

    /** The page at [path], e.g. "v2/audit". */
    fun getH5Url(path: String): String = BackendSetting.resolve(H5_PATH + path.trimStart('/'))
}
