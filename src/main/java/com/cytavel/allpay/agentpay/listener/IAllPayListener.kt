package com.cytavel.allpay.agentpay.listener

/** What a pay module reports of its payment. */
interface IAllPayListener {
    fun onSuccess(result: String)

    fun onFailed(code: Int, msg: String)
}
