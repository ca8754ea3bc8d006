package com.cytavel.magiccube.v2

/** Outcome of a card load; the codes are [com.cytavel.magiccube.parser.DSLParser.ErrorCode]'s. */
interface OnLoadStateListener {
    fun onLoadSuccess()
    fun onLoadFailed(code: Int, msg: String?)
}
