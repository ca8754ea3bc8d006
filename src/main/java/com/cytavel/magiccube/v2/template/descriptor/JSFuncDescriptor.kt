package com.cytavel.magiccube.v2.template.descriptor

import com.cytavel.magiccube.v2.reports.session.SessionResult

/** A script function to call, with its resolved arguments. */
class JSFuncDescriptor {
    var funcName: String = ""
    var params: List<Any?> = emptyList()
    var sessionResult: SessionResult? = null
}
