package com.cytavel.middle.securitycenter.video

/** The outcome of handing in a vehicle video for its check. */
interface ICarCheckResult {
    fun onSuccess()
    fun onFailure(url: String)
}
