package com.cytavel.library.lego.engine.service

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Fetches the modules of a Lego page.
 */
interface IDataProvider {

    interface DataCallback {
        fun onSuccess(modules: List<ModuleEntity>?)
        fun onFailed(code: Int, msg: String?)
    }

    fun requestData(param: RequestParam?, callback: DataCallback)

    /** The page is gone: pending requests stop. */
    fun destroy() {}
}
