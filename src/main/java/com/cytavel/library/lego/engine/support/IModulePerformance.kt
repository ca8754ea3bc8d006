package com.cytavel.library.lego.engine.support

import com.cytavel.library.lego.utils.logD

/**
 * Times the steps of one module (create, data, first bind) for the page's performance log.
 */
interface IModulePerformance {
    fun begin(step: String)
    fun end(step: String)
}

/** Logs how long each step of the module [key] took. */
class ModulePerformance(private val key: () -> String?) : IModulePerformance {

    private val starts = HashMap<String, Long>()

    override fun begin(step: String) {
        starts[step] = System.currentTimeMillis()
    }

    override fun end(step: String) {
        val start = starts.remove(step) ?: return
        logD("legoperf", key(), step, System.currentTimeMillis() - start)
    }
}
