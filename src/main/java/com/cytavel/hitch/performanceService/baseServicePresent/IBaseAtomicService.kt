package com.cytavel.hitch.performanceService.baseServicePresent

import com.cytavel.vehicle.aac.Resource

/**
 * One step of the order performance (e.g. the confirmation before the driver takes a passenger): built from its
 * parameters, it runs and answers whether the flow may go on, with the value the step decided.
 */
interface IBaseAtomicService {
    val param: Any?

    fun execute(callback: (Resource<Pair<Boolean, Int?>>) -> Unit)
}
