package com.cytavel.hitch.business.main.driver

import android.content.Context
import android.net.Uri
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * Opens the driver registration (H5, driver apply pages). What the page needs travels in its query: where the
 * user came from ([setSource]), the kind of entry ([setType]), the driver ([setDriverGuid]), the business scene,
 * the permit and the step to open on.
 */
open class HitchDriverRegisterPageStarter protected constructor(protected val context: Context) {

    companion object {
        @JvmStatic
        fun create(context: Context): HitchDriverRegisterPageStarter = HitchDriverRegisterPageStarter(context)
    }

    protected val params = LinkedHashMap<String, String>()

    fun setSource(source: String) = apply { params["source"] = source }

    fun setType(type: String) = apply { params["type"] = type }

    fun setDriverGuid(guid: String) = apply { params["driverGuid"] = guid }

    fun setBizScene(scene: String) = apply { params["bizScene"] = scene }

    fun setPermit(permit: String) = apply { params["permit"] = permit }

    fun setStep(step: String) = apply { params["step"] = step }

    fun setDriverType(type: String) = apply { params["driverType"] = type }

    /** The page of the driver apply site this starter opens. */
    protected open fun page(): String = HitchH5Config.driverRegisterPage

    fun buildUrl(): String {
        val builder = Uri.parse(HitchH5Config.driverApplyBaseUrl + "index.html").buildUpon()
        val query = params.entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
        return builder.build().toString() + "#/" + page() + if (query.isEmpty()) "" else "?$query"
    }

    fun start() {
        HitchWebStarter.start(context, buildUrl())
    }
}
