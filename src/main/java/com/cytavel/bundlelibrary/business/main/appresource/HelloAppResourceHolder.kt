package com.cytavel.bundlelibrary.business.main.appresource

/** Holds the app shell's resources; the shell sets them at start (ResourceTask). */
object HelloAppResourceHolder {

    private var appResource: IAppResource? = null

    fun setAppResource(resource: IAppResource?) {
        appResource = resource
    }

    fun getAppResource(): IAppResource? = appResource
}
